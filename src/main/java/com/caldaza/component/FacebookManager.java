/*
 * Keeps one shared callback manager, made with the first getInstance call, so login callbacks
 * registered on it and the results forwarded here meet in the same object.
 */
package com.caldaza.component;

import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;

/**
 * Facebook sign-in: the Facebook screens' activity results (request codes 64206, 64207, 64210,
 * 64213) are handed to the Facebook SDK's callback manager.
 */
public class FacebookManager {
    private static final String TAG = FacebookManager.class.getSimpleName();
    private static FacebookManager INSTANCE;
    public final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FacebookManager();
        }
        return INSTANCE;
    }

    private FacebookManager() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult:" + requestCode);
        // Every result is forwarded whatever its request code; this class does no filtering.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
