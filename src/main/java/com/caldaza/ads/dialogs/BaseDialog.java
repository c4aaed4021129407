package com.caldaza.ads.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.caldaza.ads.R;
import com.caldaza.ads.models.MAd;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.Utils;

import java.util.HashMap;

/**
 * Base of the popup dialogs: a title-less CustomDialog over the activity, showing the given ad.
 */
public class BaseDialog extends Dialog {
    protected Activity activity;
    protected MAd model;

    public BaseDialog(Activity activity, MAd model) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.model = model;
    }

    /**
     * Subclasses call super.onCreate before setContentView, which must come after
     * requestWindowFeature.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Posts the click back to the ad server, with "installed" 1 or 0 when a package is named.
     */
    protected void postBack(Activity activity, String url, String packageName, boolean isEncrypted) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(packageName)) {
                params.put("installed", Utils.isPackageInstalled(activity, packageName) ? "1" : "0");
            }
            // No callback is passed; the answer is ignored.
            NetUtils.postAsyc(activity, url, params, null, isEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
