/*
 * Links the cellular tethering helper to the synergy manager framework. It passes connect,
 * disconnect and state calls straight to one CellularHelper. It listens for tether state changes
 * and turns them into synergy states sent with sendMessage. The helper is bound in init, bound
 * again on listener registration when no bind is in place, and unbound on unregistration.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;

import circulate.logutil.CirculateLog;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.synergy.cellular.CellularHelper;
import com.miui.circulate.api.service.ProtocolType;

import synergy.SynergyListener;
import synergy.SynergyMessage;

@AutoService({SynergyManager.class})
public class CellularSynergyManager extends SynergyManager implements CellularHelper.CellularListener {
    final String TAG = "CellularSynergyManager";
    private final CellularHelper cellularHelper = new CellularHelper();

    // Each of these three methods passes the device id straight to the helper, which skips the
    // call or reports unavailable until the service is connected.
    public void connectCellularTether(String s) {
        this.cellularHelper.connectCellularTether(s);
    }

    public void disconnectCellularTether(String s) {
        this.cellularHelper.disconnectCellularTether(s);
    }

    public int getCellularTetherState(String s) {
        return this.cellularHelper.getCellularTetherState(s);
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.CELLULAR;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.cellularHelper.setListener(this);
        this.cellularHelper.bindService(context);
    }

    @Override
    public boolean isSynergy(String str) {
        // Only the two tethered states (3 cellular, 4 Wi-Fi) count as synergy; unavailable,
        // available, connecting and error all give false.
        int state = getCellularTetherState(str);
        boolean result = false;
        if (state == CellularHelper.STATE_TETHERED_CELLULAR || state == CellularHelper.STATE_TETHERED_WIFI) {
            result = true;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("isCellularSynergy result is ");
        sb.append(result);
        CirculateLog.logDebug(TAG, sb.toString());
        return result;
    }

    @Override //CellularHelper.CellularListener
    public void onCellularStateChange(String deviceId, int state) {
        SynergyMessage synergyMessage = new SynergyMessage();
        synergyMessage.remoteDeviceId = deviceId;
        synergyMessage.localDeviceId = "local_device_id";
        // Map the tether state to the synergy state that is sent on
        if (state == CellularHelper.STATE_UNAVAILABLE) {
            state = -2;
        } else if (state == CellularHelper.STATE_AVAILABLE) {
            state = 0;
        } else if (state == CellularHelper.STATE_CONNECTING) {
            state = 1;
        } else if (state != CellularHelper.STATE_TETHERED_CELLULAR && state != CellularHelper.STATE_TETHERED_WIFI) {
            // Any code outside 0 to 5 returns here, so no message is sent for it.
            if (state != CellularHelper.STATE_CONNECTERROR) {
                return;
            }
            state = -1;
        } else {
            state = 2;
        }
        sendMessage(ProtocolType.CELLULAR, state, synergyMessage);
    }

    @Override
    public void registerListener(SynergyListener listener) {
        super.registerListener(listener);
        CirculateLog.logDebug(TAG, "cellular bindService");
        // Binds again only when the helper holds no connection object, for example after
        // unregisterListener unbound it.
        if (!this.cellularHelper.isConnect()) {
            CirculateLog.logDebug("CellularSynergyManager", "CellularHelper bindService:");
            this.cellularHelper.bindService(this.mContext);
        }
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
        // Unbinding resets the helper's connection, so the next registerListener binds again.
        this.cellularHelper.unBindService(this.mContext);
    }
}
