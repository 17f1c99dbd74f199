/*
 * Shows a help web page in a fragment and hosts it in a WebView that is rebuilt on every start and
 * configuration change. The page URL is a base picked once at class load, plus a query built from
 * urlArgs and device facts. Callers set the replace tag, feedback info, URL args and back listener
 * through setters. The first three are saved to the instance state bundle, and restoring them also
 * rebuilds the back listener from the replace tag. Back presses, the exit button and, on tablets,
 * taps outside the content all go to that listener. Link taps either load in place or launch an
 * intent, and the feedback button opens a bug-report screen.
 */
package com.miui.circulate.world.ui.help;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.base.BaseFragment;
import com.miui.circulate.world.utils.DeviceBuildFlags;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.utils.StatusBarUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import miuix.animation.Folme;

import com.drariro.util.SystemUtils2;

import session.DeviceLevelUtil;

/**
 * All page and link state lives on this instance, and the WebView is recreated each time
 * loadWebView runs, so no state is kept inside the WebView between loads.
 */
public class HelpFragment extends BaseFragment {
    private static final String TAG = "HelpFragment";
    /**
     * Read only for a debug log in loadWebView. HelpType.MAIN_TYPE is the only value defined.
     */
    public String helpType = HelpType.MAIN_TYPE;

    private Button exitButton;
    private TextView titleText;
    private Button feedbackButton;
    private ViewGroup webViewContainer;
    private WebView webView;
    /**
     * Saved in the instance state and passed to HelpFragmentHelper.createClickListener when the
     * back listener is rebuilt after a restore.
     */
    private String replaceTag;
    private View errorView;
    private View loadingView;
    private HelpFragmentHelper.HelpInfo feedbackInfo;
    /**
     * Raw map whose keys and values are cast to String when the URL is built. It is mutated in
     * place by fillUrlParams and updateTitleVisibility, so the caller's map passed to setUrlArgs
     * gains these keys too.
     */
    private HashMap urlArgs;
    private View rootView;
    private View titleBar;

    /**
     * When null, the back press, the exit button and tablet outside taps all do nothing, because
     * invokeBackClick checks for null.
     */
    private View.OnClickListener backClickListener;

    /**
     * The daily variants are picked only when getGlobalHelpUrl or getDefaultHelpUrl receive true,
     * and the static initializer always passes false.
     */
    private static final String HELP_URL = "https://help.example/fe/smart-hub#/device-center";
    private static final String DAILY_HELP_URL = "https://daily-help.example/fe/smart-hub#/device-center";
    private static final String GLOBAL_HELP_URL = "https://help.example/fe/smart-hub#/equip-center";
    private static final String GLOBAL_DAILY_HELP_URL = "https://daily-help.example/fe/smart-hub#/equip-center";
    private static final String KEY_SOURCE = "source";

    /**
     * These annotation types serve only as holders for string constants; nothing is annotated with
     * them here.
     */
    public @interface HelpType {
        String MAIN_TYPE = "main_type";
    }

    public @interface UrlParams {
        String NO_DEVICE = "noDevice";
        String IS_MIUI_DEV = "is_miui_dev";
        String FR = "fr";
        String VERSION_CODE = "version_code";
        /**
         * Same string as KEY_SOURCE, the key that updateTitleVisibility adds and removes.
         */
        String SOURCE = "source";
    }

    public @interface UrlValues {
        String TRUE = "true";
        String FOLD = "fold";
        String APPLICATION = "application";
        String PAD = "pad";
        String AUDIO = "audio";
    }

    public @interface FeedbackParams {
        String PACKAGE_NAME = "packageName";
        String APP_TITLE = "appTitle";
        String EXTRA_SUBTYPE = "extra_subtype";
    }

    public @interface FeedbackValues {
        String PACKAGE_NAME = "com.drariro.service";
        String EXTRA_SUBTYPE = "smartmilink";
    }

    /**
     * Sent as the "ref" value in every click event this fragment tracks.
     */
    public String referrer2;
    /**
     * Assigned once in the static block, so switching between the global and default base needs a
     * new process.
     */
    public static final String helpUrl;

