package com.xiaomi.passport.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.accountsdk.utils.AccountLog;
import analytics.PageTracker;
import display.WindowHelper;

import java.util.Locale;

/**
 * A base activity class that
 *
 * <ol>
 *
 * <li>tracks view and click events;
 * <li>applies the default Locale to the resources configuration;
 * <li>configures how the window is laid out around display cutouts.
 *
 * </ol>
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * A struct type that contains information about statistics of the current
     * page.
     */
    public static class PageInfo {
        public final String clickPage;
        public final String viewPage;

        public PageInfo(String clickPage, String viewPage) {
            this.clickPage = clickPage;
            this.viewPage = viewPage;
        }
    }

    /**
     * Accesses the topics that are tracked when user clicks any component on
     * current Activity or views it. (Should not be null)
     */
    protected abstract PageInfo getPageInfo();

    public String getRef() {
        Intent intent = getIntent();

        // An explicit "ref" extra wins; otherwise a pass-through error jump reports its
        // "spte_type", and only then does the caller's referrer host apply.
        if (!TextUtils.isEmpty(intent.getStringExtra("ref"))) {
            return intent.getStringExtra("ref");
        }

        if (intent.getBooleanExtra("spte_is_from_pass_through_error_jump", false)) {
            return intent.getStringExtra("spte_type");
        }

        Uri uri = getReferrer();
        // "Unknown" only when there is no referrer; a referrer URI without a host still yields
        // null.
        return uri == null ? "Unknown" : uri.getHost();
    }

    protected void trackClick(@StringRes int actionName) {
        String name = getString(actionName);
        PageInfo pageInfo = getPageInfo();
        // getPageInfo() must not return null here.
        PageTracker.getInstance().track("click", name, "ref", pageInfo.clickPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate() so subclasses that inflate layouts after calling super see
        // the updated locale and window setup.
        WindowHelper.setup(this);
        updateLocale();
        setCutoutMode();
    }

    private void setCutoutMode() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 and above: lay out into the cutout area on all edges
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Below Android 11: lay out into the cutout area on short edges
            lp.layoutInDisplayCutoutMode = 1;
        }
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageInfo info = getPageInfo();
        // Fires on every resume, so returning from another activity counts as a new view.
        PageTracker.getInstance().track("view", info.viewPage, "ref", getRef());
    }

    /**
     * Updates the resources configuration with the current default Locale.
     */
    private void updateLocale() {
        Locale newLocale = Locale.getDefault();
        AccountLog.i("BaseActivity", "updateLocaleConfiguration>>>" + "locale: " + newLocale);

        Configuration configuration = getResources().getConfiguration();
        // The default Locale is applied to the activity's own resources so strings resolve in it.
        configuration.setLocale(newLocale);
        Resources resources = getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
