/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.file.common;
public interface IDeviceStateListener extends android.os.IInterface
{
  /** Default implementation for IDeviceStateListener. */
  public static class Default implements com.xiaomi.dist.file.common.IDeviceStateListener
  {
    @Override public void onDeviceOnline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceChanged(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceOffline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.file.common.IDeviceStateListener
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.file.common.IDeviceStateListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.file.common.IDeviceStateListener interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.file.common.IDeviceStateListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.file.common.IDeviceStateListener))) {
        return ((com.xiaomi.dist.file.common.IDeviceStateListener)iin);
      }
      return new com.xiaomi.dist.file.common.IDeviceStateListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onDeviceOnline:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.file.client.common.model.DeviceInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.dist.file.client.common.model.DeviceInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceOnline(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceChanged:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.file.client.common.model.DeviceInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.dist.file.client.common.model.DeviceInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceOffline:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.file.client.common.model.DeviceInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.dist.file.client.common.model.DeviceInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDeviceOffline(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.file.common.IDeviceStateListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onDeviceOnline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((deviceInfo!=null)) {
            _data.writeInt(1);
            deviceInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceOnline, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceOnline(deviceInfo);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceChanged(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((deviceInfo!=null)) {
            _data.writeInt(1);
            deviceInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceChanged(deviceInfo);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceOffline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((deviceInfo!=null)) {
            _data.writeInt(1);
            deviceInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceOffline, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceOffline(deviceInfo);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.file.common.IDeviceStateListener sDefaultImpl;
    }
    static final int TRANSACTION_onDeviceOnline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDeviceChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onDeviceOffline = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.xiaomi.dist.file.common.IDeviceStateListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.file.common.IDeviceStateListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onDeviceOnline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException;
  public void onDeviceChanged(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException;
  public void onDeviceOffline(com.xiaomi.dist.file.client.common.model.DeviceInfo deviceInfo) throws android.os.RemoteException;
}
