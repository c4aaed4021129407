package com.caldaza.component;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Google sign-in: the sign-in screen's activity result (request code 0) is handed to Google
 * Sign-In, which reads the signed-in account from it.
 */
public class GoogleAuthManager {
    private static final String TAG = GoogleAuthManager.class.getSimpleName();
    private static GoogleAuthManager INSTANCE;

    public static GoogleAuthManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GoogleAuthManager();
        }
        return INSTANCE;
    }

    private GoogleAuthManager() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is read, whatever its request code; the account is only logged, not stored.
        String accountId = GoogleSignIn.getSignedInAccountFromIntent(data);
        Log.i(TAG, "onActivityResult:" + requestCode + ";account=" + accountId);
    }
}
