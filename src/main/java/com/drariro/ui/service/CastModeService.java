/*
 * Handles cast mode-switch requests on the IntentService worker thread. It reads the caller,
 * package, supportState and state extras, then either shows a not-supported toast or calls
 * CastModeManager.switchModeFromIsland. On tablets without island support, requests are dropped
 * with no feedback. The fields only hold the values of the request being handled and are
 * overwritten by each new intent.
 */
package com.drariro.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.drariro.service.R;
import com.drariro.ui.feature.CastModeManager;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.SystemUtils2;

import com.drariro.util.MiuiSdkHelper;
import whitelist.TrustedPackages;

public class CastModeService extends IntentService {
    private String caller;

    private String packageName;

    private boolean supportState = false;
    private int state;

    private CastModeManager castModeManager;

    private boolean castSupported = false;

    public CastModeService() {
        super("CastModeService");
        // Fixed once at construction. For a non-owner user, every request ends in the blacklist
        // toast.
        this.castSupported = CommonUtil2.isOwnerUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DrariRoLog.logVerbose("ML::ChangeModeService", "onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DrariRoLog.logVerbose("ML::ChangeModeService", "onHandleIntent");
        if (intent == null) {
            return;
        }

        caller = intent.getStringExtra("caller");// 触发模式切换的来源
        packageName = intent.getStringExtra("package"); // 应用的包名
        supportState = intent.getBooleanExtra("supportState", false); // 应用是否支持切换
        state = intent.getIntExtra("state", 0); // 应用的state

        DrariRoLog.logVerbose("ML::ChangeModeService", "receive change event, caller: " + caller + ", packageName: " + packageName + ", isSupport: " + supportState);

        castModeManager = CastModeManager.getInstance();
        if (!SystemUtils2.isSupportIsland() && MiuiSdkHelper.isTablet()) {
            return;
        }
        // Checked in order: a trusted-package caller or a non-owner user first, then state 4
        // without support, otherwise switch. For example, state 4 with supportState true switches,
        // and state 0 always switches.
        if (TrustedPackages.isTrustedPackage(caller) || !castSupported) {
            Toast.makeText(this, R.string.not_support_from_blacklist_toast, Toast.LENGTH_SHORT).show();
        } else if (state == 4 && !supportState) {
            // This app's own package and the launcher get the whitelist wording; every other
            // package gets the generic toast.
            if (packageName.equals("com.drariro.service") || packageName.equals("com.miui.home")) {
                Toast.makeText(this, R.string.not_support_from_whitelist_toast, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.not_support_toast, Toast.LENGTH_SHORT).show();
            }
        } else {
            castModeManager.switchModeFromIsland();
        }
    }
}
