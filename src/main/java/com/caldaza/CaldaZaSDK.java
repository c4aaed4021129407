/*
 * Hosts an SDK inside a game's main activity as a single shared instance. It records that host
 * activity, hooks application lifecycle and configuration callbacks, and opens login, dashboard,
 * payment and social screens by starting CaldaZaActivity or adding a dialog fragment. Public entry
 * points first need the game config and start a remote fetch when it is absent. After login, a
 * queue of popup names (hello banner, upgrade dialog, notifications, float button, ads) is drained
 * one entry per showPopup call, and each popup's completion triggers the next. Components talk
 * through local broadcasts on the "com.caldaza.broadcast" action, and init must run first because
 * nearly every path reads the static activity it sets.
 */
package com.caldaza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.caldaza.ads.AdListener;
import com.caldaza.ads.AdsManager;
import com.caldaza.ads.OfferWall;
import com.caldaza.ads.PopupAd;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.api.GetInfoAfterAuthenTask;
import com.caldaza.api.GetInfoBeforeAuthenTask;
import com.caldaza.api.LogoutTask;
import com.caldaza.api.SaveCharacterTask;
import com.caldaza.component.FacebookManager;
import com.caldaza.component.GameConfigManager;
import com.caldaza.component.GoogleAuthManager;
import com.caldaza.gui.CaldaZaActivity;
import com.caldaza.gui.CaldaZaSocialDialogFragment;
import com.caldaza.gui.CaldaZaUpgradeDialog;
import com.caldaza.js.CmdDashboard;
import com.caldaza.js.CmdPayment;
import com.caldaza.model.Game;
import com.caldaza.model.MUrl;
import com.caldaza.model.MobMenuItem;
import com.caldaza.model.UserInfo;
import com.caldaza.utils.Constants;
import com.caldaza.utils.PermissionUtils;
import com.caldaza.utils.Preference;
import com.caldaza.utils.Res;
import com.caldaza.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through getInstance; the fields below are shared by the public calls, the broadcast
 * receivers, the lifecycle callbacks and the posted runnables, all of which read and change them.
 */
public class CaldaZaSDK {
    private static final String TAG = CaldaZaSDK.class.getSimpleName();

    /**
     * Entry names stored in queuePopups; showPopup compares them case-insensitively to decide
     * which popup to present.
     */
    private static final String POPUP_ADS = "popup_ads";
    private static final String POPUP_FLOAT_BUTTON = "popup_float_button";
    private static final String POPUP_HELLO = "popup_hello";
    private static final String POPUP_ACCOUNT = "popup_account";
    private static final String POPUP_NTFS = "popup_ntfs";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; a dismissed float button is shown again only
     * once this much time has passed since the stored dismiss time.
     */
    private static final long TIMEOUT_DISMISS_FLOAT_BUTTON = 24 * 60 * 60 * 1000L;
    private static CaldaZaSDK INSTANCE;
    /**
     * Host activity set by init; the lifecycle callbacks act only when the event's activity equals
     * this one, and most UI and preference calls use it as context.
     */
    public static Activity activity;
    /**
     * Updated by the lifecycle callbacks for any activity; used to run the upgrade dialog on a UI
     * thread and as the context for purchase tracking.
     */
    public static Activity currentActivity;
    /**
     * Gate read by the float_button broadcast handler: cleared when the login screen opens and set
     * when the queue reaches a float button or ads entry.
     */
    private static boolean shouldShowFloatButton = false;
    /**
     * Set when the upgrade-info broadcast arrives; the next resume of the host runs one queue step
     * and clears it.
     */
    private static boolean shouldShowPopup = false;
    private static View helloView;
    /**
     * True while the hello banner is on screen; it blocks showPopup and a second showHello until
     * hideHello clears it.
     */
    private static boolean isShowingHello = false;
    /**
     * Default banner time in ms; showHello adds 500 ms more before hiding.
     */
    private static final int DEFAULT_HELLO_TIMEOUT = 3000;


    /**
     * FIFO queue of popup names: showPopup removes index 0 each time, and duplicates are allowed,
     * as when an ads entry is put back to retry later.
     */
    private ArrayList<String> queuePopups = new ArrayList<>();
    /**
     * Cleared after a successful payment so resume stops loading popup ads; set back to true in
     * onActivityDestroyed for the host.
     */
    private boolean isShowAds = true;
    /**
     * Always the wrapper built by setCaldaZaListener, never the caller's object itself.
     */
    private CaldaZaListener mListener;
    /**
     * Kept so a new config fetch can cancel a still-running one.
     */
    private GetInfoBeforeAuthenTask mGetInfoBeforeAuthenTask;
    /**
     * Current upgrade dialog; isShowPopupUpgrade and the ads check look at whether it is showing.
     */
    private CaldaZaUpgradeDialog dialog;
    private PopupAd popupAd;
    private OfferWall offerWall;
    private Sensor accelerometerSensor;
    private SensorManager sensorManager;
    private boolean accelerometerPresent;
    /**
     * Menu item id taken from a deep link; values of zero or less mean none, and showPopup resets
     * it to -1 once used.
     */
    private int menuId;


    // Turning the device face down clears the float button dismissal and shows it again
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        // Starts at 0, so the first event can never trigger because the product with 0 is not
        // negative.
        private float oldZ;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Z-axis acceleration; it turns negative when the screen faces the ground.
            float z_value = event.values[2];

