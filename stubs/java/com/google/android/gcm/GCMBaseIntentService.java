// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService (Google's
// push service, not served): routes a registration id or a push message to the subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Here an error or unregistered extra still reaches onRegistered; the GCM library routes
        // those elsewhere.
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(getApplicationContext(), intent.getStringExtra("registration_id"));
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);
}
