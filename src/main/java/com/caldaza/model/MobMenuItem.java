package com.caldaza.model;

import org.json.JSONObject;

/**
 * One entry of the game's menu: choosing it broadcasts its command with its params as data.
 */
public class MobMenuItem {
    private int id;
    private String title;
    private String command;
    private String params;
    private int priority;

    public MobMenuItem(JSONObject json) {
        // Missing numbers read as 0 and missing strings as empty, so an item without an id matches
        // id 0.
        id = json.optInt("id");
        title = json.optString("title");
        command = json.optString("command");
        params = json.optString("params");
        priority = json.optInt("priority");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCommand() {
        return command;
    }

    public String getParams() {
        return params;
    }

    public int getPriority() {
        return priority;
    }
}
