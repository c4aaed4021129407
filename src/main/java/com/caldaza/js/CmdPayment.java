package com.caldaza.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.vending.billing.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment results: the store's purchase result (request code 10001) and the payment page's
 * result both become the "payment" broadcast that CaldaZaSDK hands to the game.
 */
public class CmdPayment {
    private static final String TAG = CmdPayment.class.getSimpleName();
    /**
     * Order fields copied into the broadcast under the same names. A field the result lacks
     * becomes a null extra.
     */
    private static final String[] FIELDS = {"user_id", "order_id", "order_product", "order_info",
            "order_time", "platform_price", "game_price", "state", "game_role_id", "game_area_id",
            "is_sandbox"};
    private static CmdPayment INSTANCE;

    public static CmdPayment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CmdPayment();
        }
        return INSTANCE;
    }

    private CmdPayment() {
    }

    /**
     * A paid purchase carries its order in the purchase's developerPayload; anything else is a
     * failed payment with the store's message.
     */
    public void handleResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleResult:" + requestCode + ";" + resultCode);
        // The listener receives the store's outcome for this request. activity is final so the
        // listener can use it.
        InAppBilling.handleActivityResult(requestCode, resultCode, data,
                new InAppBilling.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid, String purchaseJson, String message) {
                        // If the purchase JSON or its payload fails to parse, result stays empty.
                        // The broadcast then carries status false and no fields.
                        JSONObject result = new JSONObject();
                        try {
                            if (paid) {
                                // The developer payload is itself a JSON string holding the order
                                // fields.
                                result = new JSONObject(new JSONObject(purchaseJson).getString("developerPayload"));
                            } else {
                                result.put("message", message);
                            }
                            // Put after the payload is read, so a status key inside the payload is
                            // overwritten.
                            result.put("status", paid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendPaymentResult(activity, result);
                    }
                });
    }

    /** The "payment" broadcast: status, and the order fields, or message on failure. */
    public static void sendPaymentResult(Context context, JSONObject result) {
        Intent intent = new Intent("com.caldaza.broadcast");
        intent.putExtra("category", "payment");
        intent.putExtra("status", result.optBoolean("status"));
        for (String field : FIELDS) {
            // The null default sends a missing field as a null extra, not as an empty string.
            intent.putExtra(field, result.optString(field, null));
        }
        intent.putExtra("message", result.optString("message", null));
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
