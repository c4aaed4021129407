/*
 * Runs one GET for the game config off the main thread, parses it into a Game, and reports on the
 * main thread; any failure, from the network or the JSON, goes to onFailure instead.
 */
package com.caldaza.api;

import android.os.AsyncTask;
import android.util.Log;

import com.caldaza.CaldaZaSDK;
import com.caldaza.model.Game;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Preference;
import com.caldaza.utils.Utils;

import org.json.JSONObject;

/**
 * Fetches the game config for the app key and keeps its ads switch in shared_pref_show_ads.
 * The listener hears on the main thread.
 */
public class GetInfoBeforeAuthenTask extends AsyncTask<Void, Void, Game> {
    private static final String TAG = GetInfoBeforeAuthenTask.class.getSimpleName();

    public interface Listener {
        void onSuccess(Game config);

        void onFailure(Throwable t);
    }

    private final Listener mListener;
    private Throwable mError;

    public GetInfoBeforeAuthenTask(Listener listener) {
        mListener = listener;
    }

    @Override
    protected Game doInBackground(Void... params) {
        try {
            return new Game(new JSONObject(Api.call(Constants.URL_GAME_CONFIG, Utils.getMobHeaders(CaldaZaSDK.getApplicationContext()), null)));
        } catch (Exception e) {
            // The error is kept for onPostExecute, which checks it rather than the null result to
            // tell failure from success.
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Game game) {
        if (mError != null) {
            mListener.onFailure(mError);
        } else {
            Log.i(TAG, "game config: dashboard=" + game.isDashboardEnabled() + ";show_ads=" + game.isShowAds());
            // The switch is stored before onSuccess, so a listener reading the preference already
            // sees the new value.
            Preference.putBoolean(CaldaZaSDK.getApplicationContext(), "shared_pref_show_ads", game.isShowAds());
            mListener.onSuccess(game);
        }
    }
}
