package com.caldaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldaza.component.GameConfigManager;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Utils;
import com.melverio.qwty.MainActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Starts the launcher against the stand-ins and logs in through the login page's hand-back. */
public final class SdkTestSupport {
    /**
     * Holds only static helpers.
     */
    private SdkTestSupport() {
    }

    /** Builds and resumes the launcher, then waits for the game config. */
    public static MainActivity start() {
        // A null intent lets Robolectric build the launcher with its default launch intent.
        MainActivity activity = launch(null);
        // The game config arrives through the main looper, so a caller reading it right after
        // start would otherwise see null.
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getGameConfig() != null);
        return activity;
    }

    /** Builds and resumes the launcher with this launch intent (may be null), without waiting. */
    public static MainActivity launch(Intent intent) {
        // Runs before the stubs start and the launcher is built, so the new launcher sets up fresh
        // singletons instead of reusing the last test's.
        reset();
        TestSupport.startStubs();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Logs in as the stand-in's default user (alice). */
    public static void login(MainActivity activity) {
        login(activity, "alice");
    }

    /**
     * Calls login(), builds the SDK screen it starts, gets the token the login page gives for the
     * user and hands it back as the page does; waits until the game's onLoginSuccessful has run.
     */
    public static void login(MainActivity activity, String user) {
        // openLogin runs first so the screen exists; the token is then fetched over HTTP on the
        // test thread.
        handBack(openLogin(), loginToken(user));
        // The null check comes first because the toast text reads the account id from the same
        // user info.
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getUserInfo() != null && ShadowToast.showedToast(
                "Logged in: " + GameConfigManager.getInstance().getUserInfo().getUser().getAccountId()));
    }

    /** Calls login() and builds the SDK screen it starts. */
    public static CaldaZaActivity openLogin() {
        CaldaZaSDK.getInstance().login();
        // getNextStartedActivity removes the intent it returns, so each login() call can be
        // matched with one openLogin.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CaldaZaActivity.class, started).setup().get();
    }

    /** The token that the stand-in's login page hands back for this user. */
    public static String loginToken(String user) {
        Request.Builder request = new Request.Builder().url(Constants.URL_USER + "?user=" + user);
        // Sends the SDK's own request headers, as the page request from the web view would carry
        // them.
        for (Map.Entry<String, String> header : Utils.getMobHeaders(RuntimeEnvironment.getApplication()).entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // try-with-resources closes the response body; an IOException is rethrown unchecked so
        // callers need no throws clause.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Takes the first single-quoted argument, so a token cannot contain a quote; for
            // example "CaldaZa.onLogin('abc')" gives "abc".
            Matcher m = Pattern.compile("CaldaZa\\.onLogin\\('([^']+)'\\)").matcher(response.body().string());
            if (!m.find()) throw new AssertionError("no token on the login page");
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the login page: hands the token to the screen's "CaldaZa" interface, then idles. */
    public static void handBack(CaldaZaActivity screen, String token) {
        // Called on the test thread; the idle then runs whatever onLogin posts to the main looper.
        js(screen).onLogin(token);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "CaldaZa" JavaScript interface of the screen's web view. */
    public static CaldaZaActivity.JsInterface js(CaldaZaActivity screen) {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        return (CaldaZaActivity.JsInterface) shadowOf(web).getJavascriptInterface("CaldaZa");
    }

    /**
     * The KEY_DATA extra is a JSON array; this reads "action" from its first element and throws a
     * JSONException if the extra is missing or the array is empty.
     */
    public static String actionOf(Intent screenIntent) throws Exception {
        return new JSONArray(screenIntent.getStringExtra(CaldaZaActivity.KEY_DATA)).getJSONObject(0).getString("action");
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, the first match
     * wins, and null means none.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clears the SDK's static state: its singletons and flags. */
    public static void reset() {
        try {
            for (Class<?> c : new Class<?>[]{CaldaZaSDK.class, CaldaZaHelper.class, CaldaZaActivity.class,
                    GameConfigManager.class, Utils.class}) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Only static, non-final fields are reset; constants and instance fields stay
                    // as they are.
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Only boolean, int and long get zero values; every other type gets null,
                    // which Field.set rejects for any other primitive.
                    f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null);
                }
            }
            // Its receivers would outlive the test; Robolectric strips "final", so it is named.
            Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            lbm.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
