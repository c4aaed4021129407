/*
 * Fetches an ad description from a web endpoint, parses it into an MAd model, and then prepares
 * one of two kinds of ad. A response with status 2 sets up and loads an AdMob interstitial. A
 * response with status 1 downloads every banner image through Glide. show() later checks the same
 * model status to either display the interstitial or open a popup dialog chosen by popup type. The
 * fields adStatus, model, countLoadedBanners and dialog are shared by the network, Glide and
 * dialog callbacks, and show() relies on loadAd() having received a response first.
 */
package com.caldaza.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.caldaza.ads.dialogs.Type5Dialog;
import com.caldaza.ads.dialogs.Type_1_3_Dialog;
import com.caldaza.ads.dialogs.Type_2_4_Dialog;
import com.caldaza.ads.models.MAd;
import com.caldaza.ads.models.MAdItem;
import com.caldaza.ads.utils.GifUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.Utils;
import com.caldaza.ads.views.GifImageView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * adStatus and adListener come from AbstractAd; every failure path here sets adStatus to ERROR
 * before calling the listener, so the status already reads ERROR inside onAdLoadedError.
 */
public class PopupAd extends AbstractAd {
    private final static String TAG = PopupAd.class.getSimpleName();

    /**
     * Holds the dialog built by the latest doShow call; isShowing and close both read it.
     */
    private Dialog dialog;
    /**
     * Created only when a response has status 2; until then it stays null, and loadAdmob and
     * showAdmob do nothing.
     */
    private InterstitialAd mInterstitialAd;
    private Activity activity;
    /**
     * When true, loadAd requests apiDebugUrl instead of the built-in endpoint, so setApiDebugUrl
     * must be called before loading.
     */
    private boolean debugMode = false;
    private String apiDebugUrl;
    /**
     * The last response that parsed; it stays null until one does, and show() reports that as
     * error 101.
     */
    private MAd model;
    /**
     * Counts banners with non-empty data for the current model; it is reset before the downloads
     * start and compared with the item count to decide LOADED.
     */
    private int countLoadedBanners;

    public PopupAd(Activity activity) {
        this.activity = activity;
    }

    public void enableDebug(boolean enable) {
        debugMode = enable;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setApiDebugUrl(String apiUrl) {
        this.apiDebugUrl = apiUrl;
    }

    @Override
    public void loadAd() {
        Log.i(TAG, "loadAd");
        // A request already in flight is not duplicated, and this call then does nothing. When the
        // network is unavailable, the error is reported at once and no request is made.
        if (!this.isLoading() && Utils.isNetworkAvailable(activity)) {
            try {
                adStatus = Status.LOADING;
                if (debugMode) {
                    // The request runs asynchronously; its result arrives in mResultListener,
                    // which sets model and the final status.
                    NetUtils.getAsyc(activity, apiDebugUrl, mResultListener, true);
                } else {
                    NetUtils.getAsyc(activity, "https://ads.example/api/YOUR_APP_ID", mResultListener, true);
                }
            } catch (Exception e) {
                // Only an exception thrown while starting the request lands here; failures of the
                // request itself arrive in onFailure.
                e.printStackTrace();
                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(100, "Connection error");
                }
            }

        } else if (!this.isLoading()) {
            adStatus = Status.ERROR;
            if (adListener != null) {
                adListener.onAdLoadedError(100, "Connection error");
            }
        }
    }

