/*
 * Static helpers that query PackageManager and the permission system about this app or another
 * package. Lookups of this app's own package swallow failures and return a default of "" or 0,
 * while the system-app checks and the install-time lookup that take a package name throw
 * NameNotFoundException to the caller. Other helpers list installed non-system apps, check that
 * each permission in a list is granted, and hash a package's signing certificate.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageUtils {
    public static boolean isCameraSupport(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns "" when the package lookup fails for any reason.
     */
    public static String getAppVersionName(Context context){
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        }catch(Exception e){
            //ignore
        }
        return version;
    }

    /**
     * Returns 0 on any lookup failure.
     */
    public static int getAppBuildNumber(Context context){
        int version = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionCode;
        }catch(Exception e){
            //ignore
        }
        return version;
    }

    /**
     * Returns 0 when the package is not found, after printing the stack trace.
     */
    public static long getFirstInstallTime(Context context) {
        long result = 0L;
        try {
            result = getFirstInstallTime(context, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static long getFirstInstallTime(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);

        // PackageInfo has no firstInstallTime before API 9, so the APK file's last-modified time
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return pi.firstInstallTime;
        } else {
            return new File(pi.applicationInfo.sourceDir).lastModified();
        }
    }


    /**
     * Installed applications that are not system apps.
     */
    public static List<ApplicationInfo> getInstalledApplicationInfos(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // GET_META_DATA asks for each app's meta-data bundle along with its info.
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        List<ApplicationInfo> result = new ArrayList<>();

        for (ApplicationInfo applicationInfo : applicationInfos) {
            // A clear FLAG_SYSTEM bit keeps the app; any app carrying the bit is left out.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(applicationInfo);
            }
        }

        return result;
    }

    public static boolean checkGrantedPermissions(Context context, String grantedPermission) {
        // Java picks this overload over the varargs one for a single string; it checks a
        // one-element list.
        return checkGrantedPermissions(context, Arrays.asList(grantedPermission));
    }

    public static boolean checkGrantedPermissions(Context context, String... grantedPermissions) {
        return checkGrantedPermissions(context, Arrays.asList(grantedPermissions));
    }

    /**
     * All-or-nothing: returns false at the first permission not granted, and true for an empty
     * list.
     */
    public static boolean checkGrantedPermissions(Context context, List<String> grantedPermissions) {
        for (String permission : grantedPermissions) {
            // During an IPC call this checks the calling process; otherwise it checks this app.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * True whenever getApplicationInfo resolves the name; only NameNotFoundException maps to
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Throws NameNotFoundException for an unknown package instead of returning a default.
     */
    public static boolean isSystemApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Hashes only the first signing certificate with the "SHA" digest and returns it
     * Base64-encoded. A package with no signatures, a null signatures array or any other failure
     * yields "".
     */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;
            for (int i = 0; i < signature.length; i++) {
                Signature signature1 = signature[i];
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature1.toByteArray());
                // Base64.DEFAULT adds a trailing newline to the result.
                String hashKey = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
                // Logged at error level each time a hash is produced.
                Log.e("hash key", hashKey);
                return hashKey;
            }

            return "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            //ignore
        }

        return "";
    }

    /**
     * Also throws for an unknown package, so a missing app does not simply read as false.
     */
    public static boolean isUserApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return !isSystemApp(context, packageName);
    }
}
