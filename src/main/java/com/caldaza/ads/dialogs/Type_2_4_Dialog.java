/*
 * Shows a popup ad's banners as pages of an auto-scrolling pager inside an ad frame, with an
 * indicator that follows the selected page and a close button. onCreate builds it all from the MAd
 * given to the constructor, and the frame is resized to the first banner in a callback handed to
 * UpdateViewUtils. Tapping a banner posts the click back, opens its app or link and dismisses the
 * dialog.
 */
package com.caldaza.ads.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.caldaza.ads.R;
import com.caldaza.ads.helper.autoscrollviewpager.AutoScrollViewPager;
import com.caldaza.ads.models.MAd;
import com.caldaza.ads.models.MAdItem;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.TouchOutSideDialogContentDetector;
import com.caldaza.ads.utils.UpdateViewUtils;
import com.caldaza.ads.utils.Utils;
import com.caldaza.ads.views.MobImageView;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

/**
 * Dialog of popup types 2 and 4: the banners in an auto-scrolling pager inside the ad frame, which
 * is sized to the first banner, with the indicator below the frame.
 */
public class Type_2_4_Dialog extends BaseDialog {
    private final String TAG = Type_2_4_Dialog.class.getSimpleName();
    private AutoScrollViewPager viewPager;
    private ArrayList<MAdItem> adItems;
    private MobIndicator layoutIndicators;
    private GestureDetector gestureDetector;

    public Type_2_4_Dialog(Activity activity, MAd model) {
        super(activity, model);
        gestureDetector = new GestureDetector(activity, new TouchOutSideDialogContentDetector(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_2_4_);
        // Pages and frame sizing use each item's stored banner bytes; the banner URL is not
        // fetched here.
        adItems = model.getAdItems();
        layoutIndicators = (MobIndicator) findViewById(R.id.layout_indicators);
        // The count is set before initialize and equals the pager's getCount, adItems.size().
        layoutIndicators.setNumberOfItem(adItems.size());
        layoutIndicators.initialize();

        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyPagerAdapter());

        findViewById(R.id.layout_root).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true claims the touch sequence on the root, so its later move and up
                // events also reach the gesture detector.
                return true;
            }
        });
        ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Type_2_4_Dialog.this.dismiss();
            }
        });

        // auto_slide comes in seconds and is kept in ms, so 5 gives a 5000 ms interval; 0 or less
        // leaves the pager still, and a missing auto_slide keeps 3000 ms. setStopScrollWhenTouch
        // is not called here, so touches do not pause scrolling.
        if (model.getAutoSlideTime() > 0) {
            viewPager.setInterval(model.getAutoSlideTime());
            viewPager.startAutoScroll();
        }

        // Adding this after startAutoScroll still catches the first move, which is posted with a
        // delay; onPageSelected fires for swipes and timed setCurrentItem calls alike.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                layoutIndicators.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // size the ad frame to fit the first banner
        final View layoutAd = findViewById(R.id.layout_ad);
        UpdateViewUtils.updatWhenViewTreeLoaded(activity, layoutAd, new UpdateViewUtils.ViewTreeListener() {
            @Override
            public void done() {
                // Needs at least one item. A null view makes this only measure, and fitScreen true
                // gives the fitted size; e.g. {480.6, 320.4} becomes a 480 x 320 frame after the
                // int casts.
                float[] imageSize = GifUtils.loadBytesToGifImage(activity, adItems.get(0).getBannerData(), null, true);
                ViewGroup.LayoutParams lp = layoutAd.getLayoutParams();
                lp.width = (int) imageSize[0];
                lp.height = (int) imageSize[1];
                layoutAd.setLayoutParams(lp);
            }
        });
    }

    private class MyPagerAdapter extends PagerAdapter {

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container; the view itself is the page
            // key, matched by identity in isViewFromObject and removed in destroyItem.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_type_1_to_4, null);
            MobImageView bannerImage = (MobImageView) view.findViewById(R.id.image_type_1_to_4);
            final MAdItem adItem = adItems.get(position);
            GifUtils.loadBytesToGifImage(activity, adItem.getBannerData(), bannerImage, true);
            bannerImage.setViewListener(new MobImageView.ImageViewListener() {
                @Override
                public void onHold() {
                }

                @Override
                public void onHoldRelease() {
                }

                @Override
                public void onScroll() {
                }

                @Override
                public void onLongPress(View view) {
                }

                @Override
                public void onClick(View view) {
                    LogUtils.log(activity, TAG, "banner image click");
                    // The post-back is sent first, flagged encrypted, with an installed value when
                    // a package is named; then an empty package name opens the external URI with
                    // ACTION_VIEW, and any other name launches that app.
                    postBack(activity, adItem.getPostBackUrl(), adItem.getPackageName(), true);
                    if (TextUtils.isEmpty(adItem.getPackageName())) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, adItem.getExternalUri()));
                    } else {
                        Utils.launchApplication(activity, adItem.getPackageName());
                    }
                    Type_2_4_Dialog.this.dismiss();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return adItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
