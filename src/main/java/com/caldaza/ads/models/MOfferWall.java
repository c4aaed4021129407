/*
 * Turns an offer-wall response, given as a JSON string or object, into a status code, error text,
 * auto-slide interval, a multi-featured flag and two item lists. Both parsing constructors go
 * through init, which sets each scalar only when its key is present and otherwise keeps the
 * field's default. Items from the "featured" array are marked featured and items from "normal" are
 * not. The no-argument constructor leaves both lists null until a setter fills them.
 */
package com.caldaza.ads.models;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MOfferWall {
  private int status;
  private String error;
  /**
   * Milliseconds; stays 3000 when the response has no auto_slide key.
   */
  private int autoSlideTime = 3000;
  private boolean isMultiFeaturedBanner;
  private ArrayList<MOfferWallItem> featuredItems;
  private ArrayList<MOfferWallItem> items;

  public MOfferWall() {
  }

  public MOfferWall(String jsonStr) throws JSONException {
    JSONObject jsonObj = new JSONObject(jsonStr);
    init(jsonObj);
  }

  public MOfferWall(JSONObject jsonObj) throws JSONException {
    init(jsonObj);
  }

  private void init(JSONObject jsonObj) throws JSONException {
    if (jsonObj.has("status")) this.status = jsonObj.getInt("status");
    if (jsonObj.has("error")) this.error = jsonObj.getString("error");
    if (jsonObj.has("multiple_featured")) this.isMultiFeaturedBanner = jsonObj.getBoolean("multiple_featured");
    // The value is multiplied up to milliseconds, so auto_slide 5 becomes 5000.
    if (jsonObj.has("auto_slide")) this.autoSlideTime = jsonObj.getInt("auto_slide") * 1000;

    // Created before parsing, so the list is empty rather than null even when the array is missing
    // or malformed.
    featuredItems = new ArrayList<>();
    try {
      // A missing or non-array "featured" key throws here and leaves the list empty.
      JSONArray jsonArray = jsonObj.getJSONArray("featured");
      for (int i = 0; i < jsonArray.length(); i++) {
        // An entry that fails to parse as an item is skipped, and the rest of the array still
        // loads.
        try {
          MOfferWallItem item = new MOfferWallItem(jsonArray.getJSONObject(i));
          item.setFeatured(true);
          featuredItems.add(item);
        } catch (JSONException ignored) {
        }
      }
    } catch (Exception ignored) {

    }

    items = new ArrayList<>();
    try {
      // Same rules as the featured loop, except that a missing "normal" array has its stack trace
      // printed.
      JSONArray jsonArray = jsonObj.getJSONArray("normal");
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          MOfferWallItem item = new MOfferWallItem(jsonArray.getJSONObject(i));
          item.setFeatured(false);
          items.add(item);
        } catch (JSONException ignored) {
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * True for any non-null, non-empty error string, whether parsed or set.
   */
  public boolean hasError() {
    return !TextUtils.isEmpty(error);
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  public int getAutoSlideTime() {
    return autoSlideTime;
  }

  public void setAutoSlideTime(int autoSlideTime) {
    this.autoSlideTime = autoSlideTime;
  }

  public boolean isMultiFeatured() {
    return isMultiFeaturedBanner;
  }

  public void setMultiFeaturedBanner(boolean isMultiFeaturedBanner) {
    this.isMultiFeaturedBanner = isMultiFeaturedBanner;
  }

  /**
   * Handles the null list left by the no-argument constructor as well as an empty one.
   */
  public boolean hasFeaturedItems(){
    return (featuredItems != null && featuredItems.size() > 0);
  }
  public ArrayList<MOfferWallItem> getFeaturedItems() {
    return featuredItems;
  }

  public ArrayList<MOfferWallItem> getItems() {
    return items;
  }

  public void setItems(ArrayList<MOfferWallItem> items) {
    this.items = items;
  }
}
