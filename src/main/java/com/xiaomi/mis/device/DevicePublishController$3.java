package com.xiaomi.mis.device;

import android.os.RemoteException;

import com.miui.circulate.log.Logger;

/**
 * Receives OTA progress and status from the service. Each callback only writes the value it gets
 * to the log.
 */
class DevicePublishController$3 extends IOtaListener.Stub {
    callbacks.OtaCallback listener;
    final DevicePublishController controller;

    DevicePublishController$3(DevicePublishController controller, callbacks.OtaCallback otaCallback)
    {

      super();
      this.controller = controller;
    }

    public void onProgressUpdated(int progress)
      throws RemoteException
    {
      // Progress is logged exactly as received, with no range check.
      Logger.info("MisDevice", "updateProgress :" + progress);
    }

    public void onStatus(int status)
      throws RemoteException
    {
      Logger.info("MisDevice", "onStatus :" + status);
    }
  }
