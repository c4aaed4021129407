/*
 * Loads a platform page with JavaScript on into the web view of a dialog fragment, sending the
 * headers from Utils.getMobHeaders. A URL given before the view exists waits in mUrl until
 * onCreateView loads it. A later call loads the new URL at once. An outside dismiss listener runs
 * after the fragment's own dismiss handling.
 */
package com.caldaza.gui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldaza.R;
import com.caldaza.model.MUrl;
import com.caldaza.utils.Utils;

import java.util.concurrent.ExecutionException;

/** A dialog that shows a platform page (the social page) in a web view with the SDK's request headers. */
@SuppressLint("ValidFragment")
public class CaldaZaSocialDialogFragment extends DialogFragment {
    /**
     * Holds the latest URL asked for, so a URL set before onCreateView is still loaded there.
     */
    private MUrl mUrl;
    /**
     * Null until onCreateView runs; until then loadUrlWithMobHeaders only stores the URL.
     */
    private WebView webView;
    private DialogInterface.OnDismissListener onDismissListener;

    public CaldaZaSocialDialogFragment(MUrl url) {
        mUrl = url;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, clicked links load inside this web view and are not
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // A failure here is only logged, so the dialog still returns its view.
        try {
            loadUrlWithMobHeaders(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /** Shows the URL; before the view exists it is kept for onCreateView. */
    public void loadUrlWithMobHeaders(MUrl url) throws InterruptedException, ExecutionException {
        mUrl = url;
        if (webView != null) {
            // Headers are built at each load, so a token that is set later is sent on later loads.
            webView.loadUrl(url.getUrl(), Utils.getMobHeaders(getActivity()));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs before the outside listener is told.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
