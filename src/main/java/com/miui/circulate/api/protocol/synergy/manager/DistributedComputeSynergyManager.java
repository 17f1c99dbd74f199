package com.miui.circulate.api.protocol.synergy.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.v_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import h6.a_2;
import s6.c_2;

@AutoService({b_2.class})
public class DistributedComputeSynergyManager extends b_2 {

  private static final String COMPUTE_ACTION = "com.xiaomi.aicr.dist.deviceIds";
  private static final String METHOD_GET_ACTIVE_DIST_DEVICES = "method_get_active_dist_devices";
  private static final String PACKAGR_NAME = "dist_compute_devicesIds";
  private static final String DEVICES_IDS_KEY = PACKAGR_NAME;
  private static final String RESULT_CODE_KEY = "dist_compute_resultCode";

  final String TAG = "DistributedComputeSynergyManager";

  private Uri mUri = Uri.parse("content://com.xiaomi.aicr.dist.provider.DistComputeProvider");

  private final ComputeDeviceReceiver receiver = new ComputeDeviceReceiver();

  private final List<String> mComputeDeviceIds = new CopyOnWriteArrayList<>();

  @Override
  public v_2 getType() {
    return v_2.COMPUTING_POWER;
  }

  @Override
  public void init(Context context) {
    super.init(context);
    a_2.g(TAG, "init");
    getConnectedList(context);
  }

  @Override
  public boolean isSynergy(String deviceID) {
    boolean result = mComputeDeviceIds.contains(deviceID);
    a_2.g(TAG, "isComputeSynergy:" + result);
    return result;
  }

  @Override
  public void registerListener(s6.b_2 listener) {
    super.registerListener(listener);
    a_2.g(TAG, "registerListener:");
    registerComputeReceiver(mContext);
  }

  @Override
  public void unregisterListener() {
    super.unregisterListener();
    a_2.g(TAG, "unregisterListener:");
    unRegisterComputeReceiver(mContext);
  }

  public void getConnectedList(Context context) {
    try {
      Bundle bundle = context.getContentResolver().call(mUri, METHOD_GET_ACTIVE_DIST_DEVICES,
              PACKAGR_NAME, null);
      int resultCode = bundle.getInt(RESULT_CODE_KEY);
      if (resultCode == 0) {
        List<String> deviceIDs = bundle.getStringArrayList(PACKAGR_NAME);
        if (deviceIDs == null) {
          a_2.g(TAG, "deviceIDs is null");
          return;
        }
        a_2.g(TAG, "deviceIDs size = " + deviceIDs.size());
        for (String deviceId : deviceIDs) {
          mComputeDeviceIds.add(deviceId);
          c_2 message = new c_2();
          message.b = deviceId;
          message.a = "local_device_id";
          sendMessage(v_2.COMPUTING_POWER, 2, message);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("WrongConstant")
  public void registerComputeReceiver(Context context) {
    try {
      a_2.g(TAG, "registerComputeReceiver");
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(COMPUTE_ACTION);
      context.registerReceiver(receiver, intentFilter, 2);
    } catch (Exception e) {
      a_2.d(TAG, "register receiver failed", e);
    }
  }

  public void unRegisterComputeReceiver(Context context) {
    try {
      a_2.g(TAG, "unRegisterComputeReceiver");
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      a_2.d(TAG, "unRegister receiver failed", e);
    }
  }
  private class ComputeDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (COMPUTE_ACTION.equals(intent.getAction())) {
        ArrayList<String> deviceIds = intent.getStringArrayListExtra(DEVICES_IDS_KEY);
        if (deviceIds == null) {
          mComputeDeviceIds.clear();
          a_2.g(TAG, "deviceIds is null:");
          return;
        }
        deviceIds.forEach(this::logDeviceListChange);

        // get removed device
        final List<String> removeIds = new ArrayList<>();
        for (String id : mComputeDeviceIds) {
          if (deviceIds.contains(id)) {
            // deviceId is already known, drop it so only new devices remain in the list
            deviceIds.remove(id);
          } else {
            removeIds.add(id);
          }
        }
        mComputeDeviceIds.removeAll(removeIds);
        mComputeDeviceIds.addAll(deviceIds);

        // notify connected state
        removeIds.forEach(this::removeDevice);
        deviceIds.forEach(this::addDevice);
      }
    }

    private void logDeviceListChange(String deviceId) {
      a_2.g(TAG, "shareCompute device list change : " + a_2.e(deviceId));
    }

    private void addDevice(String id) {
      a_2.g(TAG, "onChange idList: " + a_2.e(id));
      c_2 message = new c_2();
      message.b = id;
      message.a = "local_device_id";
      sendMessage(v_2.COMPUTING_POWER, 2, message);
    }

    private void removeDevice(String id) {
      a_2.g(TAG, "toRemove removeId: " + a_2.e(id));
      c_2 message = new c_2();
      message.b = id;
      message.a = "local_device_id";
      sendMessage(v_2.COMPUTING_POWER, 0, message);
    }
  }

}