    @Override
    public void show() {
        // Picks the ad by model.getStatus(): 2 shows the AdMob interstitial, 1 shows the custom
        // popup, and any other value reports error 100.
        try {
            if (!Utils.isNetworkAvailable(activity)) {
                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(100, "please check your network!");
                }
            } else {
                // A null model means no response has been parsed yet, so error 101 is reported.
                if (model == null) {
                    adStatus = Status.ERROR;
                    if (adListener != null) {
                        adListener.onAdLoadedError(101, "Double loaded , again!!");
                    }
                } else {
                    if (model.getStatus() == 2) {
                        // When the interstitial has not finished loading, showAdmob returns
                        // without showing anything or calling the listener.
                        this.showAdmob();
                    } else if (model.getStatus() == 1) {
                        // When the ad is not reported as loaded, or a popup is already on screen,
                        // the call returns silently so dialogs are not stacked.
                        if (isLoaded() && !isShowing()) {
                            doShow();
                        }
                    } else {
                        adStatus = Status.ERROR;
                        if (adListener != null) {
                            adListener.onAdLoadedError(100, "Connection error");
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception while choosing or building the dialog is reported as error 103.
            e.printStackTrace();
            adStatus = Status.ERROR;
            if (adListener != null) {
                adListener.onAdLoadedError(103, "Ad load failed!");
            }
        }
    }

    @Override
    protected boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected void close() {
        // If the dialog is showing, dismissing it fires the dismiss listener set in doShow, so
        // onAdClosed is reported.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void doShow() {
        // Types 1 and 3 share one dialog class, and types 2 and 4 share another. Any other value
        // creates no dialog and is reported as an error.
        dialog = null;
        // For example, popup type 3 builds a Type_1_3_Dialog and type 5 builds a Type5Dialog. Type
        // 6 leaves dialog null and reaches the error branch with code 101.
        switch (model.getPopupType()) {
            case 1:
                dialog = new Type_1_3_Dialog(activity, model);
                break;
            case 2:
                dialog = new Type_2_4_Dialog(activity, model);
                break;
            case 3:
                dialog = new Type_1_3_Dialog(activity, model);
                break;
            case 4:
                dialog = new Type_2_4_Dialog(activity, model);
                break;
            case 5:
                dialog = new Type5Dialog(activity, model);
                break;
        }
        if (dialog != null) {
            // Both listeners are attached before show(), so the opened event is not missed and
            // every dismissal reports onAdClosed.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (adListener != null) {
                        adListener.onAdOpened();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
            dialog.show();
        } else {
            adStatus = Status.ERROR;
            if (adListener != null) {
                adListener.onAdLoadedError(101, "Ad load failed!");

            }
        }

    }

    @Override
    void loadBytesToGifImageView(Activity a, byte[] bytes, GifImageView imageView) {
        // Non-GIF bytes are decoded into a bitmap and rescaled to the size Utils computes for the
        // activity. GIF bytes go to the view unscaled and are animated.
        if (!GifUtils.isGif(bytes)) {
            Bitmap bitmap = Utils.getBitmapfromBytes(bytes);
            float[] reSize = Utils.getProperSizeForIntertitialImage(a, bitmap);
            // The float sizes are truncated by the int cast, so a width of 320.7 becomes 320
            // pixels.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) reSize[0], (int) reSize[1], true);
            imageView.setImageBitmap(newBitmap);
        } else {
            imageView.setBytes(bytes);
            imageView.startAnimation();
        }
    }

    private void initAdmob(Activity activity, String unitId) {
        // Each status-2 response builds a new interstitial, which replaces any earlier one
        // together with its loaded ad.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(unitId);

    }

    private void loadAdmob() {
        // An interstitial that already holds a loaded ad is not reloaded, and adStatus and the
        // listener are then left unchanged.
        if (mInterstitialAd != null && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adStatus = Status.LOADING;
            // AdMob events are passed on to adListener, so callers see the same events as for
            // custom popups; a load failure passes on AdMob's own error code.
            mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adStatus = Status.ERROR;
                    if (adListener != null) {
                        adListener.onAdLoadedError(i, "Admob error");
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adStatus = Status.LOADED;

                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (adListener != null) {
                        adListener.onAdOpened();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });

            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmob() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Handles the ad description response: it parses the body into model and then branches on its
     * status, starting AdMob for 2, downloading all banners for 1, and reporting the server's
     * error otherwise.
     */
    private Callback<ResponseBody> mResultListener = new Callback<ResponseBody>() {
        private String jsonStr;

        @Override
        public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // A null body, or any exception while reading or parsing the text, ends in the
                // catch below with code 101 and the exception message.
                jsonStr = response.body().string();
                LogUtils.log(activity, TAG, "onPostExecute:" + jsonStr);
                model = new MAd(jsonStr);
                switch (model.getStatus()) {
                    case 2:
                        //try to load admob
                        initAdmob(activity, model.getPubKeyAdmob());
                        loadAdmob();
                        break;
                    case 1:
                        countLoadedBanners = 0;
                        for (int i = 0; i < model.getAdItems().size(); i++) {
                            // Before starting each download, the loop stops if adStatus already
                            // reads ERROR.
                            if (adStatus != Status.ERROR) {
                                final MAdItem adItem = model.getAdItems().get(i);
                                final String url = adItem.getBannerUrl();
                                // The banner file is taken as it is, so a GIF keeps its frames.
                                Glide.with(activity).load(url).downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                                        // A null result from getBytesFromFile and an empty array
                                        // are both treated as a failed banner with code 103; each
                                        // failing banner reports its own error.
                                        byte[] imageData = Utils.getBytesFromFile(file);
                                        if (imageData == null) {
                                            adStatus = Status.ERROR;
                                            if (adListener != null) {
                                                adListener.onAdLoadedError(103, "Ad load failed!");
                                            }
                                        } else {
                                            if (imageData.length > 0) {
                                                adItem.setBannerData(imageData);
                                                //trigger onsuccess of adListener
                                                countLoadedBanners++;
                                                // With three items that all succeed, the first two
                                                // downloads set PARTIAL_LOADED, and the third sets
                                                // LOADED and fires onAdLoaded once.
                                                if (countLoadedBanners == model.getAdItems().size()) {
                                                    //if all images are loaded, set status = LOAD
                                                    adStatus = Status.LOADED;
                                                    if (adListener != null) {
                                                        adListener.onAdLoaded();
                                                    }
                                                } else if (countLoadedBanners >= 1 && adStatus != Status.ERROR) {
                                                    // if any image is loaded and none failed, set status = PARTIAL_LOADED;
                                                    adStatus = Status.PARTIAL_LOADED;
                                                }
                                            } else {
                                                adStatus = Status.ERROR;
                                                if (adListener != null) {
                                                    adListener.onAdLoadedError(103, "Ad load failed!");
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        // A download failure marks the whole ad as ERROR, even if
                                        // other banners finished earlier.
                                        adStatus = Status.ERROR;
                                        if (adListener != null) {
                                            adListener.onAdLoadedError(103, "Ad load failed!");
                                        }
                                    }
                                });
                            } else {
                                break;
                            }
                        }
                        break;
                    default:
                        // For example, status 0 ends here; when MAd reports an error, the server's
                        // message replaces the generic text.
                        adStatus = Status.ERROR;
                        if (adListener != null) {
                            String errorMsg = "Error!!!";
                            if(model.hasError()){
                                errorMsg = model.getError();
                            }
                            adListener.onAdLoadedError(103, errorMsg);
                        }
                    break;

                }
            } catch (Exception e) {
                adStatus = Status.ERROR;
                if (adListener != null) {
                    adListener.onAdLoadedError(101, e.getMessage());
                }
            }
        }




        @Override
        public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
            // Reached when no HTTP response arrived at all; the throwable's message is passed on
            // with code 101.
            adStatus = Status.ERROR;
            if (adListener != null) {
                adListener.onAdLoadedError(101, t.getMessage());
            }
        }
    };

    /**
     * Returns the banner URLs in the model's item order; model is read without a null check, so a
     * response must have been parsed first.
     */
    public ArrayList<String> getListImageUrl() {
        ArrayList<String> list = new ArrayList<>();
        for (MAdItem item : model.getAdItems()) {
            list.add(item.getBannerUrl());
        }
        return list;
    }

}
