/*
 * Shows an online help page in a full-screen WebView built in code. onCreate tints the action bar
 * and the WebView background, enables storage and JavaScript, applies the zoom settings and loads
 * a locale-specific help URL, adding a dark flag in night mode. onDestroy detaches and destroys
 * the WebView, and onStart calls finishRecord for TeamUpgradeBranchQ.
 */
package com.miui.circulate.world.ui.upgrade;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.drariro.teamupgrade.TeamUpgradeBranchQ;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.WindowUiUtils;
import com.xiaomi.magicwand.RecordKt;

import java.util.Locale;

/**
 * Description：在线帮助
 */
public class HelpActivity extends miuix.appcompat.app.AppCompatActivity {

    private WebView webView;

    /**
     * Formats the default locale's language and country as language_country, for example en_US; a
     * locale with no country gives a trailing underscore, such as en_.
     */
    private String getLocaleTag() {
        return String.format("%s_%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    /**
     * Puts the locale tag into the page path, so each language and country pair requests its own
     * help page.
     */
    private String getHelpUrl() {
        return Uri.parse(String.format("https://upgrade.vendor.example/%s/help.html", getLocaleTag()))
                .toString();
    }

    /**
     * Built-in zoom stays on, but the on-screen zoom buttons are shown only when the device
     * reports neither multi-touch nor distinct fake-touch multi-touch, because pinch zoom covers
     * those devices.
     */
    private void configureWebView(WebView webView) {
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly
        // Enable the built-in zoom
        webView.getSettings().setBuiltInZoomControls(true);

        // Hide the on-screen zoom controls on devices that support multi-touch zooming.
        PackageManager pm = getPackageManager();
        boolean supportsMultiTouch =
                pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                        || pm.hasSystemFeature(
                        PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        webView.getSettings().setDisplayZoomControls(!supportsMultiTouch);
    }

    /**
     * Cutout fixes are applied again on each configuration change this activity handles itself,
     * not only once in onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowUiUtils.applyDisplayCutoutFixes(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUiUtils.applyDisplayCutoutFixes(this);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            int color = ContextCompat.getColor(this, R.color.upgrade_device_bg_color);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }

        webView = new WebView(this);
        setContentView(webView);
        webView.setBackgroundColor(getColor(R.color.upgrade_device_bg_color));

        WebSettings webSettings = webView.getSettings();
        // Enable database
        webSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if needed, keeping the WebView database inside this
        // app's storage.
        String databasePath = this.getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        // Enable DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // Enable JavaScript support
        webView.getSettings().setJavaScriptEnabled(true);
        // Never draw an overscroll indication at the edge of the scrolling range.
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        configureWebView(webView);
        // Appends ?dark=1 only in night mode; getHelpUrl has no query of its own, so the flag
        // forms the whole query string.
        webView.loadUrl(getHelpUrl() + (WindowUiUtils.isNightMode(this) ? "?dark=1" : ""));
    }

    @Override
    protected void onDestroy() {
        if (webView == null) {
            return;
        }
        // Removed from its parent before destroy so the view hierarchy no longer references a
        // destroyed WebView; the field is then nulled to drop the reference.
        ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, and passes a callback that
        // returns null.
        RecordKt.finishRecord(TeamUpgradeBranchQ.class, (record) -> null);
    }
}
