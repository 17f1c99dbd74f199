/*
 * Keeps track of which remote devices currently take part in distributed compute synergy, and
 * reports changes to listeners through sendMessage. init asks a content provider once for the
 * active device list, fills mComputeDeviceIds with it and sends code 2 for each id.
 * registerListener then registers a broadcast receiver. Each broadcast carries a full device list,
 * which is compared with the stored list: ids that are gone get code 0 and new ids get code 2.
 * isSynergy answers from the same list, and unregisterListener removes the receiver.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.ProtocolType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import circulate.logutil.CirculateLog;
import synergy.SynergyListener;
import synergy.SynergyMessage;

@AutoService({SynergyManager.class})
public class DistributedComputeSynergyManager extends SynergyManager {

  private static final String COMPUTE_ACTION = "com.xiaomi.aicr.dist.deviceIds";
  private static final String METHOD_GET_ACTIVE_DIST_DEVICES = "method_get_active_dist_devices";
  private static final String PACKAGR_NAME = "dist_compute_devicesIds";
  // The broadcast extra key is the same string that getConnectedList passes as the provider call
  // argument and reads back as the result list key.
  private static final String DEVICES_IDS_KEY = PACKAGR_NAME;
  private static final String RESULT_CODE_KEY = "dist_compute_resultCode";

  final String TAG = "DistributedComputeSynergyManager";

  private Uri mUri = Uri.parse("content://com.xiaomi.aicr.dist.provider.DistComputeProvider");

  private final ComputeDeviceReceiver receiver = new ComputeDeviceReceiver();

  // Copy-on-write, so isSynergy can read while onReceive replaces entries, and onReceive can
  // iterate over a snapshot while it edits the list.
  private final List<String> mComputeDeviceIds = new CopyOnWriteArrayList<>();

  @Override
  public ProtocolType getType() {
    return ProtocolType.COMPUTING_POWER;
  }

  @Override
  public void init(Context context) {
    super.init(context);
    CirculateLog.logDebug(TAG, "init");
    // Seeding here lets isSynergy answer before any broadcast arrives; after that, only the
    // receiver registered in registerListener keeps the list current.
    getConnectedList(context);
  }

  @Override
  public boolean isSynergy(String deviceID) {
    boolean result = mComputeDeviceIds.contains(deviceID);
    CirculateLog.logDebug(TAG, "isComputeSynergy:" + result);
    return result;
  }

  @Override
  public void registerListener(SynergyListener listener) {
    super.registerListener(listener);
    CirculateLog.logDebug(TAG, "registerListener:");
    registerComputeReceiver(mContext);
  }

  @Override
  public void unregisterListener() {
    super.unregisterListener();
    CirculateLog.logDebug(TAG, "unregisterListener:");
    unRegisterComputeReceiver(mContext);
  }

  public void getConnectedList(Context context) {
    try {
      // Synchronous provider call; a null bundle, a missing provider or any other exception lands
      // in the catch and leaves the list as it was.
      Bundle bundle = context.getContentResolver().call(mUri, METHOD_GET_ACTIVE_DIST_DEVICES,
              PACKAGR_NAME, null);
      int resultCode = bundle.getInt(RESULT_CODE_KEY);
      // getInt returns 0 when the key is absent, so a bundle without a result code is also treated
      // as success.
      if (resultCode == 0) {
        List<String> deviceIDs = bundle.getStringArrayList(PACKAGR_NAME);
        if (deviceIDs == null) {
          CirculateLog.logDebug(TAG, "deviceIDs is null");
          return;
        }
        CirculateLog.logDebug(TAG, "deviceIDs size = " + deviceIDs.size());
        for (String deviceId : deviceIDs) {
          // add does not check for duplicates, so a second call to getConnectedList appends the
          // same ids again and sends code 2 again.
          mComputeDeviceIds.add(deviceId);
          SynergyMessage message = new SynergyMessage();
          message.remoteDeviceId = deviceId;
          message.localDeviceId = "local_device_id";
          sendMessage(ProtocolType.COMPUTING_POWER, 2, message);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("WrongConstant")
  public void registerComputeReceiver(Context context) {
    try {
      CirculateLog.logDebug(TAG, "registerComputeReceiver");
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(COMPUTE_ACTION);
      // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver; a failure here is
      // only logged, and the list then stops updating.
      context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
    } catch (Exception e) {
      CirculateLog.logError(TAG, "register receiver failed", e);
    }
  }

  public void unRegisterComputeReceiver(Context context) {
    try {
      CirculateLog.logDebug(TAG, "unRegisterComputeReceiver");
      // Unregistering a receiver that was never registered throws, and the throw is caught and
      // logged, so unregisterListener without an earlier registerListener has no effect beyond the
      // log.
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      CirculateLog.logError(TAG, "unRegister receiver failed", e);
    }
  }
  // Treats every broadcast as the complete current device list, not as a delta, and works out the
  // changes itself.
  private class ComputeDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (COMPUTE_ACTION.equals(intent.getAction())) {
        ArrayList<String> deviceIds = intent.getStringArrayListExtra(DEVICES_IDS_KEY);
        if (deviceIds == null) {
          // A broadcast without the extra counts as an empty list: every known id gets code 0 and
          // the stored list is emptied.
          mComputeDeviceIds.forEach(this::removeDevice);
          mComputeDeviceIds.clear();
          CirculateLog.logDebug(TAG, "deviceIds is null:");
          return;
        }
        deviceIds.forEach(this::logDeviceListChange);

        // get removed device
        final List<String> removeIds = new ArrayList<>();
        // Example: known [A, B], broadcast [B, C]. A goes into removeIds and B is dropped from the
        // broadcast list, which leaves [C]. The stored list becomes [B, C], A gets code 0, and
        // only C gets code 2.
        for (String id : mComputeDeviceIds) {
          if (deviceIds.contains(id)) {
            // deviceId is already known, drop it so only new devices remain in the list
            deviceIds.remove(id);
          } else {
            removeIds.add(id);
          }
        }
        // The stored list is updated before any message goes out, so isSynergy already reflects
        // the new membership while listeners are notified.
        mComputeDeviceIds.removeAll(removeIds);
        mComputeDeviceIds.addAll(deviceIds);

        // notify connected state
        removeIds.forEach(this::removeDevice);
        // deviceIds now holds only ids that were not known before, so unchanged devices are not
        // announced again.
        deviceIds.forEach(this::addDevice);
      }
    }

    private void logDeviceListChange(String deviceId) {
      CirculateLog.logDebug(TAG, "shareCompute device list change : " + CirculateLog.sanitize(deviceId));
    }

    private void addDevice(String id) {
      CirculateLog.logDebug(TAG, "onChange idList: " + CirculateLog.sanitize(id));
      SynergyMessage message = new SynergyMessage();
      message.remoteDeviceId = id;
      message.localDeviceId = "local_device_id";
      sendMessage(ProtocolType.COMPUTING_POWER, 2, message);
    }

    private void removeDevice(String id) {
      CirculateLog.logDebug(TAG, "toRemove removeId: " + CirculateLog.sanitize(id));
      SynergyMessage message = new SynergyMessage();
      message.remoteDeviceId = id;
      message.localDeviceId = "local_device_id";
      sendMessage(ProtocolType.COMPUTING_POWER, 0, message);
    }
  }

}
