/*
 * Hosts the connectivity settings fragment and decides whether to pass false or true to the action
 * bar's v method. The decision is made again on each strategy config call, on creation and on
 * every multi-window change. False is passed only when the activity is embedded and not in
 * multi-window mode, and its intent both passes hasMiuiFlag40 and counts as a split-mode launch.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.window.embedding.ActivityEmbeddingController;

import circulate.logutil.CirculateLog;

import miuix.appcompat.app.b_2;
import miuix.appcompat.app.strategy.CommonActionBarStrategy;

public class ConnectivityActivity extends BaseSettingActivity {

    /**
     * Fetched lazily on first use and dropped in onDestroy.
     */
    private ActivityEmbeddingController windowSizeHelper;

    private boolean isLargeScreen() {
        if (windowSizeHelper == null) {
            windowSizeHelper = ActivityEmbeddingController.getInstance(this);
        }
        // The result is whether this activity is currently shown embedded, not a measure of screen
        // size.
        return windowSizeHelper.isActivityEmbedded(this);
    }

    public class SettingActionBarStrategy extends CommonActionBarStrategy {
        @Override
        public dj.a_2 config(b_2 actionBar, dj.b_2 config) {
            CirculateLog.logDebug("ConnectivityActivity", "EditActionBarStrategy config: " + config.b);

            dj.a_2 orignalActionBarConfig = super.config(actionBar, config);
            // A null result from the base strategy is replaced by an empty config, so this method
            // never hands null back.
            if (orignalActionBarConfig == null) {
                orignalActionBarConfig = new dj.a_2();
            }

            updateActionBarVisibility(actionBar);
            return orignalActionBarConfig;
        }
    }

    private void updateActionBarVisibility(b_2 actionBar) {
        if (actionBar == null) {
            return;
        }
        if (isLargeScreen() && !isInMultiWindowMode() && ConnectivityHelper.hasMiuiFlag40(getIntent())
                && ConnectivityHelper.isSplitModeLaunch(this, getIntent())) {
            actionBar.v(false);
        } else {
            actionBar.v(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CirculateLog.logDebug("ConnectivityActivity", "onCreate");
        b_2 appCompatActionBar = getAppCompatActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.F(new SettingActionBarStrategy());
        }

        updateActionBarVisibility(appCompatActionBar);
        ConnectivityHelper.setupCtaSplitRule(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On recreation the fragment manager has already restored the tagged fragment, so adding
        // only when none is found avoids a second copy.
        if (fragmentManager.findFragmentByTag("ConnectivityActivity") == null) {
            transaction.add(android.R.id.content, new ConnectivityFragment(), "ConnectivityActivity");
        }
        transaction.commitAllowingStateLoss();
        // Runs the transaction at once so the fragment exists before onCreate returns; the
        // state-loss commit does not throw if state was already saved.
        fragmentManager.executePendingTransactions();
        PrivacyTracker.reportExpose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CirculateLog.logDebug("ConnectivityActivity", "onDestroy");
        windowSizeHelper = null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        CirculateLog.logDebug("ConnectivityActivity", "ConnectivityActivity onMultiWindowModeChanged:" + isInMultiWindowMode);
        updateActionBarVisibility(getAppCompatActionBar());
    }
}
