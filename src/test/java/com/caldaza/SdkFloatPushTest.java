package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldaza.component.GameConfigManager;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.stubs.StubServer;
import com.caldaza.utils.Preference;
import com.caldaza.utils.Utils;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.melverio.qwty.GCMIntentService;
import com.melverio.qwty.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Robolectric tests for the float button, its menu and mark, and the push path. Every test
 * advances the main looper by hand, so posted and delayed work runs only at idle() or idleFor().
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFloatPushTest {
    private static final String DISMISS_TIME = "shared_pref_float_button_dismiss_time";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the length of a dismissal.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> sent = new ArrayList<>();
    private ActivityController<MainActivity> host;
    private MainActivity activity;

    @Before
    public void accelerometer() {
        // Without a registered accelerometer, getDefaultSensor in faceDownClearsTheDismissal would
        // have nothing to return.
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Starts the launcher, as SdkTestSupport.start() does, keeping its controller. */
    private void start() {
        // The reset comes before the stubs start, so each test begins from a clean SDK state.
        SdkTestSupport.reset();
        TestSupport.startStubs();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        // The menu is built from the game config, so nothing config-driven is checked until it has
        // loaded.
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getGameConfig() != null);
    }

    /** Logs in and lets the popup queue run past the hello overlay. */
    private void login(String user) {
        SdkTestSupport.login(activity, user);
        idleFor(5000);
    }

    private void record() {
        // Only broadcasts sent after this call are recorded, so tests register at the point they
        // want to start counting.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.caldaza.broadcast"));
    }

    /**
     * Both extras must match. A missing extra never matches because category.equals(null) is
     * false. Both arguments must be non-null.
     */
    private boolean sent(String category, String data) {
        for (Intent i : sent) {
            if (category.equals(i.getStringExtra("category")) && data.equals(i.getStringExtra("data"))) return true;
        }
        return false;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean shown() {
        View button = activity.findViewById(R.id.img_float);
        // The button view does not exist before login, so a missing view counts as not shown.
        return button != null && button.isShown();
    }

    private boolean marked() {
        // Call this only once the button exists, since findViewById would return null before that.
        return activity.findViewById(R.id.img_float_ntf).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resume() {
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the system: runs the push service for what the push receiver started. */
    private void runPushService() {
        Intent started;
        // This drains every start request, and each one must target GCMIntentService. Flags are 0
        // and startId is 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /** Plays the push service: delivers a message to the app's push receiver, then runs the service. */
    private void push(String message, String menuId) {
        // Setting the package keeps delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", message).putExtra("menu-id", menuId));
        shadowOf(Looper.getMainLooper()).idle();
        runPushService();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The last registration the platform got for this id, or null. */
    private static StubServer.Request registration(String id) {
        // The body must match exactly in URL-encoded form; for example, a ':' in the id becomes
        // %3A.
        String body = "registration_id=" + URLEncoder.encode(id, StandardCharsets.UTF_8);
        // The loop keeps the last match, so after a re-registration the newest request, with its
        // headers, is returned.
        synchronized (StubServer.requests) {
            StubServer.Request last = null;
            for (StubServer.Request r : StubServer.requests) {
                if (r.path.equals("/push/register") && r.body.equals(body)) last = r;
            }
            return last;
        }
    }

    // The float button: shown when the login queue reaches it; hidden on pause and under the SDK's screens.
    @Test
    public void shownAfterLoginHiddenOnPauseAndUnderSdkScreens() {
        start();
        SdkTestSupport.login(activity, "alice");
        // Login alone does not show the button; it appears only once the popup queue reaches it.
        assertFalse(shown());
        idleFor(5000);
        assertTrue(shown());
        assertFalse(marked());

        host.pause();
        assertFalse(shown());
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown());

        // The JSON is single-quoted. Opening an SDK screen over the host hides the host's button.
        Intent screen = new Intent(activity, CaldaZaActivity.class)
                .putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'https://api.example/sdk/page/user'}]");
        Robolectric.buildActivity(CaldaZaActivity.class, screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown());
    }

    // The menu lists the config's items; choosing one broadcasts its command and params.
    @Test
    public void menuOpensTheChosenCommand() {
        start();
        login("alice");
        record();
        click(R.id.img_float);
        ViewGroup items = (ViewGroup) activity.findViewById(R.id.float_menu);
        // The config gives five items, and the third is the fan page.
        assertEquals(5, items.getChildCount());
        assertEquals("Fan page", ((TextView) items.getChildAt(2)).getText().toString());

        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("mobOpenFanPage", "qwtygame"));
        assertFalse(items.isShown());

        click(R.id.img_float);
        items.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first item starts the SDK screen, which hides the button again.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaldaZaActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(shown());
    }

    // A dismissed button stays hidden for 24 hours, then comes back with the time cleared.
    @Test
    public void dismissHidesItUntil24HoursHavePassed() {
        start();
        login("alice");
        // This is captured before the dismiss, so the stored time must fall between it and now.
        long before = Calendar.getInstance().getTimeInMillis();
        click(R.id.img_float);
        click(R.id.txt_dismiss);
        assertFalse(shown());
        long dismissed = Preference.getLong(activity, DISMISS_TIME, -1);
        assertTrue(dismissed >= before && dismissed <= Calendar.getInstance().getTimeInMillis());
        // The default is true, so false here means the flag was actually written.
        assertFalse(Preference.getBoolean(activity, "shared_pref_hide_float_button", true));

        resume();
        assertFalse(shown());
        // Dismissed 23 h 59 min ago (DAY minus 60,000 ms), so the button stays hidden.
        Preference.putLong(activity, DISMISS_TIME, Calendar.getInstance().getTimeInMillis() - DAY + 60000);
        resume();
        assertFalse(shown());
        // Dismissed 24 h and 1 s ago, so the button returns and the stored time is removed.
        Preference.putLong(activity, DISMISS_TIME, Calendar.getInstance().getTimeInMillis() - DAY - 1000);
        resume();
        assertTrue(shown());
        assertEquals(-1, Preference.getLong(activity, DISMISS_TIME, -1));
    }

    // Turning the device face down clears the dismissal and shows the button again.
    @Test
    public void faceDownClearsTheDismissal() {
        start();
        login("alice");
        click(R.id.img_float);
        click(R.id.txt_dismiss);
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The first reading, and face up, do nothing; the turn from face up to face down does.
        for (float z : new float[]{-9.8f, 9.8f, -9.8f}) {
            // The button must still be hidden before each reading, so only the third reading
            // brings it back.
            assertFalse(shown());
            shadowOf(manager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown());
        assertEquals(-1, Preference.getLong(activity, DISMISS_TIME, -1));
        assertTrue(Preference.getBoolean(activity, "shared_pref_hide_float_button", true));
    }

    // An orientation change rebuilds the button, once, and shows it again.
    @Test
    public void orientationChangeRebuildsIt() {
        start();
        login("alice");
        View before = activity.findViewById(R.id.img_float);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The change goes to the application, not the activity controller. The button view is
        // replaced and the old one detached, so only one button remains.
        app.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        View after = activity.findViewById(R.id.img_float);
        assertNotSame(before, after);
        assertFalse(before.isAttachedToWindow());
        assertTrue(shown());
    }

    // Rotating with the social dialog open keeps the game and the dialog.
    @Test
    public void rotatingWithTheSocialDialogOpenKeepsBoth() {
        start();
        login("alice");
        CaldaZaSDK.getInstance().showDialogSocial();
        shadowOf(Looper.getMainLooper()).idle();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        // The same instance means the activity was not recreated by the rotation.
        assertSame(activity, host.get());
        DialogFragment social = (DialogFragment) activity.getFragmentManager().findFragmentByTag("tag_fragment");
        assertTrue(social.getDialog().isShowing());
    }

    // A user with unread notifications gets the mark; opening the menu clears it.
    @Test
    public void unreadNotificationsMarkIt() {
        start();
        SdkTestSupport.login(activity, "bob");
        idleFor(5000);
        // Bob's first popup is the upgrade dialog. Cancelling it delays the next popup by about a
        // second, which 1500 ms covers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idleFor(1500);
        assertTrue(shown());
        assertTrue(marked());

        click(R.id.img_float);
        assertFalse(marked());
    }

    // A push message posts a notification with the game's small icon and marks the button;
    // after the next login the notifications popup opens the message's menu item.
    @Test
    public void pushMessageNotifiesMarksAndOpensItsItemAfterNextLogin() {
        start();
        login("alice");
        // A menu id of "3" posts the notification under id 3, which the next lines read back.
        push("A gift is waiting", "3");
        TestSupport.idleUntil(() -> marked());
        Notification notification = shadowOf(notifications()).getNotification(3);
        // The small icon comes from the host app's resources, not the SDK's R.
        assertEquals(com.melverio.qwty.R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals("A gift is waiting", shadowOf(notification).getContentText().toString());
        assertTrue(Utils.hasNtf(app));

        CaldaZaSDK.getInstance().logout();
        ShadowToast.reset();
        // Recording starts after logout, so only this login's broadcasts count.
        record();
        login("alice");
        idleFor(1000);
        // With this config, menu id 3 resolves to the fan-page command.
        assertTrue(sent("mobOpenFanPage", "qwtygame"));
        // The opened item keeps the button hidden until the host resumes.
        assertFalse(shown());
        // Back in the game, the popup queue goes on to the float button.
        host.pause().resume();
        idleFor(1000);
        assertTrue(shown());

        // Taken once: the next login opens nothing.
        CaldaZaSDK.getInstance().logout();
        ShadowToast.reset();
        // Clearing stops the previous login's broadcast from satisfying the check below.
        sent.clear();
        login("alice");
        idleFor(1000);
        assertFalse(sent("mobOpenFanPage", "qwtygame"));
    }

    // A message without a menu id is still shown, but leaves nothing for the notifications popup.
    @Test
    public void pushWithoutMenuIdKeepsNothingPending() {
        start();
        push("News", null);
        TestSupport.idleUntil(() -> shadowOf(notifications()).size() == 1);
        assertEquals("News", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText());
        // Without a menu id, nothing is stored for the notifications popup.
        assertFalse(Utils.hasNtf(app));
    }

    // register on init reaches the push stand-in and the platform gets the id, again with
    // the user's token after login.
    @Test
    public void registrationIdReachesThePlatform() {
        start();
        runPushService();
        String id = GCMRegistrar.getRegistrationId(app);
        assertFalse(id.isEmpty());
        TestSupport.idleUntil(() -> registration(id) != null);
        // Before login, the registration carries the app key but no access token.
        assertEquals("qwty-demo-key", registration(id).header("mob-app-key"));
        assertEquals(null, registration(id).header("mob-access-token"));

        login("alice");
        runPushService();
        String token = GameConfigManager.getInstance().getAccessToken();
        // registration() returns the latest match, so this waits for the re-registration that
        // carries the login token.
        TestSupport.idleUntil(() -> token.equals(registration(id).header("mob-access-token")));
    }

    // destroy runs when the host is destroyed: the push client lets go of its retry receiver.
    @Test
    public void destroyRunsWhenTheHostIsDestroyed() {
        start();
        assertTrue(hasPushReceiver());
        // The host runs the full pause, stop and destroy sequence.
        host.pause().stop().destroy();
        assertFalse(hasPushReceiver());
    }

    private boolean hasPushReceiver() {
        // The retry receiver is recognised by its type together with the RETRY action.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof GCMBroadcastReceiver
                    && w.intentFilter.hasAction("com.google.android.gcm.intent.RETRY")) return true;
        }
        return false;
    }
}
