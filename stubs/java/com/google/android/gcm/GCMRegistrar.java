// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (Google's push
// service, not served): only the members the SDK calls. register() hands back a registration id
// the way the push service does, as a REGISTRATION broadcast to the app's GCMBroadcastReceiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
    private static GCMBroadcastReceiver sRetryReceiver;
    private static Context sRetryContext;

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        if (sRetryContext != context.getApplicationContext()) {
            sRetryReceiver = new GCMBroadcastReceiver();
            sRetryContext = context.getApplicationContext();
            sRetryContext.registerReceiver(sRetryReceiver, new IntentFilter(ACTION_RETRY),
                    Context.RECEIVER_NOT_EXPORTED);
        }
        String id = getRegistrationId(context);
        if (id.length() == 0) {
            // The GCM library asks Google's push service for the id. This stub instead makes one
            // up from the first sender id and a random UUID and stores it itself.
            id = senderIds[0] + ":" + UUID.randomUUID();
            context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                    .putString("regId", id).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", id);
        context.sendBroadcast(intent);
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                .getString("regId", "");
    }

    public static synchronized void onDestroy(Context context) {
        if (sRetryContext == context.getApplicationContext()) {
            sRetryContext.unregisterReceiver(sRetryReceiver);
            sRetryContext = null;
        }
    }
}
