/*
 * Builds a form from the four values when created and posts it once in the background; the
 * platform's answer or the error is only logged, and no caller hears the outcome.
 */
package com.caldaza.api;

import android.os.AsyncTask;
import android.util.Log;

import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.Constants;
import com.caldaza.utils.Utils;

import okhttp3.FormBody;

/**
 * Saves the player's character (area and role) on the platform.
 */
public class SaveCharacterTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = SaveCharacterTask.class.getSimpleName();
    private final FormBody mBody;

    public SaveCharacterTask(String areaId, String areaName, String roleId, String roleName) {
        // The body is fixed at construction, so a task always sends the values it was made with.
        mBody = new FormBody.Builder()
                .add("area_id", areaId)
                .add("area_name", areaName)
                .add("role_id", roleId)
                .add("role_name", roleName)
                .build();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Log.i(TAG, Api.call(Constants.URL_SAVE_CHARACTER, Utils.getMobHeaders(CaldaZaSDK.getApplicationContext()), mBody));
        } catch (Exception e) {
            Log.i(TAG, "save character: " + e);
        }
        return null;
    }
}
