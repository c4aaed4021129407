/*
 * Runs the offer wall against the stub ad server. Loading shows a progress spinner, and the result
 * reaches an AdListener that records event names. The dialog then shows a featured pager with
 * dots, a grid of offers, and close, install and coin buttons. Taps are expected to start the
 * store or this app and to post back to the server with the API key header; postBack finds those
 * among the stub's recorded requests. AdStub sets the status, the auto-slide value and the banner
 * format per test, and tearDown restores PNG banners so one test's format doesn't reach the next.
 */
package com.caldaza.ads;

import static com.caldaza.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caldaza.TestSupport;
import com.caldaza.ads.models.MOfferWallItem;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private Activity activity;
    /**
     * Listener callbacks in arrival order: a name for lifecycle events and "code message" for
     * errors. Tests compare the list's whole string form.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.startStubs();
        StubServer.requests.clear();
        AdsManager.setApiKey("key-7");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdStub.setBanners("png");
    }

    /**
     * Sets the stub's status and auto-slide, starts a load, and checks that the spinner shows at
     * once, before any response is handled. It then waits until an event has arrived and the
     * spinner is gone. A final idle runs work posted after the callback, so the dialog's views are
     * in place.
     */
    private OfferWall load(int status, int autoSlide) {
        AdStub.setOfferWall(status, autoSlide);
        OfferWall wall = new OfferWall(activity);
        wall.setAdListener(new AdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdLoadedError(int code, String msg) { events.add(code + " " + msg); }
        });
        wall.loadAd();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        idleUntil(() -> !events.isEmpty() && !spinner.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return wall;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wallShowsFeaturedAndGridAndPostsBackOnClick() {
        OfferWall wall = load(1, 0);
        assertEquals("[loaded, opened]", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        MobIndicator dots = (MobIndicator) dialog.findViewById(R.id.layout_offerwall_indicators);
        // Two dots, one per featured item served for status 1.
        assertEquals(2, dots.getChildCount());

        GridView grid = (GridView) dialog.findViewById(R.id.spotsView);
        // Cells are built straight from the adapter, so no layout pass is needed. Item 0 shows an
        // open button and item 1 an install button; item 2 is a coin offer. The first count is
        // shown as 12K, while 9999 stays in full.
        View installed = grid.getAdapter().getView(0, null, grid);
        View other = grid.getAdapter().getView(1, null, grid);
        View coin = grid.getAdapter().getView(2, null, grid);
        assertEquals("12K", text(installed, R.id.tv_number));
        assertEquals(View.VISIBLE, installed.findViewById(R.id.btn_open).getVisibility());
        assertEquals("9999", text(other, R.id.tv_number));
        assertEquals(View.VISIBLE, other.findViewById(R.id.btn_install).getVisibility());
        assertEquals("+20", text(coin, R.id.btn_coin_item));

        // Installing the offer that isn't installed opens its store page and must PUT installed=0
        // to that item's postback path.
        other.findViewById(R.id.btn_install).performClick();
        assertEquals("market://details?id=com.example.rally", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("PUT installed=0", postBack("/offerwall/n2"));

        // Closing adds onAdClosed after the loaded and opened events.
        dialog.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wall.isShowing());
        assertEquals("[loaded, opened, closed]", events.toString());
    }

    // The info under the pager, its buttons and a banner tap belong to the page shown.
    @Test
    public void featuredInfoAndBannerTapFollowThePageShown() {
        load(1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.view_pager);
        assertFeatured(root, "Rally 2048", View.VISIBLE, View.INVISIBLE);
        // Paging to item 1 swaps the info: the second game's name and count appear, the download
        // button hides and the coin button shows.
        pager.setCurrentItem(1);
        assertFeatured(root, "Qwty 77", View.INVISIBLE, View.VISIBLE);
        assertEquals("+30", text(root, R.id.btn_coin));
        // The coin offer on page 1 must PUT installed=1 and start an intent aimed at this app's
        // own package.
        root.findViewById(R.id.btn_coin).performClick();
        assertEquals("PUT installed=1", postBack("/offerwall/f2"));
        assertEquals(activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getPackage());

        pager.setCurrentItem(0);
        assertFeatured(root, "Rally 2048", View.VISIBLE, View.INVISIBLE);
        // The banner tap is sent as a raw down/up pair on page 0's image. It must POST installed=0
        // for f1 and open that game's store page.
        View banner = pager.getChildAt(0).findViewById(R.id.image_display);
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("POST installed=0", postBack("/offerwall/f1"));
        assertEquals("market://details?id=com.example.rally", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // In landscape the coin text in the download strip follows the page shown.
    @Test
    @Config(qualifiers = "land")
    public void landscapeCoinTextFollowsThePageShown() {
        load(1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.view_pager);
        TextView coin = (TextView) dialog.findViewById(R.id.txt_mobcoin);
        // On page 0 the strip's coin text is hidden; it shows "+30" only while page 1 is current.
        assertEquals(View.INVISIBLE, coin.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("+30", coin.getText().toString());
        pager.setCurrentItem(0);
        assertEquals(View.INVISIBLE, coin.getVisibility());
    }

    /**
     * Compares name and count joined by one space, plus the visibility of the download and coin
     * buttons under the pager.
     */
    private static void assertFeatured(View root, String nameAndCount, int download, int coin) {
        assertEquals(nameAndCount, text(root, R.id.tv_name_game) + " " + text(root, R.id.tv_number));
        assertEquals(download, root.findViewById(R.id.btn_download_now).getVisibility());
        assertEquals(coin, root.findViewById(R.id.btn_coin).getVisibility());
    }

    /**
     * Waits until some recorded request path ends with the suffix, takes the first match, checks
     * its API key header and returns method and body as one string, e.g. "PUT installed=0".
     */
    private static String postBack(String path) {
        idleUntil(() -> StubServer.requests.stream().anyMatch(r -> r.path.endsWith(path)));
        StubServer.Request request = StubServer.requests.stream().filter(r -> r.path.endsWith(path)).findFirst().get();
        assertEquals("key-7", request.header("mars-api-key"));
        return request.method + " " + request.body;
    }

    @Test
    public void featuredPagerSlidesByItself() {
        // With auto-slide set to 2, each 2 s of looper time moves the selected dot on by one page.
        // From the last page it wraps back to the first, whose info then shows again.
        load(1, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        MobIndicator dots = (MobIndicator) dialog.findViewById(R.id.layout_offerwall_indicators);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dots.getChildAt(1).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals("Rally", text(dialog.getWindow().getDecorView(), R.id.tv_name_game));
        assertEquals("2048", text(dialog.getWindow().getDecorView(), R.id.tv_number));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_coin).getVisibility());
    }

    // A GIF banner comes as it is, so it keeps its frames, and sizes the pager as a still one does.
    @Test
    public void gifBannersKeepTheirFramesAndSizeThePager() {
        AdStub.setBanners("gif");
        OfferWall wall = load(1, 0);
        // featureItems is read by reflection to check that the stored banner bytes are still
        // recognised as a GIF.
        List<MOfferWallItem> featured = ReflectionHelpers.getField(wall, "featureItems");
        assertTrue(GifUtils.isGif(featured.get(0).getBannerData()));
        ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager);
        // Height is half the width, as with still banners.
        assertEquals(pager.getLayoutParams().width / 2, pager.getLayoutParams().height);
    }

    // A banner that isn't there, or a request that fails, ends the spinner and tells the game.
    @Test
    public void failedBannerOrRequestReportsAnError() {
        // load returns at the first event, so the test waits for the second; both are 103 errors
        // for the missing banners.
        AdStub.setBanners("missing");
        load(1, 0);
        idleUntil(() -> events.size() == 2);
        assertEquals("[103 Ad load failed!, 103 Ad load failed!]", events.toString());

        events.clear();
        // Status -1 makes the request fail, and the load reports 100 Connection error with no
        // loaded event.
        load(-1, 0);
        assertEquals("[100 Connection error]", events.toString());
    }

    @Test
    public void status0ReportsTheServersError() {
        // Status 0 reports code 103 with the server's message, which names the key set in setUp.
        load(0, 0);
        assertEquals("[103 Offer wall closed for key key-7]", events.toString());
    }
}
