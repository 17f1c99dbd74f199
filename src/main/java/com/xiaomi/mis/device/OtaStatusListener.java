package com.xiaomi.mis.device;

import android.os.RemoteException;

import com.miui.circulate.log.Logger;

/**
 * Receives OTA progress and status from the service. Each callback only writes the value it gets
 * to the log.
 */
class OtaStatusListener extends IOtaListener.Stub {
    OtaCallback listener;
    final DevicePublishController controller;

    OtaStatusListener(DevicePublishController controller, OtaCallback otaCallback)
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
