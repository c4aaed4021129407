/*
 * Parses the popup ad answer from JSON text into fields read through getters; items are parsed one
 * by one into MAdItem, in the server's order.
 */
package com.caldaza.ads.models;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The popup ad answer: status (1 custom popup, 2 AdMob), popup type, AdMob key and banners.
 */
public class MAd {
    private int status;
    private String error;
    private int popupType;
    private String pubKeyAdmob;
    /**
     * In ms; kept when the answer has no auto_slide.
     */
    private int autoSlideTime = 3000;
    private ArrayList<MAdItem> adItems = new ArrayList<>();

    /**
     * Malformed JSON text throws here; missing keys leave the field defaults.
     */
    public MAd(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);
        // A key present with a value that is not a number makes getInt throw, so the whole parse
        // fails.
        if (jsonObj.has("status")) this.status = jsonObj.getInt("status");
        if (jsonObj.has("error")) this.error = jsonObj.getString("error");
        if (jsonObj.has("popup_type")) this.popupType = jsonObj.getInt("popup_type");
        if (jsonObj.has("admob_key")) this.pubKeyAdmob = jsonObj.getString("admob_key");
        // Server value is in seconds.
        if (jsonObj.has("auto_slide")) this.autoSlideTime = jsonObj.getInt("auto_slide") * 1000;
        if (jsonObj.has("items")) {
            JSONArray jsonArray = jsonObj.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element throws here, so one bad item fails the whole answer.
                adItems.add(new MAdItem(jsonArray.getJSONObject(i)));
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getPubKeyAdmob() {
        return pubKeyAdmob;
    }

    public ArrayList<MAdItem> getAdItems() {
        return adItems;
    }

    public boolean hasError() {
        // A null or empty error string counts as no error.
        return !TextUtils.isEmpty(error);
    }

    public String getError() {
        return error;
    }

    public int getAutoSlideTime() {
        return autoSlideTime;
    }
}
