package com.xiaomi.mis.device;

import android.os.RemoteException;

import com.miui.circulate.log.Logger;

/**
 * Script listener that ignores script data and acts only on version reports.
 */
class LaScriptVersionListener extends ILaScriptListener.Stub {
    LaScriptCallback listener;
    final DevicePublishController controller;

    LaScriptVersionListener(DevicePublishController controller, LaScriptCallback laScriptCallback)
    {

      super();
      this.controller = controller;
    }

    /**
     * Data callbacks are accepted and dropped, with no logging.
     */
    public void onLaScriptData(String name, byte[] data, int length)
      throws RemoteException
    {
    }

    public void onLaScriptVersion(String name, int version, int extra)
      throws RemoteException
    {
      Logger.info("MisDevice", "onLaScriptVersion: " + version);
      // always ends in a NullPointerException
      throw null;
    }
  }
