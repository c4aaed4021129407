/*
 * Wires a game's launcher activity into the SDK singleton. onCreate first builds a centered login
 * button in a FrameLayout. It then registers this activity and the app key with init and sets a
 * listener that turns login, payment and error results into toasts. Last it starts ad tracking and
 * passes the launch intent on. After that, resumes, new intents, activity results and focus
 * changes are each forwarded to the SDK.
 */
package com.melverio.qwty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.caldaza.CaldaZaListener;
import com.caldaza.CaldaZaSDK;
import com.caldaza.ads.AdsManager;

/**
 * The game's launch activity: starts the SDK, hands it the host's calls, and offers a login button.
 */
public class MainActivity extends Activity {
    /**
     * Given to the SDK at init; the tests expect the ads module to report this same key.
     */
    static final String APP_KEY = "qwty-demo-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("Login");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts login: the SDK screen opens on the login page, and the outcome comes
                // back through the listener set below.
                CaldaZaSDK.getInstance().login();
            }
        });
        // The button sits in a plain layout, so the SDK's overlays added to the content view show above it.
        FrameLayout screen = new FrameLayout(this);
        screen.addView(login, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(screen);

        // The SDK keeps this activity; the tests check that CaldaZaSDK.activity is this instance
        // after start.
        CaldaZaSDK.getInstance().init(this, APP_KEY);
        CaldaZaSDK.getInstance().setCaldaZaListener(new CaldaZaListener() {
            @Override
            public void onLoginSuccessful(String accountId, String accessToken) {
                // Only the account id is shown, e.g. "Logged in: acc-1001" in the tests; the token
                // is not used here.
                Toast.makeText(MainActivity.this, "Logged in: " + accountId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                        String orderTime, String platformPrice, String gamePrice, String state,
                                        String game_role_id, String game_area_id, String is_sandbox) {
                // Of all the order fields, only the order id is used.
                Toast.makeText(MainActivity.this, "Paid: " + orderId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String message) {
                // The tests match this exact text, e.g. "Error 10000: Unable to login to CaldaZa
                // server", so the format must stay.
                Toast.makeText(MainActivity.this, "Error " + errorCode + ": " + message, Toast.LENGTH_SHORT).show();
            }
        });
        AdsManager.startTracking(this);
        // Passes on the intent that opened the game, e.g. a link with a menu-id query.
        CaldaZaSDK.getInstance().onHandleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in the game: popups left queued while an item or deep link was open go on.
        CaldaZaSDK.getInstance().callShowPopup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see this link and not the launch
        // intent.
        setIntent(intent);
        CaldaZaSDK.getInstance().onHandleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started with startActivityForResult on this activity arrive here,
        // e.g. codes 10001 and 20002, so they must be passed on.
        CaldaZaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the SDK sets immersive full-screen flags, which the focus test
        // checks.
        CaldaZaSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
