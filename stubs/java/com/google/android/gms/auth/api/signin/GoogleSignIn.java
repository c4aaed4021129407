package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Sign-In (play-services-auth, not served): reads the sign-in screen's
 * result. It keeps the results it was handed and, as nobody signs in here, gives no account
 * (the real call gives a Task of GoogleSignInAccount; here the account id or null).
 */
public final class GoogleSignIn {
    public static final List<Intent> results = new ArrayList<>();

    private GoogleSignIn() {
    }

    public static String getSignedInAccountFromIntent(Intent data) {
        results.add(data);
        return null;
    }
}
