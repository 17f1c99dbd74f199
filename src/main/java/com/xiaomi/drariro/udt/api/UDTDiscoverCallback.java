package com.xiaomi.drariro.udt.api;

import android.os.RemoteException;
import android.util.Log;

import app.transmit.DeviceDataListener;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;

/**
 * Binder stub that forwards discovery events to the listener.
 */
public class UDTDiscoverCallback extends IUDTDiscoverCallback.Stub {

  public static final String TAG = "UDTDiscoverCallback";
  private DeviceDataListener mOnDiscoverListener;

  public UDTDiscoverCallback(DeviceDataListener listener) {
    mOnDiscoverListener = listener;
  }

  @Override
  public void onDeviceInform(ParcelDeviceData data) throws RemoteException {
    // With no listener the event is logged and dropped. No exception goes back to the remote
    // caller.
    if (mOnDiscoverListener != null) {
      mOnDiscoverListener.onDeviceUpdated(data);
    } else {
      Log.i(TAG, "OnDiscoverListener is null, device inform failed!");
    }
  }

  @Override
  public void onDeviceRemove(ParcelDeviceData data) throws RemoteException {
    if (mOnDiscoverListener != null) {
      mOnDiscoverListener.onDeviceRemoved(data);
    } else {
      Log.i(TAG, "OnDiscoverListener is null, device remove failed!");
    }
  }
}
