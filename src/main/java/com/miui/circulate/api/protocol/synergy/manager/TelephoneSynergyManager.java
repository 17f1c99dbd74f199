/*
 * Tracks which remote devices have telephony synergy, from id lists that TelephonyHelper pushes
 * through onChange once init has bound its relay service. onChange compares the new list with
 * telephonyDeviceIds, sends event 0 for each id that dropped out and event 2 for each new id, and
 * isSynergy checks membership. registerListener binds again only when the helper reports it is not
 * connected, and unregisterListener unbinds.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.protocol.synergy.telephony.TelephonyHelper;
import com.miui.circulate.api.service.ProtocolType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import circulate.logutil.CirculateLog;
import synergy.SynergyListener;
import synergy.SynergyMessage;

@AutoService(SynergyManager.class)
public class TelephoneSynergyManager extends SynergyManager implements TelephonyHelper.ChangeListener2 {
    final String TAG = "TelephoneSynergyManager";
    private final TelephonyHelper telephonyHelper = new TelephonyHelper();
    private final List<String> telephonyDeviceIds = new ArrayList<>();

    @Override
    public ProtocolType getType() {
        return ProtocolType.TELEPHONE;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        telephonyHelper.setListener(this);
        // Binding at init lets lists arrive before any listener is registered; those lists still
        // update telephonyDeviceIds, while their messages are dropped.
        telephonyHelper.bindRelayService(context);
    }

    @Override
    public boolean isSynergy(String deviceId) {
        boolean synergy = telephonyDeviceIds.contains(deviceId);
        CirculateLog.logDebug(TAG, "isTelephoneSynergy:" + synergy);
        return synergy;
    }

    @Override
    public void onChange(List<String> idList) {
        idList.forEach(id -> CirculateLog.logDebug(TAG, "telephony list change : " + CirculateLog.sanitize(id)));
        ArrayList<String> removeList = new ArrayList<>();

        Iterator<String> iterator = telephonyDeviceIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (idList.contains(id)) {
                // remove(Object) drops one occurrence, so an id that appears twice in the incoming
                // list is still added once more.
                idList.remove(id);
            } else {
                removeList.add(id);
                iterator.remove();
            }
        }

        telephonyDeviceIds.addAll(idList);

        // Removals are reported before additions.
        removeList.forEach(removeId -> {
            CirculateLog.logDebug(TAG, "toRemove removeId: " + CirculateLog.sanitize(removeId));
            SynergyMessage message = new SynergyMessage();
            message.remoteDeviceId = removeId;
            message.localDeviceId = "local_device_id";
            sendMessage(ProtocolType.TELEPHONE, 0, message);
        });

        idList.forEach(mid -> {
            CirculateLog.logDebug(TAG, "onChange idList: " + CirculateLog.sanitize(mid));
            SynergyMessage message = new SynergyMessage();
            message.remoteDeviceId = mid;
            message.localDeviceId = "local_device_id";
            sendMessage(ProtocolType.TELEPHONE, 2, message);
        });
    }

    @Override
    public void registerListener(SynergyListener listener) {
        super.registerListener(listener);
        CirculateLog.logDebug(TAG, "TELEPHONE bindService");
        if (!telephonyHelper.isConnected()) {
            CirculateLog.logDebug(TAG, "TelephonyHelper bindService:");
            telephonyHelper.bindRelayService(mContext);
        }
    }

    @Override
    public void unregisterListener() {
        super.unregisterListener();
        CirculateLog.logDebug(TAG, "TELEPHONE unbindService");
        telephonyHelper.unbindRelayService(mContext);
    }
}