            // Fires only on a sign change into negative: oldZ 9.8 then z -9.6 gives a negative
            // product and triggers, while staying face down (-9.6 then -9.7) gives a positive
            // product and does not repeat.
            if (z_value < 0 && oldZ * z_value < 0) {
                Preference.remove(activity, "shared_pref_float_button_dismiss_time");
                Preference.remove(activity, "shared_pref_hide_float_button");
                // mMessageReceiver still applies its own checks before actually showing the
                // button.
                Intent i = new Intent("com.caldaza.broadcast");
                i.putExtra("category", "float_button");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
            }
            oldZ = z_value;
        }
    };

    /**
     * Created on the first call; later calls return the same object, so queue and listener state
     * outlive activity changes.
     */
    public static CaldaZaSDK getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CaldaZaSDK();
        }
        return INSTANCE;
    }

    /**
     * logout does nothing while this is false; it is cleared when the login screen opens and set
     * once the hello banner finishes or when logout(boolean) runs.
     */
    private boolean loginProcessDone = false;

    private CaldaZaSDK() {


    }

    /**
     * True while the social fragment is up; it suppresses the float button and makes queued ads
     * wait.
     */
    boolean isShowSocialDialog = false;
    /**
     * Not read or written in the shown code.
     */
    boolean isUpgradeDialog = false;

    /**
     * Must be called from the host activity before any other method, since almost all later calls
     * use the activity stored here.
     */
    public void init(Activity activity, String appkey) {
        Log.i(TAG, "CaldaZaSDK");
        CaldaZaSDK.activity = activity;
        // A no-op listener is installed only when none was set yet, so a listener registered
        // before init() is kept. setCaldaZaListener wraps it either way.
        if (mListener == null) {
            setCaldaZaListener(new CaldaZaListener() {
                @Override
                public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                            String orderTime, String platformPrice, String gamePrice, String state,
                                            String game_role_id, String game_area_id, String is_sandbox) {

                }

                @Override
                public void onLoginSuccessful(String accountID, String accessToken) {

                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }

        GameConfigManager.getInstance().setAppKey(appkey);
        // Unregistering before registering keeps a repeated init from adding the same callbacks
        // twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        activity.getApplication().unregisterComponentCallbacks(mComponentCallbacks);
        activity.getApplication().registerComponentCallbacks(mComponentCallbacks);

        // This receiver lives on the application context from init until the host is destroyed,
        // unlike mMessageReceiver, which is tied to the host's resume and pause.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(
                mGlobalMessageReceiver,
                new IntentFilter("com.caldaza.broadcast")
        );
        // The cookie sync manager must exist before onActivityResumed calls
        // getInstance().startSync().
        android.webkit.CookieSyncManager.createInstance(activity.getApplicationContext());

        //Accelerometer
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Only the first accelerometer is used; accelerometerPresent gates listener registration
        // in resume and pause.
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensorList.size() > 0) {
            accelerometerPresent = true;
            accelerometerSensor = sensorList.get(0);
        } else {
            accelerometerPresent = false;
        }

        // Push registration runs here and again after each successful login.
        CaldaZaGCMIntentService.register(activity);
    }

    /**
     * Reacts to orientation changes by rebuilding the float button and asking for it to be shown
     * again.
     */
    private ComponentCallbacks mComponentCallbacks = new ComponentCallbacks() {

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Log.d(TAG, "onConfigurationChanged");
            // Only landscape and portrait are handled; any other orientation value is ignored.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                    newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                Log.d(TAG, "onConfigurationChanged : " + newConfig.orientation);
                if (Utils.isDashboardEnabled(activity)) {
                    // The button is rebuilt for the new orientation before the broadcast asks for
                    // it to be shown.
                    CaldaZaHelper.initFloatButton();
                }

                Intent i = new Intent("com.caldaza.broadcast");
                i.putExtra("category", "float_button");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
            }
        }
    };

    /**
     * Reads the menu-id query parameter from the launch intent's data URI, for example
     * ...?menu-id=7 gives 7, and broadcasts that menu item's command right away. A missing or
     * non-numeric parameter makes parseInt throw, which sets menuId to -1, and an intent without
     * data also gives -1.
     */
    public void onHandleIntent(Intent intent) {
        Uri intentData = intent.getData();
        if (intentData != null) {
            try {
                int menuId = Integer.parseInt(intentData.getQueryParameter("menu-id"));
                Log.d(TAG, "menu-id:" + menuId);
                // The id is kept so showPopup can also act on it the next time the queue runs.
                this.menuId = menuId;
                if (menuId > 0) {
                    // When no menu item has this id, nothing is broadcast.
                    MobMenuItem menuItem = GameConfigManager.getInstance().getMobMenu().getMobMenuItemById(menuId);
                    if (menuItem != null) {
                        Intent localIntent = new Intent("com.caldaza.broadcast");
                        localIntent.putExtra("category", menuItem.getCommand());
                        localIntent.putExtra("data", menuItem.getParams());
                        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                                .sendBroadcast(localIntent);
                    }
                }
            }catch (Exception ex){
                this.menuId = -1;
            }
        } else {
            this.menuId = -1;
        }
    }

    /**
     * Valid only after init, because it reads the static host activity.
     */
    public static Context getApplicationContext() {
        return CaldaZaSDK.activity.getApplicationContext();
    }

    /**
     * The host must forward its own onActivityResult here. Request code 0 goes to Google auth, the
     * four listed codes to FacebookManager, 10001 to payment and 20002 to the dashboard, and any
     * other code is ignored. Exceptions are printed so a handler failure does not reach the host.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" +
                resultCode);
        try {
            switch (requestCode) {
                case 0: {
                    GoogleAuthManager.getInstance().onActivityResult(requestCode,
                            resultCode, data);
                }
                break;
                case 64206:
                case 64207:
                case 64210:
                case 64213: {
                    FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
                }
                break;
                case 10001: {
                    CmdPayment.getInstance().handleResult(activity, requestCode,
                            resultCode, data);
                }
                break;
                case 20002: {
                    CmdDashboard.getInstance().handleResult(activity, requestCode,
                            resultCode, data);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Immersive sticky mode needs API 19, hence the version check; the flags are set again each
     * time focus returns, because the system can clear them while its bars are shown.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Without a config this call only starts the fetch, and the login screen does not open;
     * handleLogin runs after the fetch only if a token already exists. If the user is already
     * logged in, nothing happens.
     */
    public void login() {
        Log.i(TAG, "login");
        Intent intent;
        if (GameConfigManager.getInstance().getGameConfig() == null) {
            getGameInfoRemote();
        } else {
            if (!isLoggedIn()) {
                loginProcessDone = false;
                shouldShowFloatButton = false;
                CaldaZaHelper.hideFloatButton();
                if (!isLoggedIn()) {
                    intent = new Intent(activity, CaldaZaActivity.class);
                    // The screen receives a one-item action list such as [{'action':'<user
                    // url>'}], with header autohide and side menu both turned off.
                    intent.putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'"+ Constants.URL_USER + "'}]");
                    intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
                    intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
                    activity.startActivity(intent);
                    if(offerWall.isShowing()){
                        offerWall.close();
                    }
                } else {
                    handleLogin();
                }
            }
        }
    }

    /**
     * Forces loginProcessDone so logout goes ahead even in the middle of a login; handleLogin uses
     * it when fetching user info fails. The boolean argument is not read.
     */
    private void logout(boolean userLogout) {
        loginProcessDone = true;
        logout();
    }

    /**
     * Ignored until the login process is marked done, which happens when the hello banner finishes
     * after login.
     */
    public void logout() {
        if (loginProcessDone) {
            Log.i(TAG, "logout");
            new LogoutTask().execute();
            CaldaZaHelper.hideFloatButton();
            // Clearing the queue keeps post-login popups from appearing after logout.
            queuePopups.clear();
        }
    }

    /**
     * Opens the dashboard only when a config is present, the dashboard is enabled and the user is
     * logged in; without a config it only starts the fetch.
     */
    public void dashboard() {
        Log.i(TAG, "dashboard");
        if (GameConfigManager.getInstance().getGameConfig() == null) {
            getGameInfoRemote();
        } else {
            if (!Utils.isDashboardEnabled(activity)) {
                Log.i(TAG, "Dashboard is disabled");
            } else {
                if (!isLoggedIn()) {
                    Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    CaldaZaHelper.hideFloatButton();
                    Intent intent = new Intent(activity, CaldaZaActivity.class);
                    activity.startActivity(intent);
                    if (offerWall.isShowing()) {
                        offerWall.close();
                    }
                }
            }
        }
    }


    /**
     * data is either a JSON array string passed through unchanged, or an object with an items
     * array plus optional autohide_header_bar and enable_side_menu flags that default to true. For
     * example {"items":[...],"enable_side_menu":false} gives autohide true and side menu false. An
     * object without items throws JSONException, which the broadcast receiver catches and prints.
     */
    private void dashboard(final String data) throws JSONException {
        Log.i(TAG, "dashboard:" + data.toString());
        if (GameConfigManager.getInstance().getGameConfig() == null) {
            getGameInfoRemote();
        } else {

            if (!Utils.isDashboardEnabled(activity)) {
                Log.i(TAG, "Dashboard is disabled");
            } else {
                if (!isLoggedIn()) {
                    Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    CaldaZaHelper.hideFloatButton();
                    Intent intent = new Intent(activity, CaldaZaActivity.class);
                    if (isJsonArray(data)) {
                        intent.putExtra(CaldaZaActivity.KEY_DATA, data);
                    } else {
                        JSONObject jsonData = new JSONObject(data);
                        boolean autohideHeaderBar = true;
                        if (jsonData.has("autohide_header_bar")) {
                            autohideHeaderBar = jsonData.getBoolean("autohide_header_bar");
                        }
                        boolean enableSideMenu = true;
                        if (jsonData.has("enable_side_menu")) {
                            enableSideMenu = jsonData.getBoolean("enable_side_menu");
                        }

                        intent.putExtra(CaldaZaActivity.KEY_DATA, jsonData.getJSONArray("items").toString());
                        intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, autohideHeaderBar);
                        intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, enableSideMenu);
                    }
                    activity.startActivity(intent);
                    if (offerWall.isShowing()) {
                        offerWall.close();
                    }
                }
            }
        }
    }

    /**
     * Returns true for any string that fails to parse as a JSON object, so malformed text is
     * treated the same as an array and passed on unchanged.
     */
    private boolean isJsonArray(String strData) {
        boolean isJsonArray;
        try {
            JSONObject json = new JSONObject(strData);
            isJsonArray = false;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            isJsonArray = true;

        }
        return isJsonArray;
    }

    /**
     * Same as payment(state) with no state, which opens the base payment URL.
     */
    public void payment() {
        payment(null);
    }

    /**
     * state is appended URL-encoded as a query parameter. A null or empty state leaves the base
     * payment URL unchanged.
     */
    public void payment(String state) {
        Log.i(TAG, "payment:" + state);
        String url;
        Intent intent;

        if (GameConfigManager.getInstance().getGameConfig() == null) {
            getGameInfoRemote();
        } else {
            if (!isLoggedIn()) {
                Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                        .show();
            } else {
                CaldaZaHelper.hideFloatButton();

                // URLEncoder encodes a space as "+", so the state "a b" gives "?state=a+b".
                url = Constants.URL_PAYMENT;
                if (!TextUtils.isEmpty(state)) {
                    try {
                        url += "?state=" + URLEncoder.encode(state, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, url);
                intent = new Intent(activity, CaldaZaActivity.class);
                intent.putExtra(CaldaZaActivity.KEY_DATA, "[{'action':'"+ url + "'}]");
                intent.putExtra(CaldaZaActivity.KEY_ENABLE_AUTOHIDE_HEADER_BAR, false);
                intent.putExtra(CaldaZaActivity.KEY_ENABLE_SIDE_MENU, false);
                activity.startActivity(intent);
                if (offerWall.isShowing()) {
                    offerWall.close();
                }
            }
        }
    }

    /**
     * Needs a config and a login, like the dashboard, and then shows the social URL in a dialog
     * fragment.
     */
    public void showDialogSocial() {

        if (GameConfigManager.getInstance().getGameConfig() == null){
            getGameInfoRemote();
        }else {
            if (!isLoggedIn()) {
                Toast.makeText(activity, "You must login first", Toast.LENGTH_SHORT)
                        .show();
            } else {
                showFragment(Constants.URL_SOCIAL, false);
            }
        }
    }

    /**
     * Reuses the fragment tagged "tag_fragment" by loading the new URL into it, or creates and
     * adds one when none exists. A null or empty url is only logged.
     */
    private void showFragment(String url, boolean isEncrypted) {
        if (url != null && !url.equals("")) {
            FragmentManager fm = activity.getFragmentManager();
            CaldaZaSocialDialogFragment fr = (CaldaZaSocialDialogFragment)
                    fm.findFragmentByTag("tag_fragment");

            CaldaZaHelper.hideFloatButton();
            // Set before either branch, so the flag is true even when an existing fragment is
            // reused.
            isShowSocialDialog = true;
            if (fr == null) {
                fr = new CaldaZaSocialDialogFragment(new MUrl(url, isEncrypted));

                fr.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {

                        Log.d(TAG, "alo alo 2 : " + Utils.isDashboardEnabled(activity));
                        // On dismiss the float button comes back only if the social flag is still
                        // set, the stored hide preference is true (its default) and the dashboard
                        // is enabled.
                        if(isShowSocialDialog) {
                            if (Preference.getBoolean(activity, "shared_pref_hide_float_button", true)
                                    && Utils.isDashboardEnabled(activity)) {
                                CaldaZaHelper.showFloatButton();
                            }
                        }
                        isShowSocialDialog = false;
                    }
                });

                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fr, "tag_fragment");
                // Allowing state loss lets the fragment be added even after the host has saved its
                // state, where a plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                try {
                    fr.loadUrlWithMobHeaders(new MUrl(url, isEncrypted));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "url null");
        }
    }

    /**
     * Broadcasts dashboard_close, queues the float button and runs the queue.
     */
    public void close() {
        close(true);
    }

    /**
     * With check false the call only queues the entry, which lets callers already inside the queue
     * flow avoid starting another showPopup run.
     */
    private void close(boolean check) {
        Intent i = new Intent("com.caldaza.broadcast");
        i.putExtra("category", "dashboard_close");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        queuePopups.add(POPUP_FLOAT_BUTTON);
        if (check) {
            showPopup();
        }
    }

    /**
     * Saves the character details asynchronously; the result is not reported back to the caller.
     */
    public void setUserConfig(String mAreaId, String mAreaName, String mRoleId, String mRoleName) {
        Log.i(TAG, "setUserConfig: area_id=" + mAreaId + ";role_id=" + mRoleId + ";area_name="
                + mAreaName + ";role_name=" + mRoleName);
        new SaveCharacterTask(mAreaId, mAreaName, mRoleId, mRoleName).execute();
    }

    /**
     * Logged in means the stored access token is neither null nor empty.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(GameConfigManager.getInstance().getAccessToken());
    }

    /**
     * True when no upgrade dialog exists or the current one is not showing.
     */
    private boolean isShowPopupUpgrade() {
        return dialog == null || !dialog.isShowing();
    }

    /**
     * Cancels any fetch still running so only the newest one reports back. On success the config
     * is stored and a fresh OfferWall and PopupAd are created for the host; if a token already
     * exists, the user info is loaded too. A null config and a failure both lead to the retry
     * dialog.
     */
    private void getGameInfoRemote() {
        Log.d(TAG, "Fuck 1");
        if (mGetInfoBeforeAuthenTask != null && !mGetInfoBeforeAuthenTask.isCancelled()) {
            mGetInfoBeforeAuthenTask.cancel(true);
        }
        mGetInfoBeforeAuthenTask = new GetInfoBeforeAuthenTask(
                new GetInfoBeforeAuthenTask.Listener() {
                    @Override
                    public void onSuccess(Game config) {
                        if (config == null) {
                            onGetGameInfoRemoteFailed();
                        } else {
                            GameConfigManager.getInstance().setGameConfig(config);
                            offerWall = new OfferWall(activity);
                            popupAd = new PopupAd(activity);
                            Log.d(TAG, "Fuck 1");
                            if (isLoggedIn()) {
                                handleLogin();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "Fuck 2");
                        t.printStackTrace();
                        onGetGameInfoRemoteFailed();
                    }
                });
        mGetInfoBeforeAuthenTask.execute();
    }

    /**
     * Non-cancellable dialog: Retry fetches the config again, and Exit sends the user to the home
     * screen without finishing any activity.
     */
    private void onGetGameInfoRemoteFailed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getContextThemeWrapper(activity));
        builder.setCancelable(false);
        builder.setMessage(Res.string(activity, R.string.unable_to_connect));
        builder.setPositiveButton(Res.string(activity, R.string.retry),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getGameInfoRemote();
                    }
                });
        builder.setNegativeButton(Res.string(activity, R.string.exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
        builder.show();
    }

    /**
     * Shows a toast when offline; otherwise creates the offer wall if needed, loads and shows it.
     * Opening the wall hides the float button, and closing it asks for the button to be shown
     * again.
     */
    private void showOfferWall() {
        if (!Utils.isOnline(activity)) {
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.error_network), Toast.LENGTH_LONG)
                    .show();
        } else {
            if (offerWall == null) {
                offerWall = new OfferWall(activity);
            }
            offerWall.loadAd();
            offerWall.show();
            offerWall.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    Intent i = new Intent("com.caldaza.broadcast");
                    i.putExtra("category", "float_button");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                }

                @Override
                public void onAdOpened() {
                    CaldaZaHelper.hideFloatButton();
                }

                @Override
                public void onAdLoadedError(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * The listener passed in is never stored as-is. It is wrapped so the SDK runs its own login
     * and payment side effects before forwarding. onError is forwarded as it is.
     */
    public void setCaldaZaListener(final CaldaZaListener listener) {
        // The wrapper runs in a fixed order: it resets the hello count, passes the user id to the
        // ads manager, broadcasts dashboard_close, builds a new popup queue, starts ad loading,
        // runs the queue, refreshes the float menu and push registration, and only then calls the
        // host listener.
        mListener = new CaldaZaListener() {
            @Override
            public void onLoginSuccessful(String accID, String token) {
                countShowHello = 1;
                Log.i(TAG, "OnLoginListener::onLoginSuccessful");
                Log.i(TAG, "accountID = " + accID);
                String userId = GameConfigManager.getInstance().getUserInfo().getUser().getUserId();
                if (userId != null) {
                    AdsManager.setUserId(userId);
                }
                // close(false) adds a float button entry, but the clear just below removes it
                // again, so the remaining effect here is the dashboard_close broadcast.
                close(false);
                CaldaZaHelper.hideFloatButton();
                queuePopups.clear();
                // The queue becomes HELLO, then ACCOUNT when typeHello is at least 2, then NTFS
                // when notifications are stored, then FLOAT_BUTTON; for example typeHello 2 with
                // no notifications gives [hello, account, float].
                queuePopups.add(POPUP_HELLO);
                UserInfo.UserDaily userDaily = GameConfigManager.getInstance().getUserInfo().getUserDaily();
                if (userDaily.getTypeHello() >= 2) {
                    queuePopups.add(POPUP_ACCOUNT);
                }
                if (Utils.hasNtf(activity)) {
                    queuePopups.add(POPUP_NTFS);
                }
                queuePopups.add(POPUP_FLOAT_BUTTON);
                // doLoadPopupAds may itself run the queue when a load is already under way, before
                // the explicit showPopup call below.
                doLoadPopupAds();
                showPopup();
                CaldaZaHelper.updateFloatButtonMenu();
                CaldaZaGCMIntentService.register(activity);
                listener.onLoginSuccessful(accID, token);

            }

            @Override
            public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                        String orderTime, String platformPrice, String gamePrice, String state,
                                        String game_role_id, String game_area_id, String is_sandbox) {

                try {
                    // platformPrice is scaled by 0.01, so "1999" is reported as 19.99 revenue. A
                    // null or non-numeric price, or a missing currentActivity, is swallowed so the
                    // host listener is still called.
                    double revenueValue = 0.01 * Double.parseDouble(platformPrice);
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_revenue", revenueValue);
                    eventValue.put("af_content_type", "category_rev");
                    eventValue.put("af_content_id", "123456");
                    eventValue.put("af_currency", "USD");
                    AppsFlyerLib.getInstance().trackEvent(currentActivity.getApplicationContext(),
                            "af_purchase", eventValue);
                } catch (Exception e) {

                }

                listener.onPaySuccessful(userId, orderId, orderProduct, orderInfo, orderTime,
                        platformPrice, gamePrice, state, game_role_id, game_area_id, is_sandbox);
                // After a payment, onActivityResumed stops loading popup ads until the host
                // activity is destroyed.
                isShowAds = false;
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onError(errorCode, message);
            }
        };
    }

    /**
     * Set to 1 at login, then incremented once when the banner shows and once when it hides, so
     * after one banner it is 3 and later HELLO entries fail the check below 2.
     */
    private int countShowHello = 0;

    /**
     * Public way to run the next queue step.
     */
    public void callShowPopup() {
        showPopup();
    }

    /**
     * Each call handles one queue entry. Float button and ads entries move straight on to the next
     * call, the hello entry continues through its after-hide runnable, and the account entry
     * continues only after its cancel button is clicked. A pending deep-link menu item takes
     * priority: its command is broadcast and the method returns without removing an entry.
     */
    private void showPopup() {
        // Returns quietly while the banner is up; the banner's runnable calls showPopup again once
        // it hides.
        if (queuePopups != null && !queuePopups.isEmpty() && !isShowingHello) {
            if (menuId > 0) {
                MobMenuItem menuItem = GameConfigManager.getInstance().getMobMenu().getMobMenuItemById(menuId);
                menuId = -1;
                if (menuItem != null) {
                    Intent localIntent = new Intent("com.caldaza.broadcast");
                    localIntent.putExtra("category", menuItem.getCommand());
                    localIntent.putExtra("data", menuItem.getParams());
                    LocalBroadcastManager.getInstance(activity.getApplicationContext())
                            .sendBroadcast(localIntent);
                    return;
                }
            }
            String popup = queuePopups.get(0);
            Log.d(TAG, "Show popup: " + popup);
            queuePopups.remove(0);
            if (POPUP_HELLO.equalsIgnoreCase(popup)) {
                // When the count is 2 or more, the entry is dropped and nothing in this call moves
                // the queue on.
                if (countShowHello < 2) {
                    // The banner stays 4000 + 500 ms; after it hides, the login is marked done and
                    // the queue continues.
                    showHello(activity, 4 * 1000, new Runnable() {
                        @Override
                        public void run() {
                            loginProcessDone = true;
                            showPopup();
                            Log.d(TAG, "showHello 3:");
                        }
                    });
                }
            } else if (POPUP_ACCOUNT.equalsIgnoreCase(popup)) {
                // The dialog is created on the current activity's UI thread but with the host as
                // its context; an older dialog is dismissed first, and errors from that dismiss
                // are ignored.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                        dialog = new CaldaZaUpgradeDialog(activity);
                        dialog.setCancelable(false);
                        dialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.hideLoading();
                                // The queue resumes one second after cancel, once the loading
                                // indicator is hidden.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPopup();
                                    }
                                }, 1 * 1000);

                            }
                        });
                        dialog.show();
                    }
                });
            } else if (POPUP_NTFS.equalsIgnoreCase(popup)) {
                // Picks the matching menu item with the highest priority, and a tie keeps the
                // earlier one; for example priorities [3, 5, 5] select index 1. Its command is
                // broadcast 500 ms after close(false), and with no match the dashboard opens after
                // the same delay.
                ArrayList<Integer> ids = Utils.getNtfs(getApplicationContext());
                ArrayList<MobMenuItem> menuItems = GameConfigManager.getInstance()
                        .getMobMenu()
                        .getMobMenuItemsByIds(ids);
                if (menuItems.size() > 0 && !menuItems.isEmpty()) {
                    MobMenuItem menuItem = menuItems.get(0);
                    for (int i = 1; i < menuItems.size(); i++) {
                        if (menuItems.get(i).getPriority() > menuItem.getPriority()) {
                            menuItem = menuItems.get(i);
                            Log.e(TAG, "menuItem value:" + menuItem);
                        }
                    }
                    close(false);
                    final MobMenuItem fMenuItem = menuItem;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent localIntent = new Intent("com.caldaza.broadcast");
                            localIntent.putExtra("category", fMenuItem.getCommand());
                            localIntent.putExtra("data", fMenuItem.getParams());
                            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                                    .sendBroadcast(localIntent);
                        }
                    }, 500);
                } else {
                    close(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dashboard();
                        }
                    }, 500);
                }
            } else if (POPUP_FLOAT_BUTTON.equalsIgnoreCase(popup)) {
                // Allows the float button, asks for it, and moves on at once.
                shouldShowFloatButton = true;
                Intent i = new Intent("com.caldaza.broadcast");
                i.putExtra("category", "float_button");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                showPopup();
            } else if (POPUP_ADS.equalsIgnoreCase(popup)) {
                // Creates the PopupAd if needed, then checks again after one second: without
                // overlay permission, or when logged in with a loaded ad but the upgrade dialog,
                // offer wall or social dialog is showing, the entry is put back for a later run.
                // Meanwhile the queue continues immediately.
                Log.d(TAG, "go inside POPUP_ADS");
                shouldShowFloatButton = true;
                if (popupAd == null) {
                    popupAd = new PopupAd(activity);
                    if (adStatus != StatusAd.AD_LOADING || adStatus != StatusAd.AD_OPENED) {
                        popupAd.loadAd();
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "showPopup Ads");
                        if (!Utils.canDrawOverApp(activity)) {
                            queuePopups.add(POPUP_ADS);
                        } else if (isLoggedIn()) {
                            if (adStatus == StatusAd.AD_LOADED) {
                                if (dialog != null) {
                                    if (!dialog.isShowing()) {
                                        if (!offerWall.isShowing()) {
                                            if (!isShowSocialDialog) {
                                                adStatus = StatusAd.AD_SHOWING;
                                                popupAd.show();
                                            } else {
                                                queuePopups.add(POPUP_ADS);
                                            }
                                        } else {
                                            queuePopups.add(POPUP_ADS);
                                        }
                                    } else {
                                        queuePopups.add(POPUP_ADS);
                                    }
                                } else {
                                    if (!offerWall.isShowing()) {
                                        if (!isShowSocialDialog) {
                                            adStatus = StatusAd.AD_SHOWING;
                                            popupAd.show();
                                        } else {
                                            queuePopups.add(POPUP_ADS);
                                        }
                                    } else {
                                        queuePopups.add(POPUP_ADS);
                                    }
                                }
                            }
                        }
                    }
                }, 1 * 1000);
                showPopup();
            }
        }
    }

    /**
     * Needs the shared_pref_show_ads preference to be true (its default is false) and an existing
     * PopupAd. A new load starts only from INIT, CLOSED or ERROR; any other state just runs the
     * queue. A finished load queues an ads entry and runs the queue.
     */
    private void doLoadPopupAds() {
        boolean showAds = Preference.getBoolean(activity, "shared_pref_show_ads", false);
        if (showAds && popupAd != null) {
            if (adStatus != StatusAd.AD_LOADING && adStatus != StatusAd.AD_OPENED &&
                    adStatus != StatusAd.AD_SHOWING &&
                    adStatus != StatusAd.AD_LOADED) {
                popupAd.loadAd();
                adStatus = StatusAd.AD_LOADING;
                Log.d(TAG, "Ads loading....");
                popupAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "Ads loaded!");
                        adStatus = StatusAd.AD_LOADED;
                        queuePopups.add(POPUP_ADS);
                        showPopup();
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "onAdClosed");
                        adStatus = StatusAd.AD_CLOSED;
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, "onAdOpened ");
                        adStatus = StatusAd.AD_OPENED;
                    }

                    @Override
                    public void onAdLoadedError(int errorCode,
                                                String errorMessage) {
                        Log.d(TAG, "Load ad error: " + errorMessage);
                        adStatus = StatusAd.AD_ERROR;
                    }
                });
            } else {
                showPopup();
            }
        }
    }

    /**
     * Ad lifecycle as tracked here: LOADING after a load starts, LOADED or ERROR when it ends,
     * SHOWING once showPopup displays it, then OPENED and CLOSED from the ad's own callbacks.
     */
    private enum StatusAd {
        AD_INIT,
        AD_LOADING,
        AD_OPENED,
        AD_LOADED,
        AD_CLOSED,
        AD_ERROR,
        AD_SHOWING
    }

    /**
     * Shared by doLoadPopupAds, its listener and the ads branch of showPopup; it begins at INIT
     * before any load.
     */
    private StatusAd adStatus = StatusAd.AD_INIT;

    /**
     * Fetches user info with the current token. On success with non-null info the wrapper's
     * onLoginSuccessful runs with the account id and token; on failure the session is logged out
     * and error 10000 goes to the host.
     */
    private void handleLogin() {
        Log.e(TAG, "Fuck");
        new GetInfoAfterAuthenTask(new GetInfoAfterAuthenTask.Listener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Stored even when null, in which case no login callback fires.
                GameConfigManager.getInstance().setUserInfo(userInfo);
                if (userInfo != null) {
                    String accountId = GameConfigManager.getInstance().getUserInfo().getUser().getAccountId();
                    String accessToken = GameConfigManager.getInstance().getAccessToken();
                    mListener.onLoginSuccessful(accountId, accessToken);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                logout(true);
                mListener.onError(10000, "Unable to login to CaldaZa server");
            }
        }).execute();
    }

    /**
     * Reports purchase revenue the same way the wrapper does but forwards nothing; its login and
     * error callbacks are empty.
     */
    CaldaZaListener mDefaultListener = new CaldaZaListener() {
        @Override
        public void onLoginSuccessful(String accID, String token) {

        }

        @Override
        public void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                                    String orderTime, String platformPrice, String gamePrice, String state,
                                    String game_role_id, String game_area_id, String is_sandbox) {
            try {
                double revenueValue = 0.01 * Double.parseDouble(platformPrice);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", revenueValue);
                eventValue.put("af_content_type", "category_rev");
                eventValue.put("af_content_id", "123456");
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(currentActivity.getApplicationContext(),
                        "af_purchase", eventValue
                );
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(int errorCode, String message) {

        }
    };

    /**
     * Registered on the application, so it sees every activity; most of the work is limited to the
     * host by the equals checks.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private final String TAG = Application.ActivityLifecycleCallbacks.class.getSimpleName();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
            currentActivity = activity;
            if (activity.equals(CaldaZaSDK.activity)) {
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i(TAG, "onActivityStarted:" + activity.getClass().getSimpleName());
            currentActivity = activity;
            if (activity.equals(CaldaZaSDK.activity)) {

            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i(TAG, "onActivityResumed:" + activity.getClass().getSimpleName());

            currentActivity = activity;
            // On each host resume: request storage permission, fetch the config if missing,
            // register the UI receiver, start cookie sync, ask for the float button, run a pending
            // queue step, load ads and start the accelerometer.
            if (activity.equals(CaldaZaSDK.activity)) {
                Log.d(TAG, "menu-id onActivityResumed:" + menuId);
                requestReadExternalPermission();
                Game config = GameConfigManager.getInstance().getGameConfig();
                if (config == null) {
                    getGameInfoRemote();
                }
                // Registered on every resume and removed on every pause, so UI commands are
                // handled only while the host is in the foreground.
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(
                        mMessageReceiver,
                        new IntentFilter("com.caldaza.broadcast")
                );

                CookieSyncManager.getInstance().startSync();

                Intent i = new Intent("com.caldaza.broadcast");
                i.putExtra("category", "float_button");
                LocalBroadcastManager.getInstance(CaldaZaSDK.activity).sendBroadcast(i);

                Log.d(TAG, "shouldShowPopup:" + shouldShowPopup);
                // Runs one queue step and then clears the flag, so it runs once per upgrade-info
                // broadcast.
                if (shouldShowPopup) {
                    showPopup();
                    shouldShowPopup = false;
                }

                Log.e(TAG, "isShowAds: " + isShowAds);
                // Ads load only when logged in, when no payment has happened since the host was
                // created, and when no upgrade dialog is showing.
                if (isLoggedIn() && isShowAds && isShowPopupUpgrade()) {
                    Log.e(TAG, "Go inside :" + isShowAds + ", isShowPopupUpgrade():" + isShowPopupUpgrade());
                    doLoadPopupAds();
                }
                if (accelerometerPresent) {
                    sensorManager.registerListener(accelerometerListener, accelerometerSensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }

        // Uses the static host activity to request the permission, not the activity passed to the
        // lifecycle callback.
        @SuppressLint("InlinedApi")
        private void requestReadExternalPermission() {
            boolean grantedReadStorage = PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!grantedReadStorage) {
                PermissionUtils.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(TAG, "onActivityPaused:" + activity.getClass().getSimpleName());
            currentActivity = activity;
            // Reverses what resume set up: sensor listener, float button, cookie sync and the UI
            // receiver.
            if (activity.equals(CaldaZaSDK.activity)) {
                if (accelerometerPresent) {
                    sensorManager.unregisterListener(accelerometerListener);
                }
                CaldaZaHelper.hideFloatButton();
                CookieSyncManager.getInstance().stopSync();
                LocalBroadcastManager.getInstance(activity.getApplicationContext())
                        .unregisterReceiver(mMessageReceiver);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i(TAG, "onActivityStopped:" + activity.getClass().getSimpleName());
            if (activity.equals(CaldaZaSDK.activity)) {
                CaldaZaHelper.hideFloatButton();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            if (activity.equals(CaldaZaSDK.activity)) {

            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "onActivityDestroyed:" + activity.getClass().getSimpleName());
            if (activity.equals(CaldaZaSDK.activity)) {
                // isShowAds is reset only when the destroyed host's simple class name is neither
                // of these two names.
                if (!(activity.getClass().getSimpleName().equals("CaldaZaActivity")) && !(activity.getClass().getSimpleName().equals("FacebookActivity"))) {
                    isShowAds = true;
                }
                Log.i(TAG, "removeAllCookie");
                // The push service and the global receiver are removed here, so init must run
                // again to register them.
                CaldaZaGCMIntentService.destroy(activity);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(mGlobalMessageReceiver);
            }
        }
    };
    /**
     * Dispatches UI commands by the broadcast's category extra; it is active only between the
     * host's resume and pause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "BroadcastReceiver::onReceive");
            String category = intent.getStringExtra("category");
            Log.e(TAG, "category:" + category);

            // Broadcasts without a category are ignored.
            if (category == null) {
            } else if ("dashboard".equalsIgnoreCase(category)) {
                final String data = intent.getStringExtra("data");
                // Non-empty data goes to the JSON-driven dashboard, and its parse errors are
                // printed; otherwise the plain dashboard opens.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        CaldaZaSDK.this.dashboard(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CaldaZaSDK.this.dashboard();
                }
            } else if ("float_button".equalsIgnoreCase(category)) {
                String msg = intent.getStringExtra("message");
                Log.d(TAG, "message:" + msg);
                // Only the message "hide" hides the button; any other message, including none,
                // goes through the show checks.
                if ("hide".equalsIgnoreCase(msg)) {
                    Log.d(TAG, "Da vao day");
                    CaldaZaHelper.hideFloatButton();
                } else {
                    Log.d(TAG, "alo alo : " + Utils.isDashboardEnabled(activity));
                    // Showing needs a config, a login, a closed offer wall, an enabled dashboard,
                    // the shouldShowFloatButton gate and no social dialog.
                    if (GameConfigManager.getInstance().getGameConfig() != null && isLoggedIn()
                            && !offerWall.isShowing() && Utils.isDashboardEnabled(activity) && shouldShowFloatButton)
                            {
                        if(!isShowSocialDialog) {
                            if (GameConfigManager.getInstance().isHasUnreadNotifications()
                                    && Preference.getBoolean(activity, "shared_pref_hide_float_button", true)) {
                                CaldaZaHelper.notifyFloatButton();
                            }
                            long currentTimeMilisecond = Calendar.getInstance().getTimeInMillis();
                            // -1 means the button was never dismissed, so it shows. If it was
                            // dismissed 30 h ago, 108,000,000 ≥ 86,400,000 so it shows and the
                            // stored time is cleared; if only 5 h ago, it stays hidden. The log
                            // shows whole hours by integer division.
                            long dismissTime = Preference.getLong(activity, "shared_pref_float_button_dismiss_time", -1);
                            if (dismissTime < 0) {
                                CaldaZaHelper.showFloatButton();
                            } else {
                                long totalTime = currentTimeMilisecond - dismissTime;
                                LogUtils.log(activity, TAG, String.format("total time float button dismissed: %s hours", totalTime / (60 * 60 * 1000L)));
                                if (totalTime >= TIMEOUT_DISMISS_FLOAT_BUTTON) {
                                    CaldaZaHelper.showFloatButton();
                                    Preference.remove(activity, "shared_pref_float_button_dismiss_time");
                                }
                            }
                        }
                    }
                }
            } else if ("gcm".equalsIgnoreCase(category)) {
                // A push message only adds the notification mark to the float button, under the
                // same conditions minus the gate and the social dialog check.
                if (GameConfigManager.getInstance().getGameConfig() != null && isLoggedIn()
                        && !offerWall.isShowing() && Utils.isDashboardEnabled(activity)) {
                    CaldaZaHelper.notifyFloatButton();
                }
            } else if ("mobOpenOfferWall".equalsIgnoreCase(category)) {
                showOfferWall();
            } else if ("mobOpenFanPage".equalsIgnoreCase(category)) {
                String params = intent.getStringExtra("data");
                CmdDashboard.getInstance().mobOpenFBFanpage(activity, params);
            } else if ("mobOpenGroup".equalsIgnoreCase(category)) {
                String params = intent.getStringExtra("data");
                CmdDashboard.getInstance().mobOpenFBGroup(activity, params);
            } else if ("mobOpenBrowser".equalsIgnoreCase(category)) {
                String params = intent.getStringExtra("data");
                CmdDashboard.getInstance().mobOpenBrowser(activity, params);
            }else if ("CaldaZaUpgradeDialog.btnUpgradeInfo".equalsIgnoreCase(category)) {
                // The queue is not run here; the next resume of the host runs one step.
                shouldShowPopup = true;
            }
        }
    };


    /**
     * Shows the banner for the default time with no follow-up action.
     */
    public void showHello(Activity activity) {
        showHello(activity, DEFAULT_HELLO_TIMEOUT, null);
    }

    /**
     * Returns when activity is null or a banner is already up. The view is built and added on the
     * UI thread, and hiding is scheduled separately for duration + 500 ms, after which
     * afterHideRunnable runs. new Handler() binds to the calling thread's Looper, so this must be
     * called from a thread that has one, such as the main thread.
     */
    public void showHello(final Activity activity, long duration, final Runnable afterHideRunnable) {
        try {
            if (activity == null || isShowingHello) {
                return;
            }
            // Read on the calling thread before posting; an exception here is caught below, and
            // the hide is still scheduled afterwards.
            String username = GameConfigManager.getInstance().getUserInfo().getUser().getUserName();
            Log.i(TAG, "showHello:" + username);
            activity.runOnUiThread(new Runnable() {
                @SuppressLint("InflateParams")
                @Override
                public void run() {
                    Utils.hideLoading();
                    ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Stored in the static helloView so hideHello can remove it later; each call
                    // replaces the reference.
                    helloView = inflater.inflate(R.layout.layout_processing, null);
                    ImageView img = (ImageView) helloView.findViewById(R.id.imv_loading);
                    Drawable imgDrawable = Res.drawable(activity, R.drawable.logo_sm);
                    img.setImageDrawable(imgDrawable);
                    TextView tv = (TextView) helloView.findViewById(R.id.txt_status);
                    tv.setText(Res.string(activity, R.string.hello) + ", "+username);

                    // The coin row is visible only when coin > 0 and then shows, for example,
                    // "+20" for 20; any failure reading the daily data leaves the row as inflated.
                    try {
                        UserInfo.UserDaily userDaily = GameConfigManager.getInstance().getUserInfo().getUserDaily();
                        String title = userDaily.getTitle();
                        int coin = userDaily.getCoin();
                        if (coin > 0) {
                            helloView.findViewById(R.id.layout_mobcoin).setVisibility(View.VISIBLE);
                            TextView tvMobCoinActivity = (TextView) helloView.findViewById(R.id.txt_mobcoin_activity);
                            tvMobCoinActivity.setText(title);
                            TextView tvMobCoin = (TextView) helloView.findViewById(R.id.txt_mobcoin_value);
                            tvMobCoin.setText("+" + coin);
                        } else {
                            helloView.findViewById(R.id.layout_mobcoin).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                    rootView.addView(helloView);
                    helloView.startAnimation(AnimationUtils
                            .loadAnimation(activity, R.anim.top_in));
                    // The flag and count change only after the view is added, so they stay
                    // unchanged if the show runnable fails earlier.
                    isShowingHello = true;
                    countShowHello++;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideHello(activity, true);
                    if (afterHideRunnable != null) {
                        afterHideRunnable.run();
                    }
                }
            }, 500 + duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the flag at once, so showPopup can go on while the exit animation runs. The animated
     * path removes the view when the animation ends, and the other path removes it immediately and
     * ignores errors.
     */
    public void hideHello(final Activity activity, boolean isAnimated) {
        isShowingHello = false;
        countShowHello++;
        if (isAnimated) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                            rootView.removeView(helloView);
                        }
                    });
                    helloView.startAnimation(animation);
                }
            });
        } else {
            try {
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                rootView.removeView(helloView);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Registered at init for the app's lifetime: login runs handleLogin, payment results go to the
     * wrapper listener, and reload tells CaldaZaActivity to reload.
     */
    private BroadcastReceiver mGlobalMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "GlobalMessageReceiver::onReceive");
            String category = intent.getStringExtra("category");
            Log.d(TAG, "GlobalMessageReceiver::onReceive " + category);
            if (category == null) {
            } else if ("login".equalsIgnoreCase(category)) {
                handleLogin();
            } else if ("payment".equalsIgnoreCase(category)) {
                // A missing status extra counts as failure and is reported as error 10002 with the
                // broadcast's message.
                boolean success = intent.getBooleanExtra("status", false);
                if (success) {
                    String userId = intent.getStringExtra("user_id");
                    String orderId = intent.getStringExtra("order_id");
                    String orderProduct = intent.getStringExtra("order_product");
                    String orderInfo = intent.getStringExtra("order_info");
                    String orderTime = intent.getStringExtra("order_time");
                    String platformPrice = intent.getStringExtra("platform_price");
                    String gamePrice = intent.getStringExtra("game_price");
                    String state = intent.getStringExtra("state");
                    String game_role_id = intent.getStringExtra("game_role_id");
                    String game_area_id = intent.getStringExtra("game_area_id");
                    String is_sandbox = intent.getStringExtra("is_sandbox");
                    // The extras go through in the listener's parameter order, and any missing one
                    // arrives as null.
                    mListener.onPaySuccessful(userId, orderId, orderProduct, orderInfo, orderTime,
                            platformPrice, gamePrice, state, game_role_id, game_area_id, is_sandbox);
                } else {
                    String message = intent.getStringExtra("message");
                    mListener.onError(10002, message);
                }
            } else if ("reload".equalsIgnoreCase(category)) {
                CaldaZaActivity.shouldReload = true;
            }

        }
    };
}
