package com.caldaza;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.caldaza.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Push messages. The game's own GCMIntentService (the name the push receiver starts) extends this
 * and gives the small notification icon. A message becomes a notification; its menu id is kept
 * as a pending notification for the notifications popup after the next login, and the float
 * button is marked through the gcm broadcast. The registration id goes to the platform.
 */
public abstract class CaldaZaGCMIntentService extends GCMBaseIntentService {
    private static final String TAG = CaldaZaGCMIntentService.class.getSimpleName();
    private static final String SENDER_ID = "caldaza";
    private static final String URL_PUSH_REGISTER = "https://api.example/push/register";

    public CaldaZaGCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * Starts registration with the sender id the constructor also passes; the resulting id arrives
     * in onRegistered.
     */
    public static void register(Activity activity) {
        Log.i(TAG, "register");
        GCMRegistrar.register(activity, SENDER_ID);
    }

    public static void destroy(Activity activity) {
        Log.i(TAG, "destroy");
        GCMRegistrar.onDestroy(activity.getApplicationContext());
    }

    protected abstract int getDrawableSmall();

    /**
     * Runs on the service's worker thread: posts the id with the SDK's headers (app key, and the
     * access token once logged in).
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "onRegistered:" + registrationId);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URL_PUSH_REGISTER).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            for (Map.Entry<String, String> header : Utils.getMobHeaders(context).entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(("registration_id=" + URLEncoder.encode(registrationId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // Reading the response code completes the request; the body is never read.
            Log.i(TAG, "push registration sent:" + connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "push registration failed", e);
        }
    }

    /**
     * The message carries its text in "message" and the menu item to open in "menu-id".
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Log.i(TAG, "onMessage:" + message);
        int menuId;
        // A missing "menu-id" gives parseInt a null, which also throws NumberFormatException, so
        // such a message gets -1.
        try {
            menuId = Integer.parseInt(intent.getStringExtra("menu-id"));
        } catch (NumberFormatException e) {
            menuId = -1;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        // From Android O a notification must name a channel; creating one that already exists is
        // allowed, so this runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, TAG);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(getDrawableSmall())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        // The menu id is the notification id, so a new message replaces the shown one with the
        // same id; all messages without a valid id share -1.
        manager.notify(menuId, builder.build());
        // Only positive ids name a menu item, so only those are kept as pending notifications.
        if (menuId > 0) {
            Utils.addNtf(context, menuId);
        }
        Intent localIntent = new Intent("com.caldaza.broadcast");
        localIntent.putExtra("category", "gcm");
        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }
}
