/*
 * Handles the result of a consent prompt, read from "message_result_code", and rebroadcasts it
 * inside com.drariro.service as either a reject or an agree action. On agree it first initialises
 * tracking. On non-international builds it then records the privacy consent and logs a dialog-show
 * event and a positive-click event. When app_name is "drariroCast", it also starts CastPrepare at
 * step 1 after the broadcast.
 */
package com.drariro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CastPrepare;
import com.drariro.util.MiuiSdkHelper;

import com.drariro.data.sp.ZenleRenPrefWrapper;

import java.util.HashMap;
import java.util.Map;

import tracking2.TrackerManager;

public class DrariroCtaReceiver extends BroadcastReceiver {
    /**
     * The codes depend on the build: international builds use 2 for agree and 1 for reject, other
     * builds use 1 and 0. The same code 1 therefore means reject on one build and agree on the
     * other.
     */
    private static final int agreeResultCode = MiuiSdkHelper.isInternationalBuild() ? 2 : 1;
    private static final int rejectResultCode = MiuiSdkHelper.isInternationalBuild() ? 1 : 0;


    private void showCtaDialog() {
        Map<String, Object> map = new HashMap<>();
        map.put("string_parameter", "cta");
        map.put("dialog_type", "其他弹窗");
        TrackerManager.getInstance().track("dialog_show", map);
        TrackerManager.getInstance().recordCountEvent("cta");
    }

    protected void trackDialogClick(String dialogName, String clickContent) {
        TrackerManager.getInstance().recordCountEvent("cta_" + dialogName);

        Map<String, Object> map = new HashMap<>();
        map.put("dialog_type", "其他弹窗");
        map.put("click_content", clickContent);

        Log.i("ML::DrariroCtaReceiver", "dialog 其他弹窗, clickContent: " + clickContent);
        TrackerManager.getInstance().track("dialog_click", map);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which counts as reject on non-international builds and as
        // invalid on international ones.
        int result = intent.getIntExtra("message_result_code", 0);
        String app = intent.getStringExtra("app_name");
        Intent intent2 = new Intent();
        intent2.setPackage("com.drariro.service");

        if (result == rejectResultCode) {
            Log.d("ML::DrariroCtaReceiver", "cta reject");
            intent2.setAction("drariro.action.cta.reject");
            context.sendBroadcast(intent2);
        } else if (result == agreeResultCode) {
            Log.d("ML::DrariroCtaReceiver", "cta agree");
            // The tracker is initialised here, before showCtaDialog and trackDialogClick send
            // their events below.
            TrackerManager.getInstance().init(DrariRoApplication.getSharedAppContext());
            if (!MiuiSdkHelper.isInternationalBuild()) {
                ZenleRenPrefWrapper.recordZenleRenPrivacyInfo(DrariRoApplication.getSharedAppContext(), true);
                showCtaDialog();
                trackDialogClick("positive", context.getString(R.string.privacy_positive));
            }
            intent2.setAction("drariro.action.cta.agree");
            context.sendBroadcast(intent2);
            // The agree broadcast has already gone out by the time cast preparation starts.
            if ("drariroCast".equals(app)) {
                CastPrepare.getInstance().startStep(1);
            }
        } else {
            // Any other code is only logged, and no broadcast is sent.
            Log.i("ML::DrariroCtaReceiver", "code " + result + " is invalid");
        }
    }
}
