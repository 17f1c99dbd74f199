/*
 * When consent is revoked, stops a running mirror cast and then broadcasts the ctarevocate action
 * to com.drariro.service. The broadcast goes out whether or not a cast was running.
 */
package com.drariro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drariro.server.MirrorCastManager;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;

public class DrariroCtaRevocateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DrariRoLog.logInfoWithTag("ML::DrariroCtaRevocateReceiver", "DrariroCtaRevocateReceiver onReceive");
        boolean casting = MirrorCastManager.getInstance().isCasting();
        if (casting) {
            CommonUtil2.disconnectDevice("com.drariro.service.ctarevocate");
        }
        Intent intent1 = new Intent();
        intent1.setPackage("com.drariro.service");
        intent1.setAction("com.drariro.service.action.ctarevocate");
        context.sendBroadcast(intent1);
    }
}
