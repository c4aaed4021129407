/*
 * Shows an ad model's items as a pager of banner pages with page indicators and a close button,
 * and it slides on its own when the model gives a positive slide interval. Every touch on the root
 * layout goes to a gesture detector built around this dialog. Once the pager is laid out, it is
 * resized to the first banner's decoded size plus a frame margin that depends on orientation.
 * Tapping a banner sends a postback, opens the item's package or external link, and dismisses the
 * dialog.
 */
package com.caldaza.ads.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.caldaza.ads.utils.DeviceUtils;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.TouchOutSideDialogContentDetector;
import com.caldaza.ads.utils.UpdateViewUtils;
import com.caldaza.ads.utils.Utils;
import com.caldaza.ads.views.MobImageView;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

public class Type_1_3_Dialog extends BaseDialog {
    private final String TAG = Type_1_3_Dialog.class.getSimpleName();
    private MyPagerAdapter pagerAdapter;
    protected AutoScrollViewPager viewPager;
    protected ImageButton btnClose;
    protected View rootView;
    private ArrayList<MAdItem> adItems;

    private boolean isEncrypted;

    /**
     * Built in the constructor, before onCreate, so it already exists when the root touch listener
     * first forwards an event.
     */
    private GestureDetector gestureDetector;


    private MobIndicator layoutIndicators;

    public Type_1_3_Dialog(Activity activity, MAd model) {
        super(activity, model);

        // The detector gets this dialog so the gesture handler can act on it.
        gestureDetector = new GestureDetector(activity, new TouchOutSideDialogContentDetector(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_1_3_);
        // Set to true in onCreate and passed to the adapter, which forwards it with each banner
        // click's postback.
        isEncrypted = true;
        rootView = findViewById(R.id.layout_root);
        btnClose = (ImageButton) findViewById(R.id.btn_close);
        adItems = model.getAdItems();
        layoutIndicators = (MobIndicator) findViewById(R.id.layout_indicator);
        // One indicator per ad item; updateIndicators later moves the highlight as pages change.
        layoutIndicators.setNumberOfItem(adItems.size());
        layoutIndicators.initialize();

        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new MyPagerAdapter(adItems, isEncrypted);
        viewPager.setAdapter(pagerAdapter);
        View.OnClickListener onClickCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Type_1_3_Dialog.this.dismiss();
            }
        };

        // Every touch on the root goes to the gesture detector, and returning true consumes the
        // touch so it is not passed on.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        btnClose.setOnClickListener(onClickCloseListener);

        // A zero or negative slide time leaves auto-scrolling off, so the user pages by hand.
        if (model.getAutoSlideTime() > 0) {
            viewPager.setInterval(model.getAutoSlideTime());
            viewPager.startAutoScroll();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicators in line with both manual and automatic page changes.
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // size the pager to fit the first banner plus its frame
        UpdateViewUtils.updatWhenViewTreeLoaded(activity, viewPager, new UpdateViewUtils.ViewTreeListener() {
            @Override
            public void done() {
                // Only the first item's banner sets the pager size, so later banners are fitted
                // inside the same box.
                MAdItem adItem = adItems.get(0);
                if(adItem != null) {
                    byte[] bytes = adItem.getBannerData();
                    // Called with no target view, so it only decodes the bytes and returns the
                    // width and height used below.
                    float[] imageSize = GifUtils.loadBytesToGifImage(activity, bytes, null, true);
                    int orientation = DeviceUtils.getScreenOrientation(activity);
                    ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
                    // Portrait adds 24dp of width and 84dp of height; for a 600x300 banner at
                    // density 2, that gives 600 + 48 = 648 by 300 + 168 = 468 pixels, while
                    // landscape adds 34dp to both.
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        lp.width = (int) (imageSize[0] + 24 * DeviceUtils.getDensity(activity));
                        lp.height = (int) (imageSize[1] + 84 * DeviceUtils.getDensity(activity));
                    }else {
                        lp.width = (int) (imageSize[0] + 34 * DeviceUtils.getDensity(activity));
                        lp.height = (int) (imageSize[1] + 34 * DeviceUtils.getDensity(activity));
                    }
                    // A width of 0 or less leaves the pager's layout params unchanged.
                    if(lp.width > 0) {
                        viewPager.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // Only delegates to the base dialog; nothing else happens on show.
        super.show();
    }

    private void updateIndicators(int index) {
        if (layoutIndicators != null) {
            layoutIndicators.updatePosition(index);
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        private ArrayList<MAdItem> adsItem;
        private boolean isEncrypted;

        public MyPagerAdapter(ArrayList<MAdItem> listItem, boolean isEncrypted) {
            this.adsItem = listItem;
            this.isEncrypted = isEncrypted;
        }



        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own layout; the null parent leaves the layout params to the
            // container when the view is added.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_type_1_to_4, null);
            MobImageView bannerImage = (MobImageView) view.findViewById(R.id.image_type_1_to_4);
            final MAdItem adItem = adsItem.get(position);
            // For a null item, the inflated view is returned without a banner, a click listener or
            // being added to the container.
            if (adItem != null) {
                byte[] bytes = adItem.getBannerData();
                GifUtils.loadBytesToGifImage(activity, bytes, bannerImage, true);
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
                        // The postback is sent before navigation; an empty package name opens the
                        // external URI, otherwise the app is launched, and the dialog is dismissed
                        // either way.
                        postBack(activity, adItem.getPostBackUrl(), adItem.getPackageName(), isEncrypted);
                        LogUtils.showToast(activity, "package: " + adItem.getPackageName());
                        if (TextUtils.isEmpty(adItem.getPackageName())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, adItem.getExternalUri());
                            activity.startActivity(browserIntent);
                        } else {
                            Utils.launchApplication(activity, adItem.getPackageName());
                        }
                        Type_1_3_Dialog.this.dismiss();

                    }
                });
                // Tags each page by position, for example "banner-view-2" for the third page, so
                // its view can be found later by tag.
                String tag = "banner-view-" + position;
                Log.d("TAG for view", tag);
                view.setTag(tag);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, identified by the object it
            // returned.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return adsItem.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
