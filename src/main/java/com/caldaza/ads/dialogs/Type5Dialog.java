/*
 * Shows an ad model's items as a swipeable pager of banner cards with page indicators and a close
 * button, and a tap outside the pager dismisses the dialog. Each page shows a banner GIF, a title,
 * an optional coin label and download controls. Tapping any of these sends a postback, then opens
 * the item's package or external link, and closes the dialog. Once a page's banner has been laid
 * out, its width sets the pager's side padding, so neighbouring cards show at the edges.
 */
package com.caldaza.ads.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldaza.ads.R;
import com.caldaza.ads.models.MAd;
import com.caldaza.ads.models.MAdItem;
import com.caldaza.ads.utils.ClickOutsideDetector;
import com.caldaza.ads.utils.DeviceUtils;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.UpdateViewUtils;
import com.caldaza.ads.utils.Utils;
import com.caldaza.ads.views.MobImageView;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

public class Type5Dialog extends BaseDialog {
    private final String TAG = Type5Dialog.class.getSimpleName();
    private ViewPager viewPager;
    private ArrayList<MAdItem> adItems;
    private ImageButton btnClose;

    private RelativeLayout layoutDownload;
    /**
     * Stays 0 until a page's banner has been measured; updatePadding ignores 0, so the pager keeps
     * its layout padding until then.
     */
    private int pagerPadding;

    /**
     * Set to true in onCreate and passed to the adapter, which forwards it with each postBack
     * call.
     */
    private boolean isEncrypted;

    private MobIndicator layoutIndicators;


