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
    // caller. The service informs only of devices new to it, so a discover manager's listener
    // hears them as added.
    if (mOnDiscoverListener instanceof DiscoverManager.OnDiscoverListener) {
      ((DiscoverManager.OnDiscoverListener) mOnDiscoverListener).onDeviceAdded(data);
    } else if (mOnDiscoverListener != null) {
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
