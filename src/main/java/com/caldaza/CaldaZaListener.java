package com.caldaza;

/**
 * The game's callbacks. CaldaZaSDK wraps the listener it is given, runs its own login and
 * payment work, then forwards onLoginSuccessful, onPaySuccessful and onError.
 */
public interface CaldaZaListener {
    /**
     * Forwarded after the SDK's own login work is done.
     */
    void onLoginSuccessful(String accountId, String accessToken);

    /**
     * Every value, prices and the sandbox flag included, arrives as a string.
     */
    void onPaySuccessful(String userId, String orderId, String orderProduct, String orderInfo,
                         String orderTime, String platformPrice, String gamePrice, String state,
                         String game_role_id, String game_area_id, String is_sandbox);

    void onError(int errorCode, String message);
}
