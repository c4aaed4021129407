/*
 * Holds an Activity and a view-type setting, reached through a lazily created static instance or
 * built directly. Only the first call to getInstance stores its Activity; later calls return that
 * same instance and ignore their argument.
 */
package com.caldaza.ads.utils;

import android.app.Activity;
import android.view.View;

import com.caldaza.ads.views.GifImageView;

public class ViewUtils {
  private static final String TAG = "ViewUtils";
  private static ViewUtils instance = null;
  private Activity activity;
  private ViewType viewType = ViewType.SINGLE;

  /**
   * Returns this so calls can be chained.
   */
  public ViewUtils setViewType(ViewType viewType) {
    this.viewType = viewType;
    return this;
  }

  public ViewUtils(Activity activity) {
    this.activity = activity;
  }

  public static ViewUtils getInstance(Activity context) {
    if (instance == null) {
      instance = new ViewUtils(context);
    }
    return instance;
  }

  public enum ViewType {
    SINGLE,//view group only contains one child view
    CONTAIN_MORE_VIEW
  }

  public ViewUtils updateViewLayoutParamByImageSize(View parentView, GifImageView imageView, byte[] data) {
    return this;
  }
}
