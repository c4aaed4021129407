/*
 * Loads an offer wall from the network and shows it as a full-screen dialog with a banner carousel
 * of featured offers and a grid of other offers. loadAd starts the request, and mResultListener
 * parses the reply into model and featureItems. It then downloads every featured banner with Glide
 * and calls show once all of them have arrived, or at once when there are none. doShow builds a
 * new dialog, initViewMultiFeatured wires the carousel, and updateFeatureTitle keeps the name,
 * count and download button in step with the selected page. Picking an offer posts back whether
 * its package is installed and then launches that package. The inherited adStatus field gates the
 * steps: loadAd runs only from the initial state, and show runs only once loaded.
 */
package com.caldaza.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caldaza.ads.adapters.OfferWallAdapter;
import com.caldaza.ads.helper.autoscrollviewpager.AutoScrollViewPager;
import com.caldaza.ads.models.MOfferWall;
import com.caldaza.ads.models.MOfferWallItem;
import com.caldaza.ads.utils.DeviceUtils;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.Utils;
import com.caldaza.ads.views.ExpandableHeightGridView;
import com.caldaza.ads.views.GifImageView;
import com.caldaza.ads.views.MobImageView;
import com.caldaza.ads.views.MobImageView.ImageViewListener;
import com.caldaza.ads.views.MobIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferWall extends AbstractAd {
	public static String TAG = OfferWall.class.getSimpleName();
	/**
	 * Null until the first doShow, which creates a new dialog on each call; isShowing and close
	 * check for null.
	 */
	private Dialog dialog;
	/**
	 * Set by showProgress just before the request is sent, so the request callbacks find it in
	 * place.
	 */
	private ProgressDialog progress;

	private TextView tvName;
	private TextView tvNumber;

	private TextView tvFree;
	/**
	 * Parsed reply, written by mResultListener and read later by doShow and the banner callbacks.
	 */
	private MOfferWall model;
	private MobIndicator layoutIndicators;
	private AutoScrollViewPager viewPager;
	private ExpandableHeightGridView gridView;
	private ScrollView scrollView;

	/**
	 * The same list as model.getFeaturedItems(); it backs the pager, the indicator count and the
	 * title updates.
	 */
	private ArrayList<MOfferWallItem> featureItems;
	private RelativeLayout layoutDownload;
	private Button btnDownload;
	private Button btnDownloadCoin;

	private View layoutFeatured;
	private ImageButton btnClose;

	private Activity activity;
	/**
	 * Counts only successful banner downloads for the current reply.
	 */
	private int countLoadedBanner;

	/**
	 * Handles the offer wall reply: it parses the body, checks the status, then either fails,
	 * shows at once, or waits for the banner downloads.
	 */
	private Callback<ResponseBody> mResultListener = new Callback<ResponseBody>() {
		private String jsonString;

		@Override
		public void onResponse(Call<ResponseBody> caller, Response<ResponseBody> response) {
				try {
					// Retrofit gives a null body for a non-2xx reply, so that case throws here and
					// is reported by the catch below as error 101.
					jsonString = response.body().string();

					LogUtils.log(activity, TAG, "onPostExecute:" + jsonString);
					model = new MOfferWall(jsonString);

					featureItems = model.getFeaturedItems();
					// A status of 0 is reported as error 103, using the server's error text when
					// there is one.
					if (model.getStatus() == 0) {
						adStatus = AbstractAd.Status.ERROR;
						if (adListener != null) {
							String message = "Error!!!";
							if (model.hasError()) {
								message = model.getError();
							}
							adListener.onAdLoadedError(103, message);
						}
						dismissProgress();
					} else {
						// NOTE: first show layout if featured items size is zero
						if (model.getFeaturedItems().size() == 0) {
							// With no banners to wait for, the wall is marked loaded and shown
							// here, and the loop below runs zero times.
							adStatus = AbstractAd.Status.LOADED;
							if (adListener != null) {
								adListener.onAdLoaded();
							}

							dismissProgress();
							OfferWall.this.show();
						}

						// Reset before the downloads start, so the completion test compares only
						// this reply's successes with its banner total.
						countLoadedBanner = 0;
						for (int i = 0; i < model.getFeaturedItems().size(); i++) {
							final MOfferWallItem item = model.getFeaturedItems().get(i);
							String bannerUrl = item.getBannerUrl();
							// Each banner downloads on its own and the callbacks can arrive in any
							// order, so completion is found by counting rather than by index.
							Glide.with(OfferWall.this.activity)
									.load(bannerUrl)
									.downloadOnly(new SimpleTarget<File>() {
										@Override
										public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
											// Keeping the bytes on the item lets the pager adapter
											// decode the banner later without any network access.
											item.setBannerData(Utils.getBytesFromFile(resource));

											// Only successful loads are counted, so if one banner
											// fails the count never reaches the total and the wall
											// does not show; the failure is reported below.
											countLoadedBanner++;
											// Example: with 3 featured items, the first and second
											// successes set PARTIAL_LOADED and the third marks the
											// wall loaded and shows it.
											if (countLoadedBanner == model.getFeaturedItems().size()) {
												adStatus = AbstractAd.Status.LOADED;
												if (adListener != null) {
													adListener.onAdLoaded();
												}

												dismissProgress();
												OfferWall.this.show();
											} else if (countLoadedBanner >= 1 && adStatus != AbstractAd.Status.ERROR) {
												adStatus = AbstractAd.Status.PARTIAL_LOADED;
											}
										}

										@Override
										public void onLoadFailed(Exception e, Drawable errorDrawable) {
											// Once this sets ERROR, later successes can't
											// overwrite it, because the PARTIAL_LOADED branch
											// checks for ERROR first.
											adStatus = AbstractAd.Status.ERROR;
											if (adListener != null) {
												adListener.onAdLoadedError(103, "Ad load failed!");
											}
											dismissProgress();
										}
									});
						}
					}
				} catch (Exception e) {
					// Catches parse failures, the null body and any other error while handling the
					// reply, and reports them all as error 101.
					e.printStackTrace();
					adStatus = AbstractAd.Status.ERROR;
					if (adListener != null) {
						adListener.onAdLoadedError(101, "Malform JSON data");
					}
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
}

		@Override
		public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A transport-level failure with no reply is reported as error 100.
				Log.d(TAG, "request faild");
				adStatus = AbstractAd.Status.ERROR;
				if (adListener != null) {
					adListener.onAdLoadedError(100, "Connection error");
				}
				if (progress.isShowing()) {
					progress.dismiss();
				}
	}
	};

	/**
	 * The activity is the context for the dialogs, Glide, the network calls and launching apps.
	 */
	public OfferWall(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Requests the offer wall content; it is shown once loaded.
	 */
	@Override
	public void loadAd() {
		Log.i(TAG, "loadAd");
		// Without a network, error 100 is reported and no request is made.
		if (!Utils.isNetworkAvailable(activity)) {
			adStatus = AbstractAd.Status.ERROR;
			if (adListener != null) {
				adListener.onAdLoadedError(100, "Connection error");
			}
			dismissProgress();
		} else if (isInInitState()) {
			try {
				// The status and the spinner are set before sending, so the callbacks always have
				// a progress dialog to dismiss.
				adStatus = AbstractAd.Status.LOADING;
				showProgress();
				NetUtils.getAsyc(activity, "https://api.example/api/kelc5ol9cv", mResultListener, true);
			} catch (Exception e) {
				e.printStackTrace();
				if (adListener != null) {
					adListener.onAdLoadedError(100, "Connection error");
				}
			}
		}
	}

	/**
	 * Checks for null so the no-network paths can call it before any spinner exists.
	 */
	private void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	private void showProgress() {
		// A new spinner on each call; since it can't be cancelled, it closes only when the load
		// finishes or fails.
		progress = new ProgressDialog(activity);
		progress.setMessage("Loading ...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCancelable(false);
		progress.show();
	}

	/**
	 * Information about whether the ad view is currently being shown.
	 * 
	 * @return the boolean value. True means the ad is currently being viewed
	 *         and false means the ad is closed
	 */
	@Override
	public boolean isShowing() {
		// False before the first show and after the dialog is dismissed.
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Display the OfferWall to user view
	 */
	@Override
	public void show() {
		// NOTE: check network exception
		try {
			// Checks the network again here because onResponse calls show after the banner
			// downloads.
			if (!Utils.isNetworkAvailable(activity)) {
				adStatus = AbstractAd.Status.ERROR;
				if (adListener != null) {
					adListener.onAdLoadedError(100, "please check your network!");
				}
				dismissProgress();
			} else if (this.isLoaded() && !this.isShowing()) {
				doShow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used in case you want to manually close the ad view.
	 */
	@Override
	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * setContentView must run before every findViewById below, and the view lookups must run
	 * before initViewMultiFeatured, which uses viewPager and btnDownloadCoin.
	 */
	private void doShow() {
		LogUtils.log(activity, "doShow");
		dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_offerwall_);

		// Every dismissal, whether from the close button or from close(), reaches onAdClosed
		// through this listener.
		dialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (adListener != null) {
					adListener.onAdOpened();
				}
			}
		});

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});

		layoutFeatured = dialog.findViewById(R.id.layout_featured);
		btnClose = (ImageButton) dialog.findViewById(R.id.btn_close);
		viewPager = (AutoScrollViewPager) dialog.findViewById(R.id.view_pager);
		gridView = (ExpandableHeightGridView) dialog.findViewById(R.id.spotsView);
		scrollView = (ScrollView) dialog.findViewById(R.id.sc_spots);
		btnDownloadCoin = (Button) dialog.findViewById(R.id.btn_coin);

		layoutIndicators = ((MobIndicator) dialog.findViewById(R.id.layout_offerwall_indicators));

		// Set from featureItems even when it is empty.
		layoutIndicators.setNumberOfItem(featureItems.size());

		// Without featured items the carousel section is hidden and none of its views are wired.
		if (model.hasFeaturedItems()) {
			initViewMultiFeatured(layoutIndicators);
		} else {
			layoutFeatured.setVisibility(View.GONE);
		}

		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		gridView.setExpanded(true);

		// The grid's item clicks go to the same handler as the featured download buttons.
		OfferWallAdapter adapter = new OfferWallAdapter(activity, model.getItems());
		gridView.setAdapter(adapter);
		adapter.setListener(mOnSelectItemListener);

		// Puts each newly built dialog back at the top of its scroll content.
		scrollView.smoothScrollTo(0, 0);

		updateDownloadLayoutHeight();

		dialog.show();
	}

	/**
	 * On the first layout pass, sets the button container's height to the measured height of the
	 * featured info panel and pins it to the bottom, centring it horizontally in landscape. It
	 * does nothing when the layout has no layout_button.
	 */
	private void updateDownloadLayoutHeight() {
		final RelativeLayout layoutButton = (RelativeLayout) dialog.findViewById(R.id.layout_button);
		if (layoutButton != null) {
			final RelativeLayout featuredInfo = (RelativeLayout) dialog.findViewById(R.id.layout_featured_info);
			featuredInfo.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					// The measured height is valid only after layout, which is why this runs in a
					// global layout listener rather than straight away.
					int height = featuredInfo.getMeasuredHeight();

		            final LayoutParams layoutButtonParams = new LayoutParams(
		                    LayoutParams.WRAP_CONTENT, height);
		            if (DeviceUtils.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
			            layoutButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		            }
		            layoutButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		            LogUtils.log(activity, "height: " + height);
		            layoutButton.setLayoutParams(layoutButtonParams);
		            layoutButton.requestLayout();


					// Removing the listener makes the resize run once;
					// removeGlobalOnLayoutListener is the name that exists before Jelly Bean.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						featuredInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						featuredInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}

	}

	/**
	 * Pager adapter for the featured banners. It builds each page from bytes already downloaded,
	 * sizes the pager once, and sends a click on a page to the postback and the app launch.
	 */
	class OfferWallFeatureAdapter extends PagerAdapter {

		/**
		 * Makes the pager take its height from the first page built and ignore the rest.
		 */
		private boolean changeSized = false;
		private ArrayList<MOfferWallItem> featureItem;
		/**
		 * Passed on to every postback request this adapter sends.
		 */
		private boolean isEncrypted;

		public OfferWallFeatureAdapter(ArrayList<MOfferWallItem> listItem, boolean isEncrypted) {
			super();
			this.featureItem = listItem;
			this.isEncrypted = isEncrypted;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without a parent and added to the container by hand below, which is why
			// isViewFromObject can compare by identity.
			View rootView = LayoutInflater.from(activity).inflate(R.layout.item_image_feature, null);
			MobImageView bannerImage = (MobImageView) rootView.findViewById(R.id.image_display);

			byte[] bytes = featureItem.get(position).getBannerData();
			// Index 0 of the result is the banner's width and index 1 its height.
			float[] optimalSize = loadBytesToGifImageView(activity, bytes, bannerImage);

			if (!changeSized) {
				ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
				// The pager fills the real screen width and takes its height from the banner's
				// aspect ratio.
				lp.width = DeviceUtils.getRealScreenWidthInPixels(activity);
				// Example: a 1080 px wide screen with a 600x300 banner gives a 540 px tall pager.
				lp.height = (int) (lp.width * (optimalSize[1] / optimalSize[0]));
				viewPager.setLayoutParams(lp);
				changeSized = true;
			}

			bannerImage.setViewListener(new ImageViewListener() {

				@Override
				public void onScroll() {
					// NOP
				}

				@Override
				public void onLongPress(View v) {
					// NOP
				}

				@Override
				public void onHoldRelease() {
					// NOP
				}

				@Override
				public void onHold() {
					// NOP
				}

				@Override
				public void onClick(View view) {
					postBackHandler(position);
				}
			});

			container.addView(rootView);
			return rootView;
		}

		/**
		 * Reports the click first, then launches the package only when it has a name.
		 */
		private void postBackHandler(int position) {
			postBack(activity, featureItem.get(position).getPostBackUrl(), featureItem.get(position).getPackageName(),
					isEncrypted);
			if (!TextUtils.isEmpty(featureItem.get(position).getPackageName()))
				Utils.launchApplication(activity, featureItem.get(position).getPackageName());
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {

			// The object passed in is the root view that instantiateItem returned.
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			return featureItem.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		private float[] loadBytesToGifImageView(Context context, byte[] bytes, GifImageView imageView) {
			Bitmap bitmap = null;
			// Still images are measured and scaled; a GIF is measured by its first frame.
			float[] properSizeForIntertitialImage = { 0, 0 };
			if (!GifUtils.isGif(bytes)) {
				bitmap = Utils.getBitmapfromBytes(bytes);
				properSizeForIntertitialImage = Utils.getProperSizeForIntertitialImage(context, bitmap);
				// A still image is scaled to the computed size, while GIF bytes go to the view
				// unscaled and start animating.
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) properSizeForIntertitialImage[0], (int) properSizeForIntertitialImage[1], true);
				imageView.setImageBitmap(newBitmap);
			} else {
				properSizeForIntertitialImage = Utils.getProperSizeForIntertitialImage(context, Utils.getBitmapfromBytes(bytes));
				imageView.setBytes(bytes);
				imageView.startAnimation();
			}
			return properSizeForIntertitialImage;
		}

		/**
		 * Adds the installed flag only when a package name is given. It sends a POST, unlike the
		 * outer postBack, which always sends the flag with a PUT.
		 */
		protected void postBack(Activity activity, String url, String packageName, boolean isEncrypted) {
			try {
				HashMap<String, String> params = new HashMap<String, String>();

				if (!TextUtils.isEmpty(packageName)) {
					String postBackValue = Utils.isPackageInstalled(activity, packageName) ? "1" : "0";
					params.put("installed", postBackValue);
				}
				NetUtils.postAsyc(activity, url, params, null, isEncrypted);
			} catch (InterruptedException e) {
				// NOP
				e.printStackTrace();
			} catch (ExecutionException e) {
				// NOP
				e.printStackTrace();
			} catch (Exception e) {
				// NOP
				e.printStackTrace();
			}
		}
	}

	private void updateIndicators(int position) {
		layoutIndicators.updatePosition(position);
	}

	/**
	 * Wires the featured section: touch forwarding to the pager, the page adapter, auto-scroll,
	 * the first page's title and button, and a page-change listener that keeps them current.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViewMultiFeatured(MobIndicator layoutIndicators) {

		// Forwards touches on the info views to the pager so that swipes over them also turn
		// pages. It returns false so those views still handle the event themselves.
		OnTouchListener onTouchListener = new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					viewPager.dispatchTouchEvent(event);
				} catch (Exception e) {
				}
				return false;
			}
		};

		tvName = (TextView) dialog.findViewById(R.id.tv_name_game);
		tvName.setOnTouchListener(onTouchListener);

		tvNumber = (TextView) dialog.findViewById(R.id.tv_number);
		tvNumber.setOnTouchListener(onTouchListener);

		tvFree = (TextView) dialog.findViewById(R.id.tv_free);
		tvFree.setOnTouchListener(onTouchListener);
		
		layoutIndicators.setOnTouchListener(onTouchListener);

		View featuredInfo = dialog.findViewById(R.id.layout_featured_info);
		featuredInfo.setOnTouchListener(onTouchListener);

		LinearLayout layoutGameName = (LinearLayout) dialog.findViewById(R.id.layout_game_name);
		if (layoutGameName != null) {
			layoutGameName.setVisibility(View.GONE);
		}
		
		TextView txtCoin = (TextView) dialog.findViewById(R.id.txt_mobcoin);
		layoutDownload = (RelativeLayout) dialog.findViewById(R.id.layout_game_download);
		btnDownload = (Button) dialog.findViewById(R.id.btn_download_now);

		// Featured postbacks from this adapter are sent with encryption on.
		viewPager.setAdapter(new OfferWallFeatureAdapter(featureItems, true));
		viewPager.setStopScrollWhenTouch(true);

		// Auto-scroll starts only for a positive slide time, and stops while the pager is touched.
		if (model.getAutoSlideTime() > 0) {
			viewPager.setInterval(model.getAutoSlideTime());
			viewPager.startAutoScroll();
		}
		layoutIndicators.setVisibility(View.VISIBLE);
		layoutIndicators.initialize();

		// Update feature view for the page shown
		int position = viewPager.getCurrentItem();

		MOfferWallItem mOfferWallItem = featureItems.get(position);
		tvName.setText(mOfferWallItem.getName());
		tvNumber.setText(mOfferWallItem.getCountDownloaded());
		// Bound to this page's index; updateFeatureTitle binds a new listener on each page change.
		OnClickListener onItemClickOnClick = onClick(position, featureItems);

		int orientation = DeviceUtils.getScreenOrientation(activity);
		int coin = mOfferWallItem.getCoin();
		// Example: coin 50 shows "+50" on btnDownloadCoin in portrait, or on txtCoin beside
		// layoutDownload in landscape. Coin 0 or less shows the plain btnDownload in portrait, or
		// layoutDownload with txtCoin hidden in landscape.
		if (coin <= 0) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {

				btnDownload.setVisibility(View.VISIBLE);
				btnDownload.setOnClickListener(onItemClickOnClick);
				btnDownloadCoin.setVisibility(View.INVISIBLE);

			} else {
				layoutDownload.setVisibility(View.VISIBLE);
				layoutDownload.setOnClickListener(onItemClickOnClick);
				txtCoin.setVisibility(View.INVISIBLE);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				btnDownload.setVisibility(View.INVISIBLE);

				btnDownloadCoin.setText("+" + coin);
				btnDownloadCoin.setVisibility(View.VISIBLE);
				btnDownloadCoin.setOnClickListener(onItemClickOnClick);
			} else {
				txtCoin.setText("+" + coin);
				txtCoin.setVisibility(View.VISIBLE);
				layoutDownload.setVisibility(View.VISIBLE);
				layoutDownload.setOnClickListener(onItemClickOnClick);

				// Adds right padding to the download label so that it leaves room for the coin
				// text.
				updateDownloadButtonPadding();
			}
		}

		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// NOP
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// NOP
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the indicator first, then rewrites the title and rebinds the button for
				// the new page.
				updateIndicators(position);
				updateFeatureTitle(position);
			}
		});
	}

	/**
	 * Only the pass where i equals index does any work, so an index outside the list changes
	 * nothing, and any error is caught for that pass alone.
	 */
	private void updateFeatureTitle(int index) {
		final int featureSize = featureItems.size();

		// Built once before the loop and bound only to the selected page, so the buttons always
		// act on the page shown.
		OnClickListener onItemClickOnClick = onClick(index, featureItems);

		for (int i = 0; i < featureSize; i++) {
			try {
				if (i == index) {
					MOfferWallItem mOfferWallItem = featureItems.get(i);
					tvName.setText(mOfferWallItem.getName());
					tvNumber.setText(mOfferWallItem.getCountDownloaded());

					int coin = mOfferWallItem.getCoin();
					int orientation = DeviceUtils.getScreenOrientation(activity);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						/*
						 * update view for portrait mode
						 */
						if (coin <= 0) {
							btnDownloadCoin.setVisibility(View.INVISIBLE);
							btnDownload.setVisibility(View.VISIBLE);
							btnDownload.setOnClickListener(onItemClickOnClick);
						} else {
							btnDownload.setVisibility(View.INVISIBLE);
							btnDownloadCoin.setVisibility(View.VISIBLE);
							btnDownloadCoin.setText("+" + coin);
							btnDownloadCoin.setOnClickListener(onItemClickOnClick);
						}
					} else {
						/*
						 * update view for landscape mode
						 */
						TextView txtCoin = (TextView) dialog.findViewById(R.id.txt_mobcoin);
						txtCoin.setText("+" + coin);
						txtCoin.setVisibility(coin <= 0 ? View.INVISIBLE : View.VISIBLE);
						if (coin > 0) {
							updateDownloadButtonPadding();
						}

						// Layout Download
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							btnDownload.setOnClickListener(onItemClickOnClick);
						} else {
							layoutDownload.setOnClickListener(onItemClickOnClick);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives the download label 20 dp of right padding in any orientation except portrait.
	 */
	private void updateDownloadButtonPadding() {
		int orientation = DeviceUtils.getScreenOrientation(activity);

		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			TextView txtDownload = (TextView) dialog.findViewById(R.id.txt_download);
			int paddingRight = Utils.dpToPx(activity, 20);
			txtDownload.setPadding(0, 0, paddingRight, 0);
		}
	}

	/**
	 * Captures the index and the list, so a click goes to mOnSelectItemListener with that page's
	 * item, the same path as a grid click.
	 */
	private OnClickListener onClick(final int index, final ArrayList<MOfferWallItem> featureItems) {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnSelectItemListener.onItemSelected(index, featureItems.get(index));
			}
		};
	}

	/**
	 * Post back whether the given application is installed
	 * 
	 * @param activity the given activity
	 * @param url - The post back URL
	 * @param packageName - The full path name of your application. e.g com.yourproject.name
	 * @param isEncrytion - The encryption of body request
	 */
	public void postBack(Activity activity, String url, String packageName, boolean isEncrytion) {

		// Always sends the installed flag as "1" or "0" with a PUT; any failure is printed and
		// swallowed.
		try {
			String postBackValue = Utils.isPackageInstalled(activity, packageName) ? "1" : "0";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("installed", postBackValue);
			NetUtils.putAsyc(activity, url, params, null, isEncrytion);
		} catch (Exception e) {
			// NOP
			e.printStackTrace();
		}

	}

	/**
	 * The shared handler for grid items and featured buttons: it sends an encrypted postback and
	 * then launches the item's package.
	 */
	private OfferWallAdapter.Listener mOnSelectItemListener = new OfferWallAdapter.Listener() {
		@Override
		public void onItemSelected(int position, MOfferWallItem item) {
			postBack(activity, item.getPostBackUrl(), item.getPackageName(), true);
			Utils.launchApplication(activity, item.getPackageName());
		}
	};

	// Consumes long-press events
	OnLongClickListener onLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			
			return true;
		}
	};
}
