/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IDataReceiver extends android.os.IInterface
{
  /** Default implementation for IDataReceiver. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IDataReceiver
  {
    @Override public void onReceiveData(com.xiaomi.dist.pairservice.common.DeviceInfo deviceInfo, int dataType, byte[] data) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IDataReceiver
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IDataReceiver";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IDataReceiver interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IDataReceiver asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IDataReceiver))) {
        return ((com.xiaomi.dist.pairservice.common.IDataReceiver)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IDataReceiver.Stub.Proxy(obj);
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
        case TRANSACTION_onReceiveData:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.DeviceInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.xiaomi.dist.pairservice.common.DeviceInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _arg1;
          _arg1 = data.readInt();
          byte[] _arg2;
          _arg2 = data.createByteArray();
          this.onReceiveData(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IDataReceiver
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
      @Override public void onReceiveData(com.xiaomi.dist.pairservice.common.DeviceInfo deviceInfo, int dataType, byte[] data) throws android.os.RemoteException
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
          _data.writeInt(dataType);
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onReceiveData, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onReceiveData(deviceInfo, dataType, data);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IDataReceiver sDefaultImpl;
    }
    static final int TRANSACTION_onReceiveData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IDataReceiver impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IDataReceiver getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onReceiveData(com.xiaomi.dist.pairservice.common.DeviceInfo deviceInfo, int dataType, byte[] data) throws android.os.RemoteException;
}
