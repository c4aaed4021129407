/*
 * Parses the page list once in onCreate, wires the header auto-hide and the side menu to it,
 * registers for the SDK's local broadcasts and loads the first page. Broadcasts on
 * "com.caldaza.broadcast" run both ways: an incoming "dashboard_close" closes the screen, while
 * the screen tells the float button to hide on resume and to return on destroy, and reports login
 * and payment results. The public static shouldReload is read and cleared in onResume.
 */
package com.caldaza.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldaza.R;
import com.caldaza.component.GameConfigManager;
import com.caldaza.js.CmdPayment;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK screen: shows the pages of KEY_DATA (each with an "action" URL and an optional "title")
 * in a web view with the SDK's request headers, under a header bar that hides while the page
 * scrolls down (when auto-hide is on) and beside a side menu of the pages (when enabled). The
 * pages hand results back through {@link JsInterface} ("CaldaZa" in the page's JavaScript).
 */
public class CaldaZaActivity extends Activity {
    private static final String TAG = CaldaZaActivity.class.getSimpleName();
    /**
     * Holds the pages as a JSON array string; without it the account page is shown.
     */
    public static final String KEY_DATA = "key_data";
    /**
     * This flag and the side-menu one below default to true when the intent lacks them.
     */
    public static final String KEY_ENABLE_AUTOHIDE_HEADER_BAR = "key_enable_autohide_header_bar";
    public static final String KEY_ENABLE_SIDE_MENU = "key_enable_side_menu";
    /** Set by the "reload" broadcast; the page reloads on the next resume. */
    public static boolean shouldReload = false;

    private WebView webView;
    private View headerBar;
    private ListView sideMenu;
    private TextView txtTitle;
    /**
     * Starts empty so a bad KEY_DATA leaves no pages: no menu entries, and showPage(0) shows
     * nothing.
     */
    private JSONArray pages = new JSONArray();
    /**
     * Last seen vertical scroll of the web view, compared on each scroll change to tell the
     * direction.
     */
    private int lastScrollY;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("dashboard_close".equalsIgnoreCase(intent.getStringExtra("category"))) {
                finish();
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob);
        headerBar = findViewById(R.id.layout_header);
        sideMenu = (ListView) findViewById(R.id.left_drawer);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript must be on for the pages to call the CaldaZa interface added below.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(), "CaldaZa");

        Intent intent = getIntent();
        String data = intent.getStringExtra(KEY_DATA);
        if (data == null) {
            // dashboard() names no pages: the player's account page.
            data = "[{'action':'" + Constants.URL_ACCOUNT + "'}]";
        }
        try {
            // org.json's parser accepts the single-quoted fallback; if parsing fails, pages stays
            // empty and only a log line remains.
            pages = new JSONArray(data);
        } catch (JSONException e) {
            Log.e(TAG, "bad pages: " + data);
        }
        if (intent.getBooleanExtra(KEY_ENABLE_AUTOHIDE_HEADER_BAR, true)) {
            webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = webView.getScrollY();
                    // Scrolling down hides the bar and scrolling up shows it: going from 0 to 120
                    // hides it, then back to 80 shows it; an unchanged value does nothing.
                    if (scrollY != lastScrollY) {
                        headerBar.setVisibility(scrollY > lastScrollY ? View.GONE : View.VISIBLE);
                        lastScrollY = scrollY;
                    }
                }
            });
        }
        View btnMenu = findViewById(R.id.btn_menu);
        if (intent.getBooleanExtra(KEY_ENABLE_SIDE_MENU, true)) {
            ArrayList<String> titles = new ArrayList<>();
            for (int i = 0; i < pages.length(); i++) {
                // A page without "title" is listed by its action URL and a non-object entry by an
                // empty string, so menu positions match page indexes.
                titles.add(title(pages.optJSONObject(i)));
            }
            sideMenu.setAdapter(new ArrayAdapter<>(this, R.layout.sidemenu_item, R.id.label, titles));
            sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sideMenu.setVisibility(View.GONE);
                    showPage(position);
                }
            });
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            btnMenu.setVisibility(View.GONE);
        }
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver,
                new IntentFilter("com.caldaza.broadcast"));
        showPage(0);
    }

    private String title(JSONObject page) {
        return page == null ? "" : page.optString("title", page.optString("action"));
    }

    private void showPage(int index) {
        // An index past the end, or an entry that isn't an object, gives null, and the current
        // page stays.
        JSONObject page = pages.optJSONObject(index);
        if (page == null) {
            return;
        }
        txtTitle.setText(title(page));
        webView.loadUrl(page.optString("action"), Utils.getMobHeaders(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen covers the game, the float button stays hidden.
        sendFloatButton("hide");
        // The flag is cleared before reloading, so one broadcast causes one reload.
        if (shouldReload) {
            shouldReload = false;
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        // The float button may come back now.
        sendFloatButton(null);
        super.onDestroy();
    }

    /**
     * Float-button messages go out on the same action this screen listens on, under category
     * float_button; the receiver here ignores them, as it acts only on dashboard_close.
     */
    private void sendFloatButton(String message) {
        Intent i = new Intent("com.caldaza.broadcast");
        i.putExtra("category", "float_button");
        i.putExtra("message", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    private void sendCategory(String category, String data) {
        // Result reports carry their payload in "data", where float-button messages use "message".
        Intent i = new Intent("com.caldaza.broadcast");
        i.putExtra("category", category);
        i.putExtra("data", data);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
    }

    private void finishOnUiThread() {
        // JavascriptInterface methods run on the WebView's own background thread, so finishing is
        // posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** What the platform's pages call ("CaldaZa" in their JavaScript) to hand results back. */
    public class JsInterface {
        /** The login page hands over the access token. */
        @JavascriptInterface
        public void onLogin(String accessToken) {
            Log.i(TAG, "onLogin");
            // The token is stored before the "login" broadcast goes out, so receivers can already
            // read it from GameConfigManager.
            GameConfigManager.getInstance().setAccessToken(accessToken);
            sendCategory("login", null);
            finishOnUiThread();
        }

        /** The payment page hands over its result: status and the order fields, or message. */
        @JavascriptInterface
        public void onPayment(String json) {
            Log.i(TAG, "onPayment:" + json);
            JSONObject result = new JSONObject();
            try {
                // Malformed JSON is only logged, and the empty object is sent on as the result.
                result = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CmdPayment.sendPaymentResult(CaldaZaActivity.this, result);
            finishOnUiThread();
        }
    }
}
