/*
 * Holds one banner's fields parsed from a JSON object of the popup ad answer; its image bytes are
 * set separately after parsing.
 */
package com.caldaza.ads.models;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One banner of a popup ad.
 */
public class MAdItem {
    private String bannerUrl;
    /**
     * Not read from JSON; stays null until setBannerData is called.
     */
    private byte[] bannerData;
    private String postBackUrl;
    private String packageName;
    private Uri externalUri;
    private String title;
    private int coin;

    /**
     * Missing keys leave the field defaults.
     */
    public MAdItem(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("banner")) this.bannerUrl = jsonObj.getString("banner");
        if (jsonObj.has("post_back")) this.postBackUrl = jsonObj.getString("post_back");
        if (jsonObj.has("package_name")) this.packageName = jsonObj.getString("package_name");
        // Parsed into a Uri once here; when external_url is absent the field stays null.
        if (jsonObj.has("external_url")) this.externalUri = Uri.parse(jsonObj.getString("external_url"));
        if (jsonObj.has("title")) this.title = jsonObj.getString("title");
        // 0 when the answer has no coin.
        if (jsonObj.has("coin")) this.coin = jsonObj.getInt("coin");
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public byte[] getBannerData() {
        return bannerData;
    }

    public void setBannerData(byte[] bannerData) {
        this.bannerData = bannerData;
    }

    public String getPostBackUrl() {
        return postBackUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getExternalUri() {
        return externalUri;
    }

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }
}