    static {
        // DeviceBuildFlags.isGlobal picks the "equip-center" route; otherwise the "device-center"
        // route is used.
        if (DeviceBuildFlags.isGlobal) {
            helpUrl = getGlobalHelpUrl(false);
        } else {
            helpUrl = getDefaultHelpUrl(false);
        }
    }

    public HelpFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The callback is created enabled and is bound to this fragment's lifecycle. While the
        // fragment is started it takes every back press and sends it to the back listener, as if
        // the exit button were pressed but without the tracked close event.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                invokeBackClick(exitButton);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the tablet paddings and sizes after the configuration change. The landscape
        // flag comes from the new configuration.
        applyTabletLayout(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Must run before loadWebView, because it adds or removes source=fold in urlArgs, which
        // the rebuilt URL then carries.
        updateTitleVisibility();

        // 重建
        loadWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreFromBundle, including the "feedBackInfo"
        // casing. The back listener itself is not saved and is rebuilt on restore.
        outState.putSerializable("feedBackInfo", feedbackInfo);
        outState.putSerializable("urlArgs", urlArgs);
        outState.putString("replaceTag", replaceTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring here, not in onCreate, still comes before onStart, where urlArgs is first read
        // to build the URL.
        if (Objects.nonNull(savedInstanceState)) {
            restoreFromBundle(savedInstanceState);
        }

        // 设备差异化处理
        int layoutResId;
        // Tablet builds inflate their own layout, and later on they also get a tap-outside-to-exit
        // behaviour.
        if (DeviceBuildFlags.isTablet) {
            layoutResId = R.layout.circulate_help_fragment_layout_tablet;
        } else {
            layoutResId = R.layout.circulate_help_fragment_layout;
        }

        View root = inflater.inflate(layoutResId, container, false);

        View titleView = root.findViewById(R.id.title_bar);
        if (Objects.nonNull(titleView)
                && titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            // Pulls the title bar up by the status bar height. For example, a 100px top margin
            // with an 80px status bar leaves 20px.
            params.topMargin -= StatusBarUtils.getStatusBarHeight(getContext());
            titleView.setLayoutParams(params);
        }

        if (DeviceBuildFlags.isTablet) {
            // Setting even a null listener makes the content container clickable, so taps inside
            // it are consumed and never reach the root listener below.
            root.findViewById(R.id.help_container_view).setOnClickListener(null);
            // A tap on the root outside the content goes to performExitClick, which clicks the
            // exit button. That records the close event and calls the back listener.
            root.setOnClickListener(this::performExitClick);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs before loading so that the title state and the source=fold argument are settled
        // before the URL is built.
        updateTitleVisibility();

        loadWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        // webViewContainer is set only in initViews, so this guard skips a configuration change
        // that arrives before the view exists.
        if (Objects.isNull(webViewContainer)) {
            return;
        }

        // Releasing first keeps only one WebView in the container, because releaseWebView removes
        // all of its children.
        if (Objects.nonNull(webView)) {
            releaseWebView();
        }

        // Each load starts with the error view hidden and the loading view shown. Only a
        // main-frame error brings the error view back.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This also fires after a failed load, so the loading view is hidden in both the
                // success and the error case.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Objects.nonNull(error)) {
                    CirculateLog.logDebug(TAG, "onReceivedError, code: " + error.getErrorCode()
                            + ", " + error.getDescription());
                }
                // A main-frame load error swaps the page for the error view. onPageFinished only
                // hides the loading view.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                errorView.setVisibility(View.VISIBLE);
                // Hides the current WebView, the one this client was attached to in loadWebView.
                webView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false in these early cases leaves the WebView to handle the navigation
                // itself.
                if (request == null) {
                    CirculateLog.logInfo(TAG, "request is null");
                    return false;
                }

                Uri originUri = request.getUrl();
                if (originUri == null) {
                    CirculateLog.logInfo(TAG, "request uri is null");
                    return false;
                }
                String scheme = originUri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    CirculateLog.logInfo(TAG, "request uri scheme is null");
                    return false;
                }

                // http and https links are loaded in this same WebView, and the method returns
                // true below, which cancels the original navigation.
                if (scheme.equals("https") || scheme.equals("http")) {
                    CirculateLog.logInfo(TAG, "request uri scheme is " + scheme + ", load url directly");
                    view.loadUrl(originUri.toString());
                } else {
                    CirculateLog.logInfo(TAG, "request uri scheme is " + scheme + ", load a deeplink");

                    // 检查query中是否包含有back
                    Set<String> queryNames = originUri.getQueryParameterNames();
                    // Empty defaults make openBackUrl report failure when the link carries no
                    // "back" parameter.
                    String backUri = "";
                    String backToast = "";

                    Uri.Builder builder = Uri.parse(originUri.toString()).buildUpon().clearQuery();
                    for (String queryN : queryNames) {
                        if (TextUtils.equals("back", queryN)) {
                            backUri = originUri.getQueryParameter(queryN);
                        } else if (TextUtils.equals("toast", queryN)) {
                            backToast = originUri.getQueryParameter(queryN);
                        } else {
                            builder.appendQueryParameter(queryN, originUri.getQueryParameter(queryN));
                        }
                    }
                    Uri uri = builder.build();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        // When no app handles the link, the fallback URI is tried and the retry
                        // toast shows only if that also fails. Any other exception shows the toast
                        // with no fallback.
                        startActivity(intent);
                    } catch (ActivityNotFoundException ante) {
                        CirculateLog.logError(TAG, "start " + originUri.toString() + " fail, ", ante);

                        boolean backupOpened = openBackUrl(backUri, backToast);
                        if (!backupOpened) {
                            Toast.makeText(getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.circulate_common_retry_later, Toast.LENGTH_SHORT).show();
                    }
                }
                // Applies to both the in-place load branch and the intent branch, whenever the
                // link host contains "community.example".
                if (originUri.getHost() != null && originUri.getHost().contains("community.example")) {
                    CirculateEventTracker tracker = CirculateEventTracker.INSTANCE;
                    int networkType = getNetworkType(getContext());
                    tracker.trackEvent("click",
                            TrackParams.with("name", "community")
                                    .with("page", networkType != -1 ? "help_wifi"
                                            : "help_nowifi")
                                    .with("ref", referrer2).create(), false, "appPush".equals(
                                    tracker.getRef()));
                }
                // Every link that passes the null and scheme checks is handled here and never
                // loaded by the WebView on its own.
                return true;
            }

