/*
 * Shows a web page for a notification feature key inside a container, with a loading view until
 * the page finishes and an error view if the main frame fails. The key comes from the arguments
 * and is mapped to an address by getUrlForKey; every call to loadWebPage discards the previous
 * WebView and builds a new one, which happens on each start and each configuration change. Timers
 * are paused and resumed with the fragment, and the WebView is destroyed with the view.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import miuix.appcompat.app.ActionBar;

import com.miui.circulate.world.R;

import circulate.logutil.CirculateLog;

import miuix.appcompat.app.Fragment;

public class NotificationMoreDetailFragment extends Fragment {
    private static final String TAG = "NotificationMoreFragment";

    private View loadingView;
    private View errorView;
    private String prefKey;
    private WebView webView;
    private ViewGroup container;
    public static NotificationMoreDetailFragment newInstance(String prefKey) {
        NotificationMoreDetailFragment fragment = new NotificationMoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_pref_key", prefKey);
        fragment.setArguments(bundle);
        CirculateLog.logDebug(TAG, String.valueOf(fragment.getArguments()));
        return fragment;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.settings_notification_more_feature_detail, container, false);

        // Read here so the key is known before onStart triggers the first load.
        prefKey = getArguments().getString("extra_pref_key");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        return root;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadWebPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloading rebuilds the WebView from scratch, so the page is fetched again and its scroll
        // position is lost.
        loadWebPage();
    }

    @Override
    public void onDestroyView() {
        destroyWebView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    private void initViews(View view) {
        container = view.findViewById(R.id.web_view_container);
        errorView = view.findViewById(R.id.error_view);
        loadingView = view.findViewById(R.id.loading_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage() {
        // Returns without loading until initViews has found the container.
        if (container == null) {
            return;
        }

        if (webView != null) {
            destroyWebView();
        }

        // Each load starts from a clean state: error hidden, loading shown, and the new WebView
        // visible.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (error != null) {
                    CirculateLog.logDebug(TAG, "onReceivedError, code: " + error.getErrorCode() + ", " + error.getDescription());
                }
                // A null request is treated like a main frame failure; errors for sub-resources
                // such as images leave the page showing.
                if (request == null || request.isForMainFrame()) {
                    errorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

        // The container holds only this WebView, which destroyWebView later removes with
        // removeAllViews.
        container.addView(webView);

        // 每次传 URL
        String result = getUrlForKey(prefKey);
        webView.loadUrl(result);

        // WebView 配置
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for the page, while file URL and content provider
        // access are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(false);
    }

    private void destroyWebView() {
        if (webView != null && container != null) {
            // Detaching from the container before destroy keeps a destroyed view out of the
            // layout; nulling the field lets the next loadWebPage create a fresh one.
            container.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private static String getUrlForKey(String prefKey) {

        String result;

        // Switching on a null key throws NullPointerException, so the arguments must carry a key;
        // an unmatched key yields an empty address.
        switch (prefKey) {
            case "text_pref_key_notification_more_iPhone_local":
                result = "https://static.example/fe/smart-hub#/cross-device";
                break;

            case "text_pref_key_notification_more_local_iPhone":
                result = "https://static.example/fe/smart-hub#/cross-device/current";
                break;

            case "text_pref_key_notification_more_local_other_mi":
                result = "https://static.example/fe/smart-hub#/cross-device/extra";
                break;

            case "text_pref_key_notification_more_other_mi_local":
                result = "https://static.example/fe/smart-hub#/cross-device/local";
                break;
            default:
                result = "";
                break;
        }

        // The address is passed through sanitize before it is logged.
        CirculateLog.logDebug(TAG, "MORE_FEATURE_URL = " + CirculateLog.sanitize(result));

        return result;
    }
}
