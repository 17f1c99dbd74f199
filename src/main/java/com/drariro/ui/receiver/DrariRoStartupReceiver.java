/*
 * Turns three kinds of incoming broadcast into a request to start or stop a cast. The
 * endpoint-found action, the service CMD action with cmd 1 and the TVCAST action all lead to
 * handleEnableCast. That method reads the target's MAC addresses from the extras, packs them into
 * a Bundle and passes it to DrariRoServerService.sendScanBundle, unless a connection attempt is
 * active, a cast is already connected or a cast condition blocks it. The CMD action with cmd 2
 * disconnects instead. onReceive tells handleEnableCast where a request came from by writing the
 * "from" or "isOnehopBoardcast" extras into the intent before passing it on.
 */
package com.drariro.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.server.DrariRoServerService;
import com.drariro.service.R;
import com.drariro.ui.activity.BroadcastLoadingActivity;
import com.drariro.util.CastCondition;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;

public class DrariRoStartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int serverCommand;
        DrariRoLog.logInfoWithTag("ML::DrariRoStartup", "receive action: " + action);
        // A missing "cmd" extra reads as 0, which matches no case in the CMD switch and counts as
        // "do not enable" for the endpoint-found action.
        serverCommand = intent.getIntExtra("cmd", 0);
        if ("com.xiaomi.mi_connect_service.mi_play_endpoint_found".equals(action)) {
            boolean cmdRet;
            if (serverCommand == 1) {
                cmdRet = true;
            } else {
                cmdRet = false;
            }
            int idmVersion = CommonUtil2.getVersionCode(context, "com.xiaomi.mi_connect_service");
            DrariRoLog.logInfoWithTag("ML::DrariRoStartup", "idm version code: " + idmVersion);
            // For mi_connect_service version code 23 or lower, the cmd value is discarded and the
            // bit with value 4 in "disctype" decides instead. For example, disctype 6 (binary 110)
            // enables casting and disctype 3 (binary 011) does not.
            if (idmVersion <= 23) {
                if ((intent.getIntExtra("disctype", 0) & 4) != 0) {
                    cmdRet = true;
                } else {
                    cmdRet = false;
                }
            }

            if (cmdRet) {
                handleEnableCast(context, intent);
            }
        } else if ("com.drariro.service.CMD".equals(action)) {
            switch (serverCommand) {
                case 1:
                    // from 513 marks a CMD request, and handleEnableCast then also copies the
                    // "idhash" extra into the bundle.
                    intent.putExtra("from", 513);
                    handleEnableCast(context, intent);
                    break;
                case 2:
                    handleDisableCast(intent);
                    break;
            }
        } else if ("com.miui.onehop.action.TVCAST".equals(action)) {
            // This flag makes handleEnableCast read the "_wifi_mac" and "_wired_mac" keys and use
            // the remote-control entrance label instead of "NFC".
            intent.putExtra("isOnehopBoardcast", true);
            handleEnableCast(context, intent);
        }
    }

    /**
     * Checks run in order and each one can stop the request: MelmeZa support, at least one MAC
     * present, no BroadcastLoadingActivity active, no cast already connected, and finally the cast
     * conditions.
     */
    private void handleEnableCast(Context context, Intent intent) {
        String mac, wiredMac, broadcastEntrance;
        DrariRoLog.logInfoWithTag("ML::DrariRoStartup", "handle enable cast");
        if (!MiuiSdkHelper.isMelmeZaSupported()) {
            DrariRoLog.logErrorWithTag("ML::DrariRoStartup", "MelmeZa not support, ignore");
            return;
        }
        boolean isOneHopBroadcast = intent.getBooleanExtra("isOnehopBoardcast", false);
        if (isOneHopBroadcast) {
            mac = intent.getStringExtra("_wifi_mac");
            wiredMac = intent.getStringExtra("_wired_mac");
            broadcastEntrance = "NFC遥控器";
        } else {
            mac = intent.getStringExtra("mac");
            wiredMac = intent.getStringExtra("wired_mac");
            broadcastEntrance = "NFC";
        }
        // Either address is enough to proceed. Only when both are null or empty does the request
        // end with the error log below.
        if (!TextUtils.isEmpty(mac) || !TextUtils.isEmpty(wiredMac)) {
            Bundle bundle = new Bundle();
            bundle.putString("mac", mac);
            bundle.putString("wired_mac", wiredMac);
            bundle.putString("broadcastEntrance", broadcastEntrance);
            // The default of 512 applies to the endpoint-found and TVCAST paths, since only the
            // CMD path sets "from".
            int from = intent.getIntExtra("from", 512);
            bundle.putInt("from", from);
            if (from == 513) {
                String idhash = intent.getStringExtra("idhash");
                bundle.putString("idhash", idhash);
            }
            // A connection attempt that is already running makes repeated broadcasts a no-op; this
            // check comes before the remote log, so dropped requests are not reported.
            if (BroadcastLoadingActivity.isActive) {
                DrariRoLog.logInfoWithTag("ML::DrariRoStartup", "connecting, ignore");
                return;
            }
            DrariRoLog.logInfoRemote("ML::DrariRoStartup", "start broadcast connect", "start connect mac=" + mac, 0);
            if (CommonUtil2.isAnyCastConnected()) {
                Toast.makeText(context, R.string.casting_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            // A nonzero result means some condition blocks casting; handleCastCondition deals with
            // that type, and no scan is sent.
            int showCastType = CastCondition.checkCastConditions();
            if (showCastType != 0) {
                CastCondition.handleCastCondition(showCastType);
            } else {
                DrariRoServerService.sendScanBundle(512, bundle);
            }
        } else {
            DrariRoLog.logErrorWithTag("ML::DrariRoStartup", "device mac and wired_mac is empty, ignore");
        }

    }

    private void handleDisableCast(Intent intent) {
        DrariRoLog.logInfoWithTag("ML::DrariRoStartup", "handle disable cast");
        // The string passed here names this receiver as the source of the disconnect.
        CommonUtil2.disconnectDevice("com.drariro.service:broadcast");
    }
}