            // Returns true only when the fallback activity started. The optional toast is shown
            // after a successful launch, never after a failure.
            private boolean openBackUrl(String backUri, String backToast) {
                if (TextUtils.isEmpty(backUri)) {
                    CirculateLog.logInfo(TAG, "back url is empty");
                    return false;
                }

                try {
                    Uri backupUri = Uri.parse(backUri);
                    Intent backUriIntent = new Intent(Intent.ACTION_VIEW);
                    backUriIntent.setData(backupUri);
                    startActivity(backUriIntent);
                    if (!TextUtils.isEmpty(backToast)) {
                        Toast.makeText(getContext(), backToast, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } catch (Exception e) {
                    CirculateLog.logError(TAG, "start backup uri " + backUri + " fail, ", e);
                }
                return false;
            }

        });

        // Must come before the layout-params cast below, because the params that cast reads are
        // the ones this addView assigns.
        webViewContainer.addView(webView);

        if (isFoldOrScreenLand()) {
            CirculateLog.logDebug(TAG, "foldOrScreenLand set webView layoutParams");

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
            // In fold or landscape mode the page is narrowed to a fixed dimension and centered,
            // instead of spanning the full container.
            params.width = (int) getResources().getDimension(R.dimen.sw392dp);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            webView.setLayoutParams(params);
        }

        // 开始加载url
        fillUrlParams(urlArgs);
        CirculateLog.logDebug(TAG, "helpType = " + helpType);

        // Built after fillUrlParams has added isLite, _locale, isTablet, isFold and
        // HyperOsVersion, so each load carries current device values.
        String buildUrl = buildUrl();
        CirculateLog.logDebug(TAG, "getHelpUrl = " + CirculateLog.sanitize(buildUrl));
        webView.loadUrl(buildUrl);

