/*
 * Checks a permission for this process and user against the SDK's application context. It asks the
 * activity for the permission with request code 30001.
 */
package com.caldaza.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.caldaza.CaldaZaSDK;

public class PermissionUtils {
    private static final int REQUEST_CODE = 30001;

    public static boolean hasPermission(String permission) {
        return CaldaZaSDK.getApplicationContext().checkPermission(permission, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission) {
        // Below Android 6.0 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
        }
    }
}
