package com.caldaza.ads.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.caldaza.utils.debug.DebugConfigs;

/**
 * Debug output of the ads library: logs and toasts appear only when configs.properties says debug=true,
 * under its tag.
 */
public class LogUtils {

    public static void log(Context context, String tag, String msg) {
        // The flag is checked on every call, not cached here.
        if (DebugConfigs.isDebugEnable(context)) {
            // The config's tag is the log tag, so the caller's tag goes into the message.
            Log.d(DebugConfigs.getTag(context), tag + ": " + msg);
        }
    }

    public static void log(Context context, String msg) {
        if (DebugConfigs.isDebugEnable(context)) {
            Log.d(DebugConfigs.getTag(context), msg);
        }
    }

    public static void showToast(Context context, String msg) {
        if (DebugConfigs.isDebugEnable(context)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
