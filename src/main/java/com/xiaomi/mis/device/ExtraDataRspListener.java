package com.xiaomi.mis.device;

import android.os.RemoteException;

import com.google.protobuf.InvalidProtocolBufferException;

import com.miui.circulate.log.Logger;

/**
 * Listener for extra-data responses from the service.
 */
class ExtraDataRspListener extends IExtraDataListener.Stub {
    ExtraDataCallback listener;
    final DevicePublishController controller;

    ExtraDataRspListener(DevicePublishController controller, ExtraDataCallback extraDataCallback)
    {

      super();
      this.controller = controller;
    }

    public void onExtraDataRsp(byte[] data)
      throws RemoteException
    {
      // data must not be null. A null array throws here, before parsing is tried.
      Logger.info("MisDevice", "onExtraDataRsp enter, data len: " + data.length);
      try
      {
        ExtraDataProto$GetMisDataRsp.parseFrom(data);
      }
      catch (InvalidProtocolBufferException e)
      {
        // Data that does not parse ends the callback here, after logging, without throwing an
        // error back to the caller.
        Logger.error("MisDevice", "parseFrom data error");
        return;
      }
      // always ends in a NullPointerException
      throw null;
    }
  }
