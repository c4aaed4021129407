/*
 * Loads popup ads from the stub ad server and checks the dialog each layout type shows. It also
 * checks how taps dismiss the dialog, which store page or URL opens and what postback is sent.
 * Every listener callback is recorded in events; load waits for the first one. show also checks
 * that a status 1 popup opens with three pages and matching dots. AdStub picks status, type and
 * banner format, and tearDown puts PNG banners back.
 */
package com.caldaza.ads;

import static com.caldaza.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldaza.TestSupport;
import com.caldaza.ads.dialogs.Type5Dialog;
import com.caldaza.ads.dialogs.Type_1_3_Dialog;
import com.caldaza.ads.dialogs.Type_2_4_Dialog;
import com.caldaza.ads.models.MAd;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.views.MobIndicator;
import com.caldaza.stubs.AdStub;
import com.caldaza.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final AdListener recorder = new AdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdLoadedError(int code, String msg) { events.add(code + " " + msg); }
    };

    @Before
    public void setUp() {
        TestSupport.startStubs();
        StubServer.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdStub.setBanners("png");
    }

    /**
     * Debug is enabled exactly when a URL is given. The wait ends at the first event, success or
     * error alike.
     */
    private PopupAd load(int status, int type, String debugUrl) {
        AdStub.setPopup(status, type);
        PopupAd ad = new PopupAd(activity);
        ad.setAdListener(recorder);
        ad.enableDebug(debugUrl != null);
        ad.setApiDebugUrl(debugUrl);
        ad.loadAd();
        idleUntil(() -> !events.isEmpty());
        return ad;
    }

    /** Loads and shows a status 1 popup: one onAdLoaded, its dialog open with 3 pages and dots. */
    private Dialog show(int type, Class<?> dialogClass, int pagerId, int indicatorId) {
        PopupAd ad = load(1, type, null);
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialogClass, dialog.getClass());
        assertEquals("[loaded, opened]", events.toString());
        ViewPager pager = (ViewPager) dialog.findViewById(pagerId);
        MobIndicator indicator = (MobIndicator) dialog.findViewById(indicatorId);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        // Paging to the last item must select only its dot. The pager is then put back on item 0
        // before the dialog is returned.
        pager.setCurrentItem(2);
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());
        pager.setCurrentItem(0);
        return dialog;
    }

    /**
     * Down and up 10 ms apart at one point, then an idle so the dismissal and its callbacks have
     * run before the assertions.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the offer wall's helper, this matches the whole path exactly and returns the first
     * such request.
     */
    private StubServer.Request waitForPostBack(String path) {
        idleUntil(() -> StubServer.requests.stream().anyMatch(r -> r.path.equals(path)));
        return StubServer.requests.stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    @Test
    public void type1BannerClickPostsBackOpensStoreAndDismisses() {
        Dialog dialog = show(1, Type_1_3_Dialog.class, R.id.view_pager, R.id.layout_indicator);
        // The page tagged banner-view-1 holds the banner under test. Its tap must close the
        // dialog, open the rally store page and POST installed=0 to ad 2's postback path.
        View page = dialog.findViewById(R.id.view_pager).findViewWithTag("banner-view-1");
        ImageView banner = (ImageView) page.findViewById(R.id.image_type_1_to_4);
        assertNotNull(banner.getDrawable());
        tap(banner, 5, 5);
        assertFalse(dialog.isShowing());
        assertEquals("[loaded, opened, closed]", events.toString());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.rally", started.getDataString());
        StubServer.Request postBack = waitForPostBack("/ads/postback/YOUR_APP_ID/2");
        assertEquals("POST", postBack.method);
        assertEquals("installed=0", postBack.body);
    }

    // A GIF banner comes as it is, so it keeps its frames, and its popup shows.
    @Test
    public void gifBannerKeepsItsFrames() {
        AdStub.setBanners("gif");
        PopupAd ad = load(1, 1, null);
        MAd model = ReflectionHelpers.getField(ad, "model");
        assertTrue(GifUtils.isGif(model.getAdItems().get(0).getBannerData()));
        ad.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // A second loadAd while the first request is on its way waits for it.
    @Test
    public void loadAgainWhileLoadingWaitsForTheFirstRequest() {
        AdStub.setPopup(1, 1);
        PopupAd ad = new PopupAd(activity);
        ad.setAdListener(recorder);
        ad.loadAd();
        // Two calls in a row must yield one onAdLoaded, not two and not an error.
        ad.loadAd();
        idleUntil(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void type3TapOutsideDismisses() {
        Dialog dialog = show(3, Type_1_3_Dialog.class, R.id.view_pager, R.id.layout_indicator);
        // A tap at (1, 1) on the root layout lands outside the banner and must close the dialog.
        tap(dialog.findViewById(R.id.layout_root), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("[loaded, opened, closed]", events.toString());
    }

    @Test
    public void type4CloseButtonAndTapOutside() {
        Dialog dialog = show(4, Type_2_4_Dialog.class, R.id.view_pager, R.id.layout_indicators);
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[loaded, opened, closed]", events.toString());

        events.clear();
        // Type 2 uses the same dialog class as type 4 and also closes on an outside tap.
        dialog = show(2, Type_2_4_Dialog.class, R.id.view_pager, R.id.layout_indicators);
        tap(dialog.findViewById(R.id.layout_root), 1, 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void type5ExternalBannerOpensUrlWithoutInstalledFlag() {
        Dialog dialog = show(5, Type5Dialog.class, R.id.overlap_pager, R.id.layout_indicator);
        // The third child of the overlap pager holds an external ad. Its tap opens a view intent
        // on the landing URL, and the postback body is empty rather than an installed flag.
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.overlap_pager)).getChildAt(2);
        tap(page.findViewById(R.id.item_imageview), 5, 5);
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://ads.example/ads/landing/3", started.getDataString());
        assertEquals("", waitForPostBack("/ads/postback/YOUR_APP_ID/3").body);
    }

    @Test
    public void type5TapOutsideTheBannerDismisses() {
        Dialog dialog = show(5, Type5Dialog.class, R.id.overlap_pager, R.id.layout_indicator);
        // (1, 1) on the pager itself, away from any banner, still counts as outside and dismisses.
        tap(dialog.findViewById(R.id.overlap_pager), 1, 1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void status2LoadsAdMobWithTheServersKey() {
        // Status 2 hands off to an interstitial whose unit id, read from mInterstitialAd, must be
        // the one the server sent. show then reports opened and closed with no idling.
        PopupAd ad = load(2, 1, null);
        assertEquals("[loaded]", events.toString());
        Object interstitial = ReflectionHelpers.getField(ad, "mInterstitialAd");
        assertEquals("ca-app-pub-YOUR_APP_ID", ReflectionHelpers.getField(interstitial, "adUnitId"));
        ad.show();
        assertEquals("[loaded, opened, closed]", events.toString());
    }

    @Test
    public void errors() {
        // A debug URL with status=3 gives 103 with a debug message. A broken response gives a 101
        // whose message isn't fixed, so only its code is checked.
        load(3, 1, "https://ads.example/ads/popup?status=3");
        assertEquals("[103 No ads for debug (status 3)]", events.toString());

        events.clear();
        load(1, 1, "https://ads.example/ads/popup?broken");
        assertTrue(events.toString(), events.get(0).startsWith("101 "));

        events.clear();
        // With no active network, load reports 100 Connection error.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        load(1, 1, null);
        assertEquals("[100 Connection error]", events.toString());
    }
}