        // 透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent colour and the translucent drawable let the fragment's own background
        // show through the page.
        webView.setBackground(getResources().getDrawable(R.drawable.translucent, requireContext().getTheme()));

        WebSettings settings = webView.getSettings();
        // The help page needs JavaScript and DOM storage, while file-URL and content access stay
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportMultipleWindows(false);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Objects.nonNull(webView)) {
            // pauseTimers affects every WebView in the process, not just this one, and is undone
            // by resumeTimers in onResume.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Objects.nonNull(webView)) {
            webView.resumeTimers();
        }
    }

    @Override
    public void onDestroyView() {
        // Released before super so the container is still there to be emptied and the WebView is
        // destroyed with the view.
        releaseWebView();
        super.onDestroyView();
    }

    /**
     * Stores the view references that loadWebView, applyTabletLayout and updateTitleVisibility
     * use. Those methods return early, or use getContext checks, until this has run.
     */
    private void initViews(View root) {
        rootView = root;
        exitButton = root.findViewById(R.id.exit_button);
        titleText = rootView.findViewById(R.id.title_text);
        feedbackButton = rootView.findViewById(R.id.feedback_button);
        webViewContainer = rootView.findViewById(R.id.web_view_container);
        errorView = rootView.findViewById(R.id.error_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        titleBar = rootView.findViewById(R.id.title_bar);

        // Adds a tinted touch feedback to the exit button, with a radius taken from the circle
        // button dimension.
        Folme.useAt(exitButton)
                .touch()
                .setTintMode(3)
                .setScale(1.00f)
                .setTint(0.08f, 0.00f, 0.00f, 0.00f)
                .setTouchRadius(getResources().getDimension(R.dimen.circle_button_radius))
                .handleTouchOf(exitButton);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CirculateEventTracker tracker = CirculateEventTracker.INSTANCE;
                int networkType = getNetworkType(getContext());
                tracker.trackEvent("click",
                        TrackParams.with("page", networkType != -1 ? "help_wifi"
                                : "help_nowifi")
                                .with("ref", referrer2)
                                .with("name", "close").create(), false, "appPush".equals(
                                tracker.getRef()));
                // Runs after the close event is tracked, so outside taps (through
                // performExitClick) are tracked too, while back presses skip tracking.
                invokeBackClick(v);
            }
        });
        // Feedback clicks are tracked and open the bug-report screen in onFeedbackClick.
        feedbackButton.setOnClickListener(this::onFeedbackClick);

        // Applies tablet sizing once at creation. onConfigurationChanged applies it again later.
        applyTabletLayout(WindowUiUtils.isLandscape(requireContext()));
    }

    /**
     * Acts only on tablet builds, setting root padding, title bar margin and height, exit button
     * size and start margin, and feedback button padding and text size, all from dimension
     * resources. It returns early before initViews has run.
     */
    private void applyTabletLayout(boolean previewSupport) {
        if (Objects.isNull(feedbackButton)) {
            return;
        }

        if (DeviceBuildFlags.isTablet) {
            rootView.setPadding(Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_padding_left_tablet)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_padding_top_tablet)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_padding_right_tablet)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_padding_bottom_tablet)));

            // The casts assume the title bar and both buttons sit inside a RelativeLayout in the
            // tablet layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            params.setMargins(0, Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_title_bar_top)), 0, 0);
            params.height = Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_title_bar_height));
            titleBar.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) exitButton.getLayoutParams();
            params.height = Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_exit_button_width));
            params.width = Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_exit_button_width));
            params.setMarginStart(Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_exit_button_start)));
            exitButton.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) feedbackButton.getLayoutParams();
            params.setMarginEnd(Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_end)));
            feedbackButton.setPaddingRelative(
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_padding_x)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_padding_y)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_padding_x)),
                    Math.round(getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_padding_y))
            );
            feedbackButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.circulate_fragment_help_feedback_button_text_size));
            feedbackButton.setLayoutParams(params);
        }
    }

    /**
     * In fold or landscape mode it shows the title and marks urlArgs with source=fold. Otherwise
     * it hides the title and removes source only when its value is fold, so a source value from
     * the caller survives.
     */
    private void updateTitleVisibility() {
        if (getContext() == null) {
            return;
        }

        if (isFoldOrScreenLand()) {
            titleText.setVisibility(View.VISIBLE);

            // The title text is set only when urlArgs exists. With null args the title is shown
            // with whatever text the layout gave it.
            if (urlArgs != null) {
                urlArgs.put(KEY_SOURCE, UrlValues.FOLD);

                // For example, fr=application or noDevice=true shows the title on one line, with
                // every "\n" removed. Any other args show the resource text unchanged.
                if ((urlArgs.containsKey(UrlParams.FR)
                        && UrlValues.APPLICATION.equals((String) urlArgs.get(UrlParams.FR)))
                        || (urlArgs.containsKey(UrlParams.NO_DEVICE)
                        && UrlValues.TRUE.equals((String) urlArgs.get(UrlParams.NO_DEVICE)))) {
                    // remove \n from the title
                    titleText.setText(getString(R.string.circulate_title).replace("\n", ""));
                } else {
                    titleText.setText(R.string.circulate_title);
                }
            }
        } else {
            titleText.setVisibility(View.GONE);

            if (Objects.nonNull(urlArgs) && urlArgs.containsKey(KEY_SOURCE)) {
                String value = (String) urlArgs.get(KEY_SOURCE);
                if (UrlValues.FOLD.equals(value)) {
                    urlArgs.remove(KEY_SOURCE);
                }
            }
        }
    }

    /**
     * Every back path (the back press, the exit button and tablet outside taps) ends here.
     */
    private void invokeBackClick(View view) {
        if (Objects.nonNull(backClickListener)) {
            backClickListener.onClick(view);
        }
    }

    /**
     * Empties the container, stops loading, destroys the WebView and then clears the field, so
     * loadWebView can tell that it must create a new one.
     */
    private void releaseWebView() {
        if (Objects.nonNull(webView) && Objects.nonNull(webViewContainer)) {
            webViewContainer.removeAllViews();
            webView.stopLoading();
            webView.destroy();

            webView = null;
        }
    }

    /**
     * Appends "key=value&" for each urlArgs entry and then drops the last "&". The order follows
     * HashMap iteration, not insertion. With no args the base URL is returned as it is. For
     * example, {fr=application} gives "…#/device-center?fr=application", with the query placed
     * after the "#" route.
     */
    public String buildUrl() {
        StringBuilder url = new StringBuilder(helpUrl);
        if (Objects.nonNull(urlArgs) && urlArgs.size() > 0) {
            url.append("?");
            Set<String> keySet = urlArgs.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                url.append(key)
                        .append("=")
                        .append((String) urlArgs.get(key))
                        .append("&");
            }
            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    /**
     * Missing or wrongly typed entries leave feedbackInfo and urlArgs unchanged. The back listener
     * is always recreated from the restored tag because listeners cannot be saved in a bundle.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        replaceTag = savedInstanceState.getString("replaceTag");

        Serializable feedbackSer = savedInstanceState.getSerializable("feedBackInfo");
        Serializable urls = savedInstanceState.getSerializable("urlArgs");
        if (feedbackSer instanceof HelpFragmentHelper.HelpInfo) {
            feedbackInfo = (HelpFragmentHelper.HelpInfo) feedbackSer;
        }
        if (urls instanceof HashMap) {
            urlArgs = (HashMap) urls;
        }

        backClickListener = HelpFragmentHelper.createClickListener(getParentFragmentManager(),
                replaceTag, null);
    }

    /**
     * The setters only store values. urlArgs must be set before onStart, where it is read and
     * filled by loadWebView.
     */
    public void setReplaceTag(String replaceTag) {
        this.replaceTag = replaceTag;
    }

    public void setFeedbackInfo(HelpFragmentHelper.HelpInfo feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public void setUrlArgs(HashMap urlArgs) {
        this.urlArgs = urlArgs;
    }

    /**
     * Replaces any listener, including the one restoreFromBundle created.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 when there is none or the
     * lookup throws SecurityException. Callers compare only against -1, so any active network,
     * Wi-Fi or not, is tracked as "help_wifi".
     */
    public static int getNetworkType(Context context) {
        int netType = -1;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null) {
                return network.getType();
            }
        } catch (SecurityException ignore) {
        }
        return netType;
    }

    /**
     * Tracks the click, then opens the bug-report action, adding each feedbackInfo field only when
     * it is non-null. With no feedbackInfo the intent carries no extras at all.
     */
    private void onFeedbackClick(View view) {
        CirculateEventTracker tracker = CirculateEventTracker.INSTANCE;
        int networkType = getNetworkType(getContext());
        tracker.trackEvent("click",
                TrackParams.with("page", networkType != -1 ? "help_wifi"
                        : "help_nowifi")
                        .with("ref", referrer2)
                        .with("name", "feedback").create(), false, "appPush".equals(
                        tracker.getRef()));
        Intent backupIntent = new Intent("miui.intent.action.BUGREPORT");
        if (feedbackInfo != null) {
            if (feedbackInfo.packageName != null) {
                backupIntent.putExtra(FeedbackParams.PACKAGE_NAME,
                        feedbackInfo.packageName);
            }
            // The subtype is sent only when the feedback target package is com.drariro.service.
            if (feedbackInfo.childType != null && TextUtils.equals(feedbackInfo.packageName,
                    FeedbackValues.PACKAGE_NAME)) {
                backupIntent.putExtra(FeedbackParams.EXTRA_SUBTYPE, feedbackInfo.childType);
            }
            if (feedbackInfo.appTitle != null) {
                backupIntent.putExtra(FeedbackParams.APP_TITLE,
                        feedbackInfo.appTitle);
            }
        }
        // Needed so the activity can start in its own task, separate from this screen's task.
        backupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backupIntent);
    }

    /**
     * The tapped view is ignored. Clicking the exit button instead reuses its tracking and back
     * handling.
     */
    private void performExitClick(View exitView) {
        exitButton.performClick();
    }

    /**
     * True on a tablet that WindowUiUtils counts as a special device, or on a non-tablet build in
     * landscape. A tablet build in landscape that is not special counts as false.
     */
    private boolean isFoldOrScreenLand() {
        return (WindowUiUtils.isSpecialDevice() && WindowUiUtils.isTablet()) || (!DeviceBuildFlags.isTablet
                &&
                WindowUiUtils.isLandscape(requireContext()));
    }

    /**
     * Logs the chosen URL through CirculateLog.sanitize before returning it. getDefaultHelpUrl
     * below follows the same pattern.
     */
    private static String getGlobalHelpUrl(boolean daily) {
        String url = daily ? GLOBAL_DAILY_HELP_URL : GLOBAL_HELP_URL;
        CirculateLog.logDebug(TAG, "GLOBAL_HELP_URL = " + CirculateLog.sanitize(url));
        return url;
    }

    private static String getDefaultHelpUrl(boolean daily) {
        String url = daily ? DAILY_HELP_URL : HELP_URL;
        CirculateLog.logDebug(TAG, "HELP_URL = " + CirculateLog.sanitize(url));
        return url;
    }

    /**
     * Its result is sent as the HyperOsVersion URL argument.
     */
    private int getHyperOsVersion() {
        return SystemUtils2.getOsVersionCode();
    }

    /**
     * Overwrites the same five keys on each load, so isFold follows rotation. Values are strings
     * such as "true" or "false", and _locale uses Locale.toString, for example "en_US". Because
     * args is urlArgs, these keys are also saved in the instance state.
     */
    private void fillUrlParams(HashMap args) {
        boolean isPad = DeviceBuildFlags.isTablet;
        boolean isLite = DeviceLevelUtil.isSmartHubLite();
        String locale = Locale.getDefault().toString();
        args.put("isLite", "" + isLite);
        args.put("_locale", locale);
        args.put("isTablet", "" + isPad);
        args.put("isFold", "" + isFoldOrScreenLand());
        args.put("HyperOsVersion", "" + getHyperOsVersion());
    }
}
