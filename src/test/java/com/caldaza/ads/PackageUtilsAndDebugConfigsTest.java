/*
 * Checks package queries against Robolectric's package manager. It also checks debug logging: off
 * by default, and turned on by a META-INF/configs.properties resource found through the context's
 * class loader. DebugConfigs keeps loaded properties in a static field, so the After step clears
 * them; otherwise a config read in one test would decide the next one's result.
 */
package com.caldaza.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.PackageUtils;
import com.caldaza.utils.debug.DebugConfigs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsAndDebugConfigsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearConfigCache() {
        ((java.util.Properties) ReflectionHelpers.getStaticField(DebugConfigs.class, "properties")).clear();
    }

    @Test
    public void packageUtils() throws Exception {
        // Version 1.0 and build 1 are what the test application reports.
        assertEquals("1.0", PackageUtils.getAppVersionName(app));
        assertEquals(1, PackageUtils.getAppBuildNumber(app));
        assertTrue(PackageUtils.isPackageInstalled(app, app.getPackageName()));
        assertFalse(PackageUtils.isPackageInstalled(app, "com.example.rally"));
        assertTrue(PackageUtils.isUserApp(app, app.getPackageName()));

        // A package flagged FLAG_SYSTEM must count as a system app and be left out of the
        // installed-application list.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        assertTrue(PackageUtils.isSystemApp(app, system.packageName));
        assertTrue(PackageUtils.getInstalledApplicationInfos(app).stream().noneMatch(a -> a.packageName.equals(system.packageName)));
        // A package that isn't installed yields an empty signature rather than an exception.
        assertEquals("", PackageUtils.getSignature(app, "com.example.rally"));

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(PackageUtils.checkGrantedPermissions(app, Manifest.permission.INTERNET));
        // Every named permission must be granted; CAMERA isn't, so the two-permission check fails.
        assertFalse(PackageUtils.checkGrantedPermissions(app, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
    }

    @Test
    public void debugOffWithoutConfig() {
        // With no config resource, debug is off, the tag defaults to AD-SDK and log writes nothing
        // under it.
        assertFalse(DebugConfigs.isDebugEnable(app));
        assertEquals("AD-SDK", DebugConfigs.getTag(app));
        LogUtils.log(app, "PopupAd", "hidden");
        assertTrue(ShadowLog.getLogsForTag("AD-SDK").isEmpty());
    }

    @Test
    public void configFileTurnsLoggingOnUnderItsTag() throws Exception {
        File meta = folder.newFolder("META-INF");
        Files.writeString(new File(meta, "configs.properties").toPath(), "debug=true\ntag=QWTY-ADS\n");
        // The parent is null, so the loader searches the temp folder and the bootstrap loader
        // only. The properties file written above is then the only config it can find.
        final ClassLoader loader = new URLClassLoader(new URL[]{folder.getRoot().toURI().toURL()}, null);
        // Context whose getClassLoader returns the temp loader; the log call is expected to read
        // its config through it.
        ContextWrapper context = new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
        LogUtils.log(context, "PopupAd", "shown");
        // The message is logged at debug level under the configured tag, formatted as "component:
        // message".
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("QWTY-ADS").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("PopupAd: shown", item.msg);
    }
}
