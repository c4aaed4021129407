package com.caldaza.component;

import com.caldaza.ads.AdsManager;
import com.caldaza.model.Game;
import com.caldaza.model.MobMenu;
import com.caldaza.model.UserInfo;

/**
 * Holds the SDK's session: the app key, the game config, the access token and the user info.
 */
public class GameConfigManager {
    private static GameConfigManager instance;

    private String appKey;
    private Game gameConfig;
    private String accessToken;
    private UserInfo userInfo;

    public static GameConfigManager getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new GameConfigManager();
        }
        return instance;
    }

    /**
     * The ads library sends the same key.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
        // Passed on at each set, so the ads library and the SDK hold the same key.
        AdsManager.setApiKey(appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public Game getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(Game gameConfig) {
        this.gameConfig = gameConfig;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The config's menu; empty until the config has arrived.
     */
    public MobMenu getMobMenu() {
        // A new empty menu is returned on each call until the config arrives.
        return gameConfig == null ? new MobMenu() : gameConfig.getMobMenu();
    }

    public boolean isHasUnreadNotifications() {
        // False while no user is set; only a positive count means unread notifications.
        return userInfo != null && userInfo.getUnreadNotifications() > 0;
    }
}
