/*
 * Parses the user-info reply. The user object is required, so without it the constructor throws
 * JSONException. The daily greeting and the unread count are optional: a missing greeting still
 * gives a UserDaily with 0 and null fields, and a missing count reads as 0.
 */
package com.caldaza.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the platform gives it for the access token.
 */
public class UserInfo {
    private User user;
    private UserDaily userDaily;
    private int unreadNotifications;

    public UserInfo(JSONObject json) throws JSONException {
        user = new User(json.getJSONObject("user"));
        userDaily = new UserDaily(json.optJSONObject("user_daily"));
        unreadNotifications = json.optInt("unread_notifications");
    }

    public User getUser() {
        return user;
    }

    public UserDaily getUserDaily() {
        return userDaily;
    }

    public int getUnreadNotifications() {
        return unreadNotifications;
    }

    /**
     * The user's ids and name are kept as strings, and an absent key reads as an empty string.
     */
    public static class User {
        private String userId;
        private String accountId;
        private String userName;

        User(JSONObject json) {
            userId = json.optString("user_id");
            accountId = json.optString("account_id");
            userName = json.optString("user_name");
        }

        public String getUserId() {
            return userId;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * Today's greeting: its type (2 or more asks for the account upgrade) and the coin earned.
     */
    public static class UserDaily {
        private int typeHello;
        private String title;
        private int coin;

        /**
         * Accepts null, so a missing user_daily leaves typeHello and coin at 0 and title null
         * instead of failing.
         */
        UserDaily(JSONObject json) {
            if (json != null) {
                typeHello = json.optInt("type_hello");
                title = json.optString("title");
                coin = json.optInt("coin");
            }
        }

        public int getTypeHello() {
            return typeHello;
        }

        public String getTitle() {
            return title;
        }

        public int getCoin() {
            return coin;
        }
    }
}
