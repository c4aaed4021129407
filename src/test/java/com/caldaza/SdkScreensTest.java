/*
 * Robolectric tests of the screens the SDK opens over the game: the dashboard, the payment page,
 * the social dialog, activity results, the popup queue after login and the menu commands. Most
 * tests start the launcher through SdkTestSupport, sometimes log in, then trigger an SDK call or a
 * local broadcast on "com.caldaza.broadcast". They then build any started CaldaZaActivity
 * themselves and check loaded URLs, view visibility and what reached the game. Delayed work only
 * runs when a test advances the main looper with idleFor or waitFor, so the waits set what a test
 * can observe. The SDK singleton and static values such as CaldaZaActivity.shouldReload and
 * StubServer.requests stay alive from one test to the next.
 */
package com.caldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.appsflyer.AppsFlyerLib;
import com.caldaza.ads.OfferWall;
import com.caldaza.ads.dialogs.Type_1_3_Dialog;
import com.caldaza.component.FacebookManager;
import com.caldaza.component.GameConfigManager;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.CaldaZaSocialDialogFragment;
import com.caldaza.gui.CaldaZaUpgradeDialog;
import com.caldaza.model.Game;
import com.caldaza.stubs.StubServer;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Preference;
import com.caldaza.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melverio.qwty.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private static final String PAID = "{'status':true,'user_id':'1001','order_id':'o-7','order_product':'gems',"
            + "'order_info':'100 gems','order_time':'1700000000','platform_price':'1999','game_price':'20',"
            + "'state':'s1','game_role_id':'r42','game_area_id':'7','is_sandbox':'1'}";
    /**
     * Values seen by the listener from recordGame: the eleven payment fields in order, or "error
     * <code>". JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<String> game = new ArrayList<>();
    /**
     * Intents caught on the SDK's local broadcast action once recordBroadcasts has run, in arrival
     * order.
     */
    private final List<Intent> sent = new ArrayList<>();

    /**
     * The singleton keeps its listener, queues and ad state across calls, and across tests unless
     * SdkTestSupport resets them.
     */
    private static CaldaZaSDK sdk() {
        return CaldaZaSDK.getInstance();
    }

    /**
     * Runs every main-looper task due within ms of simulated time; for example, 5000 lets the
     * hello overlay and the rest of the login queue finish.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets time pass on the main looper until the condition holds (network results and delays). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so a condition that already holds costs
        // nothing. Each round advances 50 ms of looper time and sleeps 10 ms of real time, which
        // lets background network threads post their results. The loop gives up after 1001 failed
        // rounds, about 50 simulated seconds.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1000) throw new AssertionError("timed out waiting");
            idleFor(50);
            Thread.sleep(10);
        }
    }

    /** Starts the launcher and logs in; the hello and the rest of the login queue run out. */
    private static MainActivity loggedIn(String user) {
        // The returned activity has no controller, so later lifecycle steps in these tests go
        // through pauseAndResume.
        MainActivity activity = SdkTestSupport.start();
        SdkTestSupport.login(activity, user);
        idleFor(5000);
        return activity;
    }

    /**
     * Null means the button was never added; isShown also needs every ancestor to be visible and
     * attached.
     */
    private static boolean floatShown(Activity host) {
        View button = host.findViewById(R.id.img_float);
        return button != null && button.isShown();
    }

    /**
     * Counts stub server requests under the ad path prefix; the lock is on the shared list because
     * server threads append to it.
     */
    private static long adRequests() {
        synchronized (StubServer.requests) {
            return StubServer.requests.stream().filter(r -> r.path.startsWith("/api/YOUR_APP_ID")).count();
        }
    }

    /**
     * Robolectric only records started activities, so tests build the recorded intent into a
     * CaldaZaActivity and take it through setup themselves.
     */
    private static ActivityController<CaldaZaActivity> screen(Intent started) {
        return Robolectric.buildActivity(CaldaZaActivity.class, started).setup();
    }

    /**
     * Takes the oldest recorded start off the queue, or returns null when there is none; each call
     * consumes one entry.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static WebView web(Activity screen) {
        return (WebView) screen.findViewById(R.id.webview);
    }

    /** Replaces the game's listener with one that records what reaches the game. */
    private void recordGame() {
        // Login callbacks are ignored; only payment results and errors are recorded, so game shows
        // exactly what a purchase delivered.
        sdk().setCaldaZaListener(new CaldaZaListener() {
            public void onLoginSuccessful(String accountId, String token) {
            }

            public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                        String orderTime, String platformPrice, String gamePrice, String state,
                                        String roleId, String areaId, String sandbox) {
                game.addAll(Arrays.asList(userId, orderId, orderProduct, orderInfo, orderTime, platformPrice,
                        gamePrice, state, roleId, areaId, sandbox));
            }

            public void onError(int code, String message) {
                game.add("error " + code);
            }
        });
    }

    private void recordBroadcasts() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.caldaza.broadcast"));
    }

    /**
     * Sends the same broadcast the SDK listens for, then idles so receivers and anything they post
     * run before the test checks.
     */
    private static void broadcast(String category, String data) {
        Intent i = new Intent("com.caldaza.broadcast").putExtra("category", category).putExtra("data", data);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scroll(WebView web, int y) {
        web.scrollTo(0, y);
        // scrollTo moves the view, but listeners on the ViewTreeObserver only hear of it through
        // dispatchOnScrollChanged, which is not public and is reached by reflection.
        ReflectionHelpers.callInstanceMethod(web.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static void pauseAndResume(Activity activity) {
        // The activity is held without a controller, so its protected onPause and onResume are
        // called by reflection to run their code; the idle then runs what they posted.
        ReflectionHelpers.callInstanceMethod(activity, "onPause");
        ReflectionHelpers.callInstanceMethod(activity, "onResume");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The dashboard, from the SDK call and from the broadcast with an array or an object.
    @Test
    public void dashboardShowsItsPagesWithTheFlags() throws Exception {
        MainActivity host = loggedIn("alice");
        assertTrue(floatShown(host));
        // With a logged-in user, dashboard starts the account page, and its first load carries the
        // access token header.
        sdk().dashboard();
        Activity account = screen(nextStarted()).get();
        assertFalse(floatShown(host));
        assertEquals(Constants.URL_ACCOUNT, shadowOf(web(account)).getLastLoadedUrl());
        assertEquals(GameConfigManager.getInstance().getAccessToken(),
                shadowOf(web(account)).getLastAdditionalHttpHeaders().get(Constants.HEADER_ACCESS_TOKEN));

        // In the array form each item becomes a page: the first one loads and the side menu lists
        // them all, here 2.
        broadcast("dashboard", "[{'action':'https://api.example/sdk/page/a','title':'A'},"
                + "{'action':'https://api.example/sdk/page/b','title':'B'}]");
        Activity pages = screen(nextStarted()).get();
        assertEquals("https://api.example/sdk/page/a", shadowOf(web(pages)).getLastLoadedUrl());
        ListView menu = (ListView) pages.findViewById(R.id.left_drawer);
        pages.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getAdapter().getCount());
        // Choosing position 1 loads page b, sets its title and closes the menu.
        menu.performItemClick(null, 1, 1);
        assertEquals("https://api.example/sdk/page/b", shadowOf(web(pages)).getLastLoadedUrl());
        assertEquals("B", ((TextView) pages.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, menu.getVisibility());
        // With header auto-hide on by default, scrolling down to 200 hides the header and
        // scrolling back to 50 shows it.
        scroll(web(pages), 200);
        assertEquals(View.GONE, pages.findViewById(R.id.layout_header).getVisibility());
        scroll(web(pages), 50);
        assertEquals(View.VISIBLE, pages.findViewById(R.id.layout_header).getVisibility());

        // In the object form, both flags set to false remove the menu button and keep the header
        // fixed while scrolling.
        broadcast("dashboard", "{'items':[{'action':'https://api.example/sdk/page/c'}],"
                + "'autohide_header_bar':false,'enable_side_menu':false}");
        Activity plain = screen(nextStarted()).get();
        assertEquals("https://api.example/sdk/page/c", shadowOf(web(plain)).getLastLoadedUrl());
        assertEquals(View.GONE, plain.findViewById(R.id.btn_menu).getVisibility());
        scroll(web(plain), 200);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_header).getVisibility());
    }

    @Test
    public void dashboardNeedsLoginAndIsSilentWhenDisabled() throws Exception {
        MainActivity host = SdkTestSupport.start();
        // Clearing the starts made during launch means the null check below reflects only this
        // dashboard call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        sdk().dashboard();
        assertEquals("You must login first", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        SdkTestSupport.login(host);
        // With dashboard_enabled false, the call neither starts a screen nor toasts; the toast
        // count taken before it proves the silence.
        GameConfigManager.getInstance().setGameConfig(new Game(new JSONObject("{'dashboard_enabled':false}")));
        int toasts = ShadowToast.shownToastCount();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        sdk().dashboard();
        assertNull(nextStarted());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // The payment page's result reaches the game and AppsFlyer; popup ads stop.
    @Test
    public void paymentPageResultReachesTheGame() throws Exception {
        MainActivity host = loggedIn("alice");
        recordGame();
        // The AppsFlyer event list is cleared so that get(0) below is this purchase.
        AppsFlyerLib.getInstance().events.clear();
        sdk().payment("s1");
        Intent started = nextStarted();
        // The state argument is added to the payment URL as a query parameter.
        assertEquals(Constants.URL_PAYMENT + "?state=s1", SdkTestSupport.actionOf(started));
        CaldaZaActivity page = screen(started).get();
        assertEquals(Constants.URL_PAYMENT + "?state=s1", shadowOf(web(page)).getLastLoadedUrl());

        // Plays the page's JavaScript bridge reporting a successful payment.
        SdkTestSupport.js(page).onPayment(PAID);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("1001", "o-7", "gems", "100 gems", "1700000000", "1999", "20", "s1", "r42", "7", "1"), game);
        AppsFlyerLib.Event event = AppsFlyerLib.getInstance().events.get(0);
        assertEquals("af_purchase", event.name);
        assertEquals(19.99, (Double) event.values.get("af_revenue"), 1e-9);

        // After a purchase, popup ads stay off even with show_ads set. The resume must add no ad
        // request, and the sleep gives any request it started time to reach the stub server before
        // the count is compared.
        long adRequests = adRequests();
        Preference.putBoolean(host, "shared_pref_show_ads", true);
        pauseAndResume(host);
        Thread.sleep(300);
        assertEquals(adRequests, adRequests());
    }

    @Test
    public void failedPaymentReachesTheGameAsError10002() throws Exception {
        loggedIn("alice");
        recordGame();
        recordBroadcasts();
        // Without a state, the bare payment URL opens.
        sdk().payment();
        Intent started = nextStarted();
        assertEquals(Constants.URL_PAYMENT, SdkTestSupport.actionOf(started));
        CaldaZaActivity page = screen(started).get();
        SdkTestSupport.js(page).onPayment("{'status':false,'message':'Card declined'}");
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is both broadcast, with status false and the page's message, and passed to
        // the game as error 10002.
        Intent result = sent.get(sent.size() - 1);
        assertFalse(result.getBooleanExtra("status", true));
        assertEquals("Card declined", result.getStringExtra("message"));
        assertEquals(Arrays.asList("error 10002"), game);
    }

    // The social dialog, reloaded into the same fragment; its dismiss brings the float button back.
    @Test
    public void socialDialogShowsTheSocialPage() {
        MainActivity host = loggedIn("alice");
        sdk().showDialogSocial();
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK finds its dialog fragment under this tag, which is why a second show reuses it.
        CaldaZaSocialDialogFragment social = (CaldaZaSocialDialogFragment) host.getFragmentManager().findFragmentByTag("tag_fragment");
        assertTrue(social.getDialog().isShowing());
        assertFalse(floatShown(host));
        WebView web = (WebView) social.getView().findViewById(R.id.webview);
        assertEquals(Constants.URL_SOCIAL, shadowOf(web).getLastLoadedUrl());
        assertEquals(GameConfigManager.getInstance().getAccessToken(),
                shadowOf(web).getLastAdditionalHttpHeaders().get(Constants.HEADER_ACCESS_TOKEN));
        // Navigating away first means the check after the second show proves the same fragment
        // reloaded the social URL.
        web.loadUrl("https://api.example/sdk/page/elsewhere");

        sdk().showDialogSocial();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(social, host.getFragmentManager().findFragmentByTag("tag_fragment"));
        assertEquals(Constants.URL_SOCIAL, shadowOf(web).getLastLoadedUrl());

        social.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatShown(host));
    }

    // close() closes the SDK screens and queues the float button.
    @Test
    public void closeClosesTheScreensAndBringsTheFloatButtonBack() {
        MainActivity host = loggedIn("alice");
        sdk().dashboard();
        Activity dashboard = screen(nextStarted()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatShown(host));
        // close finishes the open dashboard and queues the float button, which shows again after
        // the idle.
        sdk().close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.isFinishing());
        assertTrue(floatShown(host));
    }

    // Activity results by request code.
    @Test
    public void activityResultsGoWhereTheirRequestCodeSays() {
        MainActivity host = SdkTestSupport.start();
        recordGame();
        recordBroadcasts();
        // GoogleSignIn.results and the Facebook request code list outlive a single test, so they
        // are emptied before counting.
        GoogleSignIn.results.clear();
        List<Integer> facebook = FacebookManager.getInstance().callbackManager.requestCodes;
        facebook.clear();
        Intent google = new Intent();
        // Request code 0 goes to Google sign-in, the four Facebook codes go to its callback
        // manager and 12345 goes nowhere; none of them broadcasts anything.
        shadowOf(host).callOnActivityResult(0, Activity.RESULT_OK, google);
        for (int code : new int[]{64206, 64207, 64210, 64213, 12345}) {
            shadowOf(host).callOnActivityResult(code, Activity.RESULT_OK, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(google), GoogleSignIn.results);
        assertEquals(Arrays.asList(64206, 64207, 64210, 64213), facebook);
        assertTrue(sent.isEmpty());

        // Code 10001 is the store payment result; an empty intent counts as a failure, broadcast
        // under category "payment" and passed to the game as error 10002.
        shadowOf(host).callOnActivityResult(10001, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payment", sent.get(0).getStringExtra("category"));
        assertFalse(sent.get(0).getBooleanExtra("status", true));
        assertEquals(Arrays.asList("error 10002"), game);

        // Code 20002 marks the SDK screen for reload, read through the static flag.
        shadowOf(host).callOnActivityResult(20002, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CaldaZaActivity.shouldReload);
    }

    @Test
    public void storePurchaseFromBillingReachesTheGame() throws Exception {
        MainActivity host = SdkTestSupport.start();
        recordGame();
        // The game receives the payload's order, o-7, as orderId, not the store order id, with all
        // eleven fields.
        InAppBilling.setPurchase(new JSONObject().put("orderId", "GPA.1").put("developerPayload", PAID).toString());
        shadowOf(host).callOnActivityResult(10001, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("o-7", game.get(1));
        assertEquals(11, game.size());
    }

    @Test
    public void reloadBroadcastReloadsTheScreenOnItsNextResume() {
        MainActivity host = loggedIn("alice");
        sdk().dashboard();
        ActivityController<CaldaZaActivity> dashboard = screen(nextStarted());
        // The reload flag is set even for RESULT_CANCELED. Two resumes give exactly one reload,
        // because the first one clears the flag.
        shadowOf(host).callOnActivityResult(20002, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.pause().resume();
        dashboard.pause().resume();
        assertEquals(1, shadowOf(web(dashboard.get())).getReloadInvocations());
        assertFalse(CaldaZaActivity.shouldReload);
    }

    // The popups after login.
    @Test
    public void accountUpgradeCancelShowsTheNextPopupASecondLater() {
        // bob's login shows the account upgrade dialog, which holds back the float button.
        MainActivity host = loggedIn("bob");
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade instanceof CaldaZaUpgradeDialog && upgrade.isShowing());
        assertFalse(floatShown(host));
        upgrade.findViewById(R.id.btn_cancel).performClick();
        assertFalse(upgrade.isShowing());
        // The next popup waits one second after cancel: it is still hidden at 900 ms and shown by
        // 1100 ms.
        idleFor(900);
        assertFalse(floatShown(host));
        idleFor(200);
        assertTrue(floatShown(host));
    }

    @Test
    public void upgradeInfoOpensTheAccountPageAndTheQueueGoesOnWhenTheGameResumes() throws Exception {
        MainActivity host = loggedIn("bob");
        // Upgrade info opens the account page, and the queue then waits for the game to resume
        // instead of running on a timer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.URL_ACCOUNT, SdkTestSupport.actionOf(nextStarted()));
        idleFor(2000);
        assertFalse(floatShown(host));
        pauseAndResume(host);
        assertTrue(floatShown(host));
    }

    @Test
    public void notificationsPopupOpensTheHighestPriorityItem() {
        MainActivity host = SdkTestSupport.start();
        // Three pending ids are stored in the order 5, 3, 4; after login the popup opens the fan
        // page for a result.
        Utils.addNtf(host, 5);
        Utils.addNtf(host, 3);
        Utils.addNtf(host, 4);
        SdkTestSupport.login(host);
        idleFor(5000);
        Intent fanPage = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("https://www.facebook.com/qwtygame", fanPage.getDataString());
    }

    @Test
    public void notificationsPopupWithoutAMenuItemOpensTheDashboard() {
        MainActivity host = SdkTestSupport.start();
        // An id that matches no menu item falls back to the plain dashboard, with no page data.
        Utils.addNtf(host, 99);
        SdkTestSupport.login(host);
        idleFor(5000);
        Intent dashboard = nextStarted();
        assertEquals(CaldaZaActivity.class.getName(), dashboard.getComponent().getClassName());
        assertFalse(dashboard.hasExtra(CaldaZaActivity.KEY_DATA));
    }

    @Test
    public void popupAdShowsASecondAfterTheQueueOnceItMayDrawOverApps() throws Exception {
        MainActivity host = SdkTestSupport.start();
        // Ads are on but the overlay permission is off. adStatus is private and read by
        // reflection; once it says AD_LOADED and the queue has run, no ad dialog appears and
        // "popup_ads" stays queued.
        Preference.putBoolean(host, "shared_pref_show_ads", true);
        ShadowSettings.setCanDrawOverlays(false);
        SdkTestSupport.login(host);
        waitFor(() -> "AD_LOADED".equals(ReflectionHelpers.getField(sdk(), "adStatus").toString()));
        idleFor(6000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof Type_1_3_Dialog);
        assertTrue(ReflectionHelpers.<List<?>>getField(sdk(), "queuePopups").contains("popup_ads"));

        // Granting the permission and asking the SDK to show the next popup shows the waiting ad.
        ShadowSettings.setCanDrawOverlays(true);
        sdk().callShowPopup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Type_1_3_Dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // Menu commands.
    @Test
    public void menuCommandsOpenTheirPages() throws Exception {
        MainActivity host = SdkTestSupport.start();
        // Each row holds a category, its data and the URI expected in the started intent. Every
        // page opens for result with request code 20002, the code that marks SDK screens for
        // reload.
        String[][] commands = {{"mobOpenFanPage", "qwtygame", "https://www.facebook.com/qwtygame"},
                {"mobOpenGroup", "qwtyplayers", "https://www.facebook.com/groups/qwtyplayers"},
                {"mobOpenBrowser", "https://api.example/sdk/page/news", "https://api.example/sdk/page/news"}};
        for (String[] command : commands) {
            broadcast(command[0], command[1]);
            org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(command[2], opened.intent.getDataString());
            assertEquals(20002, opened.requestCode);
        }

        broadcast("mobOpenOfferWall", null);
        // The offer wall loads in the background, so the test waits until it reports showing.
        waitFor(() -> ((OfferWall) ReflectionHelpers.getField(sdk(), "offerWall")).isShowing());
    }

    @Test
    public void facebookCommandsUseTheAppWhenInstalled() {
        MainActivity host = SdkTestSupport.start();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(host.getPackageManager()).installPackage(facebook);
        broadcast("mobOpenFanPage", "qwtygame");
        assertEquals("fb://page/qwtygame", shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
        broadcast("mobOpenGroup", "qwtyplayers");
        assertEquals("fb://group/qwtyplayers", shadowOf(host).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void offerWallOfflineToastsTheNetworkError() {
        MainActivity host = SdkTestSupport.start();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the offer wall command only toasts the network error.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast("mobOpenOfferWall", null);
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
    }
}
