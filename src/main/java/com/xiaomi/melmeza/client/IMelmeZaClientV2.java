/*
 * Defines a cross-process contract of 27 remote operations carried over an Android Binder, with
 * the code that marshals them on both ends. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object in the same process or wraps the binder in
 * Stub.Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends
 * it under a fixed transaction code, then reads an exception header and any result. On the serving
 * side a subclass of Stub implements the methods, and Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the method and writes the reply. Both ends rely on the
 * same descriptor, code numbering and field order, and the _Parcel helpers add a presence flag so
 * a null parcelable can cross.
 */
package com.xiaomi.melmeza.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Both ends share this shape: callers reach it through a Proxy or a local Stub, and the service
 * fills it in by extending Stub. Every method declares RemoteException because a proxied call can
 * fail in transport rather than in the method itself.
 */
public interface IMelmeZaClientV2 extends android.os.IInterface
{
  /** Default implementation for IMelmeZaClientV2. */
  public static class Default implements com.xiaomi.melmeza.client.IMelmeZaClientV2
  {
    @Override public void init(java.lang.String callType, int callVersion, com.xiaomi.melmeza.client.IMelmeZaClientCallback persistCallback) throws android.os.RemoteException
    {
    }
    @Override public void unInit(java.lang.String callType) throws android.os.RemoteException
    {
    }
    @Override public void startDiscovery(java.lang.String callType, int discoveryType) throws android.os.RemoteException
    {
    }
    @Override public void stopDiscovery(java.lang.String callType) throws android.os.RemoteException
    {
    }
    @Override public boolean isDiscovering(java.lang.String callType) throws android.os.RemoteException
    {
      // A false here, like the 0 returned by the int methods below, looks the same as a real
      // service answering false or 0, so a caller cannot tell from the value alone that it reached
      // this fallback.
      return false;
    }
    @Override public int requestService(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int getDeviceInfo(int item) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int stopSlideshow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startSlideshow(int interval, boolean isRandom) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int rotatePhoto(java.lang.String id, boolean clockwise, float degree) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int zoomPhoto(java.lang.String id, int screenWidth, int screenHeight, int photoWidth, int photoHeight, int zoomX, int zoomY, float zoomScale) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int stopShow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int showPhoto(java.lang.String id) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int startShow() throws android.os.RemoteException
    {
      return 0;
    }
    @Override public boolean isSupportPhoto() throws android.os.RemoteException
    {
      return false;
    }
    @Override public void sendData(int play, byte[] data) throws android.os.RemoteException
    {
    }
    @Override public void reciveOOBinfo(java.lang.String OOBinfo, int seq) throws android.os.RemoteException
    {
    }
    @Override public void sendConfigNetworkInfo(java.lang.String ip, java.lang.String cid, java.lang.String deviceid, int ipcDemo) throws android.os.RemoteException
    {
    }
    @Override public int setVideoCiculateSwitch(boolean isOpen) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void setAdbConfig(int configItem, int configData) throws android.os.RemoteException
    {
    }
    @Override public int requestService2(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public int sendVerifyCodeData(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device, int verifyCode) throws android.os.RemoteException
    {
      return 0;
    }
    @Override public void cancleVerifyDialog(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
    {
    }
    @Override public void setScannerProjectionInfo(java.lang.String access_key, java.lang.String access_secret, java.lang.String account_id, java.lang.String account_nickname, java.lang.String account_avatar, int projectId) throws android.os.RemoteException
    {
    }
    @Override public android.os.Bundle getErrorMsgInfo(int errorCode) throws android.os.RemoteException
    {
      // Null matches what the real Proxy returns when the service replies with a presence flag of
      // 0, so callers of either must already handle a null Bundle.
      return null;
    }
    @Override public android.os.Bundle getMirrorDetailInfo() throws android.os.RemoteException
    {
      return null;
    }
    @Override public void updateMirrorMode(int mode) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // Unlike Proxy, which returns the remote binder, and Stub, which returns itself, this
      // fallback has no binder to return.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.melmeza.client.IMelmeZaClientV2
  {
    /**
     * Runs in the calling process and forwards each call over mRemote. Every transact here passes
     * flags of 0, so each call is synchronous: the calling thread waits until the service's
     * onTransact has returned and the reply parcel is filled.
     */
    private static class Proxy implements com.xiaomi.melmeza.client.IMelmeZaClientV2
    {
      /**
       * The binder this proxy talks to; set once in the constructor and handed out by asBinder, so
       * passing the proxy on shares the same remote object.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * Not part of the interface; it returns the same descriptor string written as the token and
       * does not ask the remote side.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR;
      }
      @Override public void init(java.lang.String callType, int callVersion, com.xiaomi.melmeza.client.IMelmeZaClientCallback persistCallback) throws android.os.RemoteException
      {
        // Both parcels come from the platform pool and go back to it in the finally block, so they
        // are released even when transact or readException throws; neither may be touched after
        // recycle.
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The token must be written first: onTransact calls enforceInterface on the incoming
          // parcel before reading any argument, so a parcel meant for another interface is
          // rejected instead of being misread.
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // Arguments follow in parameter order, and the TRANSACTION_init case reads string, int,
          // then binder in exactly that order.
          _data.writeString(callType);
          _data.writeInt(callVersion);
          // Sends the callback as a binder. The receiver rebuilds it through
          // IMelmeZaClientCallback.Stub.asInterface, so calls made on it reach the object the
          // caller passed in.
          _data.writeStrongInterface(persistCallback);
          // Blocks until the service replies; a dead or unreachable remote surfaces as a
          // RemoteException thrown from this call.
          mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          // Reads the status header the service writes first; if it carries an exception code,
          // readException rethrows that exception in this process, so even a void call reports a
          // failure raised while serving it.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unInit(java.lang.String callType) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          // Only the token and callType are sent, and nothing beyond the status header is read
          // back.
          mRemote.transact(Stub.TRANSACTION_unInit, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startDiscovery(java.lang.String callType, int discoveryType) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          // discoveryType crosses as a bare int; neither end of the transport checks its range, so
          // any meaning comes from the implementing service.
          _data.writeInt(discoveryType);
          mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopDiscovery(java.lang.String callType) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isDiscovering(java.lang.String callType) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          mRemote.transact(Stub.TRANSACTION_isDiscovering, _data, _reply, 0);
          _reply.readException();
          // Booleans travel as ints: the service writes 1 or 0, and any non-zero value read here
          // counts as true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int requestService(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          // Writes an int flag before the device: 1 followed by the device's own fields, or 0
          // alone when device is null. The service reads it with readTypedObject, so a null device
          // arrives as null instead of shifting every later field.
          _Parcel.writeTypedObject(_data, device, 0);
          mRemote.transact(Stub.TRANSACTION_requestService, _data, _reply, 0);
          _reply.readException();
          // The int result sits right after the status header; reading it before readException
          // would consume the header as if it were the result.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getDeviceInfo(int item) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // item is sent as a bare int and the reply is whatever int the implementation returns
          // for it, with no range check on either side.
          _data.writeInt(item);
          mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopSlideshow() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // No arguments: the parcel carries only the token, and the service's case reads nothing
          // before calling stopSlideshow.
          mRemote.transact(Stub.TRANSACTION_stopSlideshow, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startSlideshow(int interval, boolean isRandom) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // interval goes out as an int and isRandom as 1 or 0, read back by the service in that
          // order; for example interval 5 with isRandom true is sent as the ints 5 and 1.
          _data.writeInt(interval);
          _data.writeInt(((isRandom)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_startSlideshow, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int rotatePhoto(java.lang.String id, boolean clockwise, float degree) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(id);
          // id, clockwise as 1 or 0, then degree as a float; the service reads string, int, float,
          // so reordering these writes without the matching reads would misread both values with
          // no error raised.
          _data.writeInt(((clockwise)?(1):(0)));
          _data.writeFloat(degree);
          mRemote.transact(Stub.TRANSACTION_rotatePhoto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int zoomPhoto(java.lang.String id, int screenWidth, int screenHeight, int photoWidth, int photoHeight, int zoomX, int zoomY, float zoomScale) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // Eight values follow the token in a fixed order: id, four sizes, the zoom point and the
          // scale. The service reads them by position, so swapping the screenWidth and
          // screenHeight writes would make a 1920 by 1080 screen arrive as 1080 by 1920 without
          // any error.
          _data.writeString(id);
          _data.writeInt(screenWidth);
          _data.writeInt(screenHeight);
          _data.writeInt(photoWidth);
          _data.writeInt(photoHeight);
          _data.writeInt(zoomX);
          _data.writeInt(zoomY);
          _data.writeFloat(zoomScale);
          mRemote.transact(Stub.TRANSACTION_zoomPhoto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int stopShow() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stopShow, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int showPhoto(java.lang.String id) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // A null id is written as a null string and read back as null by readString on the
          // service side.
          _data.writeString(id);
          mRemote.transact(Stub.TRANSACTION_showPhoto, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int startShow() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // Like stopShow, this sends only the token; the two calls differ only in their
          // transaction codes, offset 13 here against 11.
          mRemote.transact(Stub.TRANSACTION_startShow, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isSupportPhoto() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isSupportPhoto, _data, _reply, 0);
          _reply.readException();
          // Same boolean rule as isDiscovering: any non-zero int counts as true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void sendData(int play, byte[] data) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeInt(play);
          // writeByteArray writes the length and then the bytes, using -1 as the length of a null
          // array, and createByteArray on the service side turns -1 back into null, so null and an
          // empty array stay distinct; a 3-byte array goes out as length 3 followed by its three
          // bytes. Large arrays count against the binder transaction buffer, and one that does not
          // fit makes transact throw.
          _data.writeByteArray(data);
          mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reciveOOBinfo(java.lang.String OOBinfo, int seq) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // OOBinfo as a string, then seq as an int, in the order the reciveOOBinfo case reads
          // them.
          _data.writeString(OOBinfo);
          _data.writeInt(seq);
          mRemote.transact(Stub.TRANSACTION_reciveOOBinfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void sendConfigNetworkInfo(java.lang.String ip, java.lang.String cid, java.lang.String deviceid, int ipcDemo) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // Three strings then one int, matching the four reads in the service's
          // sendConfigNetworkInfo case.
          _data.writeString(ip);
          _data.writeString(cid);
          _data.writeString(deviceid);
          _data.writeInt(ipcDemo);
          mRemote.transact(Stub.TRANSACTION_sendConfigNetworkInfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int setVideoCiculateSwitch(boolean isOpen) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // isOpen goes out as 1 or 0, and the int read below is the service's answer to it.
          _data.writeInt(((isOpen)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setVideoCiculateSwitch, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setAdbConfig(int configItem, int configData) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // configItem must precede configData; both are bare ints, so swapping them at one end
          // would silently exchange their meanings.
          _data.writeInt(configItem);
          _data.writeInt(configData);
          mRemote.transact(Stub.TRANSACTION_setAdbConfig, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int requestService2(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(callType);
          // Same wire layout as requestService, a string then a flagged device; only the
          // transaction code, offset 20 instead of 5, lets the service tell the two apart.
          _Parcel.writeTypedObject(_data, device, 0);
          mRemote.transact(Stub.TRANSACTION_requestService2, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int sendVerifyCodeData(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device, int verifyCode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(type);
          // The device and its flag sit between type and verifyCode, so the service must finish
          // reading the device before it reads the code.
          _Parcel.writeTypedObject(_data, device, 0);
          _data.writeInt(verifyCode);
          mRemote.transact(Stub.TRANSACTION_sendVerifyCodeData, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void cancleVerifyDialog(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeString(type);
          // Same flagged device encoding as requestService; a null device is sent as a lone 0.
          _Parcel.writeTypedObject(_data, device, 0);
          mRemote.transact(Stub.TRANSACTION_cancleVerifyDialog, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setScannerProjectionInfo(java.lang.String access_key, java.lang.String access_secret, java.lang.String account_id, java.lang.String account_nickname, java.lang.String account_avatar, int projectId) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // Five strings then projectId, read back by the service in this order; the strings cross
          // as plain parcel strings with no other encoding applied here.
          _data.writeString(access_key);
          _data.writeString(access_secret);
          _data.writeString(account_id);
          _data.writeString(account_nickname);
          _data.writeString(account_avatar);
          _data.writeInt(projectId);
          mRemote.transact(Stub.TRANSACTION_setScannerProjectionInfo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public android.os.Bundle getErrorMsgInfo(int errorCode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          _data.writeInt(errorCode);
          mRemote.transact(Stub.TRANSACTION_getErrorMsgInfo, _data, _reply, 0);
          _reply.readException();
          // The reply holds a flag and, when the flag is non-zero, the Bundle; readTypedObject
          // returns null for flag 0, so a null Bundle returned by the service arrives as null.
          _result = _Parcel.readTypedObject(_reply, android.os.Bundle.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public android.os.Bundle getMirrorDetailInfo() throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getMirrorDetailInfo, _data, _reply, 0);
          _reply.readException();
          // Same flagged read as getErrorMsgInfo; no argument besides the token was sent.
          _result = _Parcel.readTypedObject(_reply, android.os.Bundle.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void updateMirrorMode(int mode) throws android.os.RemoteException
      {
        final android.os.Parcel _data = android.os.Parcel.obtain();
        final android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(com.xiaomi.melmeza.client.IMelmeZaClientV2.DESCRIPTOR);
          // mode crosses as a bare int, and only the status header comes back.
          _data.writeInt(mode);
          mRemote.transact(Stub.TRANSACTION_updateMirrorMode, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // attachInterface records this object under DESCRIPTOR, which is what lets
      // queryLocalInterface in asInterface recognise it when the binder never left its own
      // process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.melmeza.client.IMelmeZaClientV2 interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.melmeza.client.IMelmeZaClientV2 asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy wrapped around nothing.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface finds an object only when obj is a Stub attached in this process;
      // calls then go straight to it as ordinary Java calls, with no parcels and no transport
      // failure.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.melmeza.client.IMelmeZaClientV2))) {
        return ((com.xiaomi.melmeza.client.IMelmeZaClientV2)iin);
      }
      // For a binder from another process, a new Proxy is built on every call, so two calls give
      // two Proxy objects wrapping the same binder.
      return new com.xiaomi.melmeza.client.IMelmeZaClientV2.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // A Stub is its own binder, so writing it into a parcel sends this object, and a receiver in
      // another process reaches it through a Proxy.
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only codes from FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION are checked, since
      // platform codes such as INTERFACE_TRANSACTION arrive without a token. enforceInterface
      // throws a SecurityException when the token differs from DESCRIPTOR, so no argument is read
      // from a parcel meant for another interface.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers a descriptor query with the same string used as the token; this case returns
          // at once and writes no status header.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_init:
        {
          // Each case reads exactly what its Proxy method wrote, in the same order and with the
          // same types, before calling the method.
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          com.xiaomi.melmeza.client.IMelmeZaClientCallback _arg2;
          _arg2 = com.xiaomi.melmeza.client.IMelmeZaClientCallback.Stub.asInterface(data.readStrongBinder());
          this.init(_arg0, _arg1, _arg2);
          // The status header goes in first so the Proxy's readException finds it where it looks;
          // any result is written after it. If the called method throws, this line is never
          // reached.
          reply.writeNoException();
          break;
        }
        case TRANSACTION_unInit:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.unInit(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_startDiscovery:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.startDiscovery(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_stopDiscovery:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.stopDiscovery(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_isDiscovering:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.isDiscovering(_arg0);
          reply.writeNoException();
          // The boolean result goes back as 1 or 0, which the Proxy turns into true for any
          // non-zero int.
          reply.writeInt(((_result)?(1):(0)));
          break;
        }
        case TRANSACTION_requestService:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.melmeza.client.MelmeZaDevice _arg1;
          // readTypedObject reads the flag and, when it is non-zero, rebuilds the device through
          // MelmeZaDevice.CREATOR; a flag of 0 gives a null device, which requestService receives
          // as is.
          _arg1 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          int _result = this.requestService(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_getDeviceInfo:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getDeviceInfo(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_stopSlideshow:
        {
          int _result = this.stopSlideshow();
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_startSlideshow:
        {
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          // Any non-zero int becomes true, matching the 1 or 0 the Proxy wrote.
          _arg1 = (0!=data.readInt());
          int _result = this.startSlideshow(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_rotatePhoto:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          float _arg2;
          _arg2 = data.readFloat();
          int _result = this.rotatePhoto(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_zoomPhoto:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          int _arg5;
          _arg5 = data.readInt();
          int _arg6;
          _arg6 = data.readInt();
          float _arg7;
          _arg7 = data.readFloat();
          // The eight values are passed on in read order: _arg1 to _arg4 are the screen and photo
          // sizes, _arg5 and _arg6 the zoom point and _arg7 the scale.
          int _result = this.zoomPhoto(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_stopShow:
        {
          int _result = this.stopShow();
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_showPhoto:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _result = this.showPhoto(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_startShow:
        {
          int _result = this.startShow();
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_isSupportPhoto:
        {
          boolean _result = this.isSupportPhoto();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          break;
        }
        case TRANSACTION_sendData:
        {
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          // createByteArray returns null when the Proxy sent a null array, and otherwise a new
          // array of the sent length filled with the sent bytes.
          _arg1 = data.createByteArray();
          this.sendData(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_reciveOOBinfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.reciveOOBinfo(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_sendConfigNetworkInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          int _arg3;
          _arg3 = data.readInt();
          this.sendConfigNetworkInfo(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_setVideoCiculateSwitch:
        {
          boolean _arg0;
          // isOpen is rebuilt from the int the Proxy wrote, non-zero meaning true.
          _arg0 = (0!=data.readInt());
          int _result = this.setVideoCiculateSwitch(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_setAdbConfig:
        {
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.setAdbConfig(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_requestService2:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.melmeza.client.MelmeZaDevice _arg1;
          // requestService2 reads the same string-then-flagged-device layout as requestService.
          _arg1 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          int _result = this.requestService2(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_sendVerifyCodeData:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.melmeza.client.MelmeZaDevice _arg1;
          _arg1 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.sendVerifyCodeData(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          break;
        }
        case TRANSACTION_cancleVerifyDialog:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.melmeza.client.MelmeZaDevice _arg1;
          _arg1 = _Parcel.readTypedObject(data, com.xiaomi.melmeza.client.MelmeZaDevice.CREATOR);
          this.cancleVerifyDialog(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_setScannerProjectionInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          int _arg5;
          _arg5 = data.readInt();
          this.setScannerProjectionInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_getErrorMsgInfo:
        {
          int _arg0;
          _arg0 = data.readInt();
          android.os.Bundle _result = this.getErrorMsgInfo(_arg0);
          reply.writeNoException();
          // PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as being written as a return value; the
          // presence flag goes in front, so a null result is sent as a lone 0.
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_getMirrorDetailInfo:
        {
          android.os.Bundle _result = this.getMirrorDetailInfo();
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_updateMirrorMode:
        {
          int _arg0;
          _arg0 = data.readInt();
          this.updateMirrorMode(_arg0);
          reply.writeNoException();
          break;
        }
        default:
        {
          // Codes with no case here go to Binder.onTransact, which handles the platform's own
          // codes and returns false for unknown ones, reporting the call as not handled.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells the binder runtime that this code was handled and the reply is
      // complete.
      return true;
    }
    /**
     * Codes run from FIRST_CALL_TRANSACTION + 0 to + 26, one per method in declaration order; with
     * FIRST_CALL_TRANSACTION equal to 1, init is code 1 and updateMirrorMode is code 27. Inserting
     * a method in the middle shifts every later code, so a Proxy and a Stub built from different
     * lists would invoke the wrong methods.
     */
    static final int TRANSACTION_init = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unInit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_startDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_stopDiscovery = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isDiscovering = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_requestService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_stopSlideshow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_startSlideshow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_rotatePhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_zoomPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_stopShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_showPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_startShow = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_isSupportPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_sendData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_reciveOOBinfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_sendConfigNetworkInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_setVideoCiculateSwitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_setAdbConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_requestService2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_sendVerifyCodeData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_cancleVerifyDialog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setScannerProjectionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_getErrorMsgInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getMirrorDetailInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_updateMirrorMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
  }
  /**
   * Plays three roles: the token each Proxy writes, the string enforceInterface checks against,
   * and the key under which a Stub attaches itself for queryLocalInterface. Changing it on only
   * one side makes every call from the other side fail the token check.
   */
  public static final java.lang.String DESCRIPTOR = "com.xiaomi.melmeza.client.IMelmeZaClientV2";
  /**
   * The methods below appear in the same order as the transaction codes, init at offset 0 through
   * updateMirrorMode at offset 26.
   */
  public void init(java.lang.String callType, int callVersion, com.xiaomi.melmeza.client.IMelmeZaClientCallback persistCallback) throws android.os.RemoteException;
  public void unInit(java.lang.String callType) throws android.os.RemoteException;
  public void startDiscovery(java.lang.String callType, int discoveryType) throws android.os.RemoteException;
  public void stopDiscovery(java.lang.String callType) throws android.os.RemoteException;
  public boolean isDiscovering(java.lang.String callType) throws android.os.RemoteException;
  public int requestService(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException;
  public int getDeviceInfo(int item) throws android.os.RemoteException;
  public int stopSlideshow() throws android.os.RemoteException;
  public int startSlideshow(int interval, boolean isRandom) throws android.os.RemoteException;
  public int rotatePhoto(java.lang.String id, boolean clockwise, float degree) throws android.os.RemoteException;
  public int zoomPhoto(java.lang.String id, int screenWidth, int screenHeight, int photoWidth, int photoHeight, int zoomX, int zoomY, float zoomScale) throws android.os.RemoteException;
  public int stopShow() throws android.os.RemoteException;
  public int showPhoto(java.lang.String id) throws android.os.RemoteException;
  public int startShow() throws android.os.RemoteException;
  public boolean isSupportPhoto() throws android.os.RemoteException;
  public void sendData(int play, byte[] data) throws android.os.RemoteException;
  public void reciveOOBinfo(java.lang.String OOBinfo, int seq) throws android.os.RemoteException;
  public void sendConfigNetworkInfo(java.lang.String ip, java.lang.String cid, java.lang.String deviceid, int ipcDemo) throws android.os.RemoteException;
  public int setVideoCiculateSwitch(boolean isOpen) throws android.os.RemoteException;
  public void setAdbConfig(int configItem, int configData) throws android.os.RemoteException;
  public int requestService2(java.lang.String callType, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException;
  public int sendVerifyCodeData(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device, int verifyCode) throws android.os.RemoteException;
  public void cancleVerifyDialog(java.lang.String type, com.xiaomi.melmeza.client.MelmeZaDevice device) throws android.os.RemoteException;
  public void setScannerProjectionInfo(java.lang.String access_key, java.lang.String access_secret, java.lang.String account_id, java.lang.String account_nickname, java.lang.String account_avatar, int projectId) throws android.os.RemoteException;
  public android.os.Bundle getErrorMsgInfo(int errorCode) throws android.os.RemoteException;
  public android.os.Bundle getMirrorDetailInfo() throws android.os.RemoteException;
  public void updateMirrorMode(int mode) throws android.os.RemoteException;
  /**
   * Helpers that carry a nullable Parcelable as an int flag plus the object's fields; every typed
   * read and write in this interface goes through them, so writer and reader agree on the flag.
   */
  static class _Parcel {
    private static <T> T readTypedObject(Parcel in, Parcelable.Creator<T> c) {
          // A non-zero flag means the object's fields follow and the creator reads them; a flag of
          // 0 means nothing follows and null is returned.
          if (in.readInt() != 0) {
              return c.createFromParcel(in);
          } else {
              return null;
          }
      }

    private static <T extends Parcelable> void writeTypedObject(Parcel out, T val, int parcelableFlags){
          if (val != null) {
              // A present value is sent as 1 followed by whatever its writeToParcel emits, while a
              // null value is sent as a lone 0, which readTypedObject above maps back to null.
              out.writeInt(1);
              val.writeToParcel(out, parcelableFlags);
          } else {
              out.writeInt(0);
          }
      }
  }
}
