package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in, not served): the Facebook
 * screens' activity results are handed to it. It keeps the request codes it was handed; no
 * Facebook login happens, so no callback fires.
 */
public class CallbackManager {
    public final List<Integer> requestCodes = new ArrayList<>();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        requestCodes.add(requestCode);
        // This always gives false, unlike Facebook's, which gives true for a request code it
        // handles.
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
