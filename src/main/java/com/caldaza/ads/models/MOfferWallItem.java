/*
 * Holds one offer wall app parsed from a JSON object; the featured flag and banner bytes are not
 * in the JSON and are set afterwards through setters.
 */
package com.caldaza.ads.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the offer wall, featured (banner) or normal (icon).
 */
public class MOfferWallItem {
    /**
     * False unless setFeatured(true) is called.
     */
    private boolean isFeatured;
    private String bannerUrl;
    private byte[] bannerData;
    private String postBackUrl;
    private String packageName;
    private String name;
    /**
     * Kept as text exactly as sent; "0" when count_downloaded is absent.
     */
    private String countDownloaded = "0";
    private int coin;
    private String appIconUrl;

    /**
     * Missing keys leave the field defaults.
     */
    public MOfferWallItem(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("banner")) this.bannerUrl = jsonObj.getString("banner");
        if (jsonObj.has("post_back")) this.postBackUrl = jsonObj.getString("post_back");
        if (jsonObj.has("package_name")) this.packageName = jsonObj.getString("package_name");
        if (jsonObj.has("name")) this.name = jsonObj.getString("name");
        if (jsonObj.has("count_downloaded")) this.countDownloaded = jsonObj.getString("count_downloaded");
        // getInt also accepts a numeric string; any other value throws JSONException.
        if (jsonObj.has("coin")) this.coin = jsonObj.getInt("coin");
        // Null when the icon key is absent.
        if (jsonObj.has("icon")) this.appIconUrl = jsonObj.getString("icon");
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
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

    public String getName() {
        return name;
    }

    public String getCountDownloaded() {
        return countDownloaded;
    }

    public int getCoin() {
        return coin;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }
}
