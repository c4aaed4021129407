/*
 * Reads the platform's game config from JSON. A missing flag reads as false, and a missing menu
 * array gives an empty MobMenu.
 */
package com.caldaza.model;

import org.json.JSONObject;

/**
 * The game config the platform gives for the app key.
 */
public class Game {
    private boolean dashboardEnabled;
    private boolean showAds;
    private MobMenu mobMenu;

    public Game(JSONObject json) {
        dashboardEnabled = json.optBoolean("dashboard_enabled");
        showAds = json.optBoolean("show_ads");
        mobMenu = new MobMenu(json.optJSONArray("menu"));
    }

    public boolean isDashboardEnabled() {
        return dashboardEnabled;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public MobMenu getMobMenu() {
        return mobMenu;
    }
}
