/*
 * Each URL is DOMAIN plus a path, so changing DOMAIN moves all of them. For example, URL_LOGOUT's
 * path becomes /sdk/user/logout.
 */
package com.caldaza.utils;

/**
 * The platform's API endpoints and web pages.
 */
public class Constants {
    /**
     * The header names below are the keys that Utils.getMobHeaders fills.
     */
    public static final String DOMAIN = "https://api.example/sdk";

    public static final String URL_GAME_CONFIG = DOMAIN + "/game/config";
    public static final String URL_USER_INFO = DOMAIN + "/user/info";
    public static final String URL_LOGOUT = DOMAIN + "/user/logout";
    public static final String URL_SAVE_CHARACTER = DOMAIN + "/user/character";

    public static final String URL_USER = DOMAIN + "/page/user";
    public static final String URL_PAYMENT = DOMAIN + "/page/payment";
    public static final String URL_SOCIAL = DOMAIN + "/page/social";
    public static final String URL_ACCOUNT = DOMAIN + "/page/account";

    public static final String HEADER_APP_KEY = "mob-app-key";
    public static final String HEADER_ACCESS_TOKEN = "mob-access-token";
}