    public Type5Dialog(Activity activity, MAd model) {
        super(activity, model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_5);
        isEncrypted = true;
        viewPager = (ViewPager) findViewById(R.id.overlap_pager);
        adItems = model.getAdItems();
        viewPager.setClipToPadding(false);
        // The offscreen limit equals the item count, so the pager creates every page and keeps it
        // alive rather than destroying pages as the user swipes.
        viewPager.setOffscreenPageLimit(adItems.size());
        MyPagerAdapter adapter = new MyPagerAdapter(adItems, isEncrypted);
        viewPager.setAdapter(adapter);
        // Taps that land outside the pager's content close the dialog, the same as the close
        // button.
        ClickOutsideDetector.setListener(viewPager, new ClickOutsideDetector.ClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.log(activity, TAG, "click outside ad content");
                Type5Dialog.this.dismiss();
            }
        });
        btnClose = (ImageButton) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type5Dialog.this.dismiss();
            }
        });
        // Indicators are set up before the page listener is added, because onPageSelected expects
        // the indicator view to exist.
        initIndicators();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator to the newly selected page so the dots follow swipes.
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updatePadding() {
        // Padding is applied only to the left and right, so the pages peek in from the sides.
        if (pagerPadding != 0) {
            viewPager.setPadding(pagerPadding, 0, pagerPadding, 0);
        }
    }

    private void initIndicators() {
        layoutIndicators = (MobIndicator) findViewById(R.id.layout_indicator);
        layoutIndicators.setVisibility(View.VISIBLE);
        // One indicator per ad item; initialize builds them after the count is set.
        layoutIndicators.setNumberOfItem(adItems.size());
        layoutIndicators.initialize();
    }

    private void updateIndicators(int index) {
        if (layoutIndicators != null) {
            layoutIndicators.updatePosition(index);
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        private ArrayList<MAdItem> adsItem;
        /**
         * Holds the same value as the dialog's flag and is only read by onClickHandler.
         */
        private boolean isEncrypted;

        public MyPagerAdapter(ArrayList<MAdItem> listItem, boolean isEncrypted) {
            this.adsItem = listItem;
            this.isEncrypted = isEncrypted;
        }

        @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final MAdItem adItem = adsItem.get(position);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_popup_5_item, null);
            LinearLayout layoutGameName = (LinearLayout) view.findViewById(R.id.layout_game_name);


            final MobImageView bannerImage = (MobImageView) view.findViewById(R.id.item_imageview);
            TextView txtGameName = (TextView) view.findViewById(R.id.txt_game_name);
            TextView txtCoin = (TextView) view.findViewById(R.id.txt_mobcoin);
            Button btnCategoryName = (Button) view.findViewById(R.id.btn_category_game);
            // Tablets show the full title, while phones get the title passed through
            // Utils.splitString before display.
            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            String title;
            if (isTablet) {
                title = adItem.getTitle();
            } else {
                title = Utils.splitString(adItem.getTitle());
            }
            txtGameName.setText(title);


            // A coin label such as "+50" appears only for a positive reward; INVISIBLE rather than
            // GONE keeps the space in the layout.
            if (adsItem.get(position).getCoin() > 0) {
                txtCoin.setVisibility(View.VISIBLE);
                txtCoin.setText("+" + adItem.getCoin());
            } else {
                txtCoin.setVisibility(View.INVISIBLE);
            }


            int orientation = DeviceUtils.getScreenOrientation(activity);
            TextView txtDownload = (TextView) view.findViewById(R.id.txt_download);
            // In landscape, a nonzero reward adds 20dp of right padding to the download text; the
            // null check covers layouts that do not contain that view.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && adItem.getCoin() != 0 && txtDownload != null) {
                int paddingRight = Utils.dpToPx(activity, 20);
                txtDownload.setPadding(0, 0, paddingRight, 0);
            }
            final byte[] bytes = adItem.getBannerData();

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickHandler(adItem);
                }
            };

            // This dialog-level field is overwritten by each page instantiated, so after setup it
            // refers to the last page's download area.
            layoutDownload = (RelativeLayout) view.findViewById(R.id.layout_game_download);

            layoutDownload.setOnClickListener(onClickListener);
            layoutGameName.setOnClickListener(onClickListener);
            btnCategoryName.setOnClickListener(onClickListener);

            // The banner bytes are decoded straight into this page's image view.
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
                    onClickHandler(adItem);
                }
            });
            container.addView(view);
            // Runs once the page's view tree has been laid out, because the drawable bounds are
            // not known until then.
            UpdateViewUtils.updatWhenViewTreeLoaded(activity, view, new UpdateViewUtils.ViewTreeListener() {
                @Override
                public void done() {
                    // For example, on a 1080px-wide screen with a 720px-wide banner, the padding
                    // is (1080 - 720) / 2.5 = 144px each side; every page runs this, so the last
                    // page measured sets the value.
                    Drawable drawable = bannerImage.getDrawable();
                    Rect imageBounds = drawable.getBounds();
                    int width = imageBounds.width();
                    // side padding so neighbouring pages peek in beside the banner
                    pagerPadding = (int) ((DeviceUtils.getScreenWidthInPixels(activity) - width) / 2.5);
                    LogUtils.log(activity, "image size", "" + width);
                    updatePadding();

                }
            });
            return view;
        }

        /**
         * Shared by the banner image, the title row, the category button and the download area, so
         * all of them act the same way.
         */
        private void onClickHandler(MAdItem adItem) {
            LogUtils.showToast(activity, "package: " + adItem.getPackageName());
            // The postback is sent before navigation starts, carrying the item's postback URL,
            // package name and the encryption flag.
            postBack(activity, adItem.getPostBackUrl(), adItem.getPackageName(), this.isEncrypted);
            // An item with no package name opens its external URI with an ACTION_VIEW intent;
            // otherwise the named application is launched.
            if (TextUtils.isEmpty(adItem.getPackageName())) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, adItem.getExternalUri());
                activity.startActivity(browserIntent);
            } else {
                Utils.launchApplication(activity, adItem.getPackageName());
            }
            // The dialog closes after any ad tap, whichever branch ran.
            Type5Dialog.this.dismiss();

        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive by the offscreen limit, so this runs only if the pager itself
            // drops a page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return adsItem.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison
            // matches a view to its page.
            return view == object;
        }

    }
}
