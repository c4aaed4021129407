/*
 * Drives the game under Robolectric through launch, login, a five-second wait and a character
 * save, and prints what the screen shows at each step. run starts MainActivity through
 * SdkTestSupport and taps a Button that SdkTestSupport.find returns. It then builds the SDK
 * activity from the intent that tap started and hands the login token back to it. At the end it
 * lists every request the stub servers recorded. show and print walk the view tree depth first.
 */
package com.melverio.qwty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.caldaza.CaldaZaSDK;
import com.caldaza.SdkTestSupport;
import com.caldaza.TestSupport;
import com.caldaza.component.GameConfigManager;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.stubs.PlatformStub;
import com.caldaza.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app under Robolectric with the stand-in servers, as a player would use it, and prints
 * what the screen shows: mvn -q test -Dtest=RunApp [-Drun.user=bob] (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        MainActivity game = SdkTestSupport.start();
        show("Launcher started, game config arrived", game);

        SdkTestSupport.find(game.findViewById(android.R.id.content), Button.class).performClick();
        // Under Robolectric the tap only records the started intent, so the SDK activity is
        // created here from that intent and gets whatever the launcher put in it.
        CaldaZaActivity screen = Robolectric.buildActivity(CaldaZaActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        System.out.println("== Login tapped: SDK screen shows "
                + shadowOf(SdkTestSupport.find(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        String token = SdkTestSupport.loginToken(System.getProperty("run.user", "alice"));
        System.out.println("== The login page hands back token " + token);
        SdkTestSupport.handBack(screen, token);
        TestSupport.idleUntil(() -> GameConfigManager.getInstance().getUserInfo() != null
                && ShadowToast.getTextOfLatestToast() != null);
        System.out.println("== Game's listener: " + ShadowToast.getTextOfLatestToast());
        show("Logged in", game);

        // Advances the main looper's clock by five seconds, running everything posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show("5 seconds later", game);

        CaldaZaSDK.getInstance().setUserConfig("7", "Area 7", "r42", "Hero");
        TestSupport.idleUntil(() -> !PlatformStub.characters.isEmpty());
        System.out.println("== setUserConfig: the platform keeps " + PlatformStub.characters);

        System.out.println("== Requests the stand-ins received:");
        // The list's own lock is held for the whole loop, so code that adds under the same lock
        // waits until the listing ends.
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                // The query is left out when it is null and the body when it is empty, so a
                // bodiless GET prints as just "GET /sdk/game/config".
                System.out.println("   " + r.method + " " + r.path + (r.query == null ? "" : "?" + r.query)
                        + (r.body.isEmpty() ? "" : "  " + r.body));
            }
        }
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + ". The screen shows:");
        print(activity.getWindow().getDecorView(), "   ");
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog " + dialog.getClass().getSimpleName() + ":");
            print(dialog.getWindow().getDecorView(), "     ");
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped with its whole subtree, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so they print here too. The indent never deepens, so the output
        // is a flat list in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
