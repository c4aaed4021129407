/*
 * Robolectric tests that drive the SDK through MainActivity against a stub platform. Each test
 * starts or launches the activity through SdkTestSupport and runs the paused main looper, by
 * idling for a set time or until a condition holds. It then checks what changed: config, login
 * state, overlays, dialogs, toasts, local broadcasts and the requests the stub server logged. The
 * stub server's request log is shared across tests, so counts are taken relative to a baseline.
 * The after-hook brings the platform back online.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.caldaza.ads.AdsManager;
import com.caldaza.component.GameConfigManager;
import com.caldaza.gui.CaldaZaUpgradeDialog;
import com.caldaza.stubs.PlatformStub;
import com.caldaza.stubs.StubServer;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Preference;
import com.melverio.qwty.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    /**
     * The same singleton that MainActivity uses.
     */
    private static CaldaZaSDK sdk() {
        return CaldaZaSDK.getInstance();
    }

    /**
     * Runs even after a failing test, so one test's offline platform never carries into the next.
     */
    @After
    public void online() {
        PlatformStub.offline = false;
    }

    /**
     * Counts logged requests by method and exact path. It holds the list's lock while streaming,
     * so a request logged at the same moment cannot change the list mid-count.
     */
    private static long count(String method, String path) {
        synchronized (StubServer.requests) {
            return StubServer.requests.stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
        }
    }

    /**
     * Moves the main looper's clock forward, running tasks posted with delays up to ms, e.g. the
     * 5-second greeting timeout.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Casts and reads at once, so it fails if the view is gone; checks for removal use
     * findViewById directly.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The launcher starts the SDK, whose first resume fetches the config for the app key.
    @Test
    public void startFetchesTheGameConfigForTheAppKey() {
        MainActivity activity = SdkTestSupport.start();
        assertEquals(activity, CaldaZaSDK.activity);
        assertEquals("qwty-demo-key", AdsManager.getApiKey());
        // The stub's config holds five menu items.
        assertEquals(5, GameConfigManager.getInstance().getMobMenu().getItems().size());
        // The stub config turns ads off. The default of true makes this fail if the SDK never
        // stored the flag.
        assertFalse(Preference.getBoolean(activity, "shared_pref_show_ads", true));
        assertFalse(sdk().isLoggedIn());
    }

    @Test
    public void unreachablePlatformOffersRetryThatFetchesAgain() {
        // Reset instead of start, so the first config fetch happens with the platform offline.
        SdkTestSupport.reset();
        PlatformStub.offline = true;
        SdkTestSupport.launch(null);
        // The failed fetch shows an alert, and the looper is run until it appears.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to connect to the server.", shadowOf(dialog).getMessage().toString());
        assertNull(GameConfigManager.getInstance().getGameConfig());

        PlatformStub.offline = false;
        // The positive button retries; with the stub back online the new fetch must set the
        // config, or idleUntil fails.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getGameConfig() != null);
    }

    // Login through the login page's hand-back, then the hello overlay.
    @Test
    public void loginHandsTheTokenToTheGameAndSaysHello() throws Exception {
        MainActivity activity = SdkTestSupport.start();
        SdkTestSupport.login(activity);
        // The token the login page handed back; the stub keeps every token it issued.
        String token = GameConfigManager.getInstance().getAccessToken();
        assertTrue(PlatformStub.tokens.containsKey(token));
        assertTrue(ShadowToast.showedToast("Logged in: acc-1001"));
        // The latest dialog is the user-info spinner, which is closed once user info arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the user-info loading
        // The greeting overlay uses the stub user's name and daily data; the coin row shows the
        // earned coin as +50.
        assertEquals("Hello, Alice", text(activity, R.id.txt_status));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_mobcoin).getVisibility());
        assertEquals("Daily login", text(activity, R.id.txt_mobcoin_activity));
        assertEquals("+50", text(activity, R.id.txt_mobcoin_value));
        // The ads module gets the platform user id, "1001", not the account id "acc-1001".
        assertEquals("1001", AdsManager.getUserId());

        // After 5 seconds the greeting overlay is taken out of the view tree.
        idleFor(5000);
        assertNull(activity.findViewById(R.id.txt_status));
    }

    @Test
    public void loginPageIsTheSdkScreensFirstPage() throws Exception {
        SdkTestSupport.start();
        // The SDK screen started by login must have the login page URL as its first action.
        sdk().login();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constants.URL_USER, SdkTestSupport.actionOf(screen));
    }

    @Test
    public void helloWithoutCoinThenAccountUpgrade() {
        MainActivity activity = SdkTestSupport.start();
        // This stub user earns no coin, so the coin row is hidden, and has a daily type that asks
        // for the upgrade.
        SdkTestSupport.login(activity, "bob");
        assertEquals("Hello, Bob", text(activity, R.id.txt_status));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_mobcoin).getVisibility());
        assertTrue(GameConfigManager.getInstance().isHasUnreadNotifications());
        // When the greeting times out, the upgrade dialog is shown.
        idleFor(5000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaldaZaUpgradeDialog);
    }

    @Test
    public void userInfoFailureLogsOutAndTellsTheGame() {
        MainActivity activity = SdkTestSupport.start();
        // Baseline taken here, because the request log keeps entries from earlier tests.
        long logouts = count("POST", "/sdk/user/logout");
        // Hands back a token the stub never issued, so the user-info request fails.
        SdkTestSupport.handBack(SdkTestSupport.openLogin(), "tok-never-issued");
        // The failure makes the SDK log out, seen as one more logout request.
        TestSupport.idleUntil(() -> count("POST", "/sdk/user/logout") > logouts);
        assertFalse(sdk().isLoggedIn());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedToast("Error 10000: Unable to login to CaldaZa server"));
    }

    // Logout after login tells the platform; during login it is ignored.
    @Test
    public void logoutAfterLoginEndsTheTokenButNotDuringLogin() throws Exception {
        MainActivity activity = SdkTestSupport.start();
        SdkTestSupport.login(activity);
        String token = GameConfigManager.getInstance().getAccessToken();
        long logouts = count("POST", "/sdk/user/logout");
        // Within the greeting's 5 seconds this call changes nothing.
        sdk().logout();
        assertTrue(sdk().isLoggedIn());

        idleFor(5000);
        // After the greeting timeout, logout goes through.
        sdk().logout();
        assertFalse(sdk().isLoggedIn());
        // The stub drops the token when the logout request arrives, and exactly one such request
        // must be sent.
        TestSupport.idleUntil(() -> !PlatformStub.tokens.containsKey(token));
        assertEquals(logouts + 1, count("POST", "/sdk/user/logout"));
        // Reads the private popup queue by reflection; logout must leave it empty.
        java.lang.reflect.Field queue = CaldaZaSDK.class.getDeclaredField("queuePopups");
        queue.setAccessible(true);
        assertTrue(((List<?>) queue.get(sdk())).isEmpty());
    }

    // The character reaches the platform.
    @Test
    public void setUserConfigSavesTheCharacter() {
        MainActivity activity = SdkTestSupport.start();
        SdkTestSupport.login(activity);
        // Cleared first, so the wait below sees only this call's save.
        PlatformStub.characters.remove("alice");
        // Arguments are area id, area name, role id and role name, in the order the expected map
        // shows.
        sdk().setUserConfig("7", "Area 7", "r42", "Hero");
        TestSupport.idleUntil(() -> PlatformStub.characters.containsKey("alice"));
        assertEquals(Map.of("area_id", "7", "area_name", "Area 7", "role_id", "r42", "role_name", "Hero"),
                PlatformStub.characters.get("alice"));
    }

    // Immersive mode and menu-id links.
    @Test
    public void focusMakesTheGameImmersive() {
        MainActivity activity = SdkTestSupport.start();
        activity.onWindowFocusChanged(true);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The whole flag word is compared, so these four flags must be set and no others.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, flags);
    }

    @Test
    public void menuIdLinkBroadcastsTheItemsCommand() throws Exception {
        // Private field holding the pending link's menu id; -1 means none, as the loop at the end
        // checks.
        java.lang.reflect.Field menuId = CaldaZaSDK.class.getDeclaredField("menuId");
        menuId.setAccessible(true);
        // The launch link is kept for after login while the config has not arrived.
        SdkTestSupport.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("qwty://open?menu-id=4")));
        // Parsed from the query at once, even though the config has not arrived yet.
        assertEquals(4, menuId.getInt(sdk()));
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getGameConfig() != null);
        final List<String> got = new ArrayList<>();
        // Catches the SDK's local broadcasts: the category holds the command and the data holds
        // its params.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getStringExtra("category") + ":" + intent.getStringExtra("data"));
            }
        }, new IntentFilter("com.caldaza.broadcast"));
        // With the config loaded, id 3 resolves to the fan page item, whose params "qwtygame" go
        // out as data.
        sdk().onHandleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qwty://open?menu-id=3")));
        // Local broadcasts are delivered through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.contains("mobOpenFanPage:qwtygame"));
        // After handling, the id is still kept as the current one.
        assertEquals(3, menuId.getInt(sdk()));

        // A non-numeric id and a missing id both reset menuId to -1.
        for (String link : new String[]{"qwty://open?menu-id=x", "qwty://open"}) {
            sdk().onHandleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertEquals(-1, menuId.getInt(sdk()));
        }
    }
}
