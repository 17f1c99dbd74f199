package com.xiaomi.mis.device;

import android.os.RemoteException;

import java.util.Arrays;

import com.miui.circulate.log.Logger;

/**
 * Script listener that logs incoming script data and ignores version reports.
 */
class LaScriptDataListener extends ILaScriptListener.Stub {
    LaScriptCallback listener;
    final DevicePublishController controller;

    LaScriptDataListener(DevicePublishController controller, LaScriptCallback laScriptCallback)
    {

      super();
      this.controller = controller;
    }

    public void onLaScriptData(String name, byte[] data, int length)
      throws RemoteException
    {
      // This logs every byte of the array. A large payload gives a long log line, and a null array
      // logs "null".
      Logger.info("MisDevice", "onLaScriptData: " + Arrays.toString(data));
    }

    public void onLaScriptVersion(String name, int version, int extra)
      throws RemoteException
    {
    }
  }
