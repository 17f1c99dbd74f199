/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface ISubManager extends android.os.IInterface
{
  /** Default implementation for ISubManager. */
  public static class Default implements com.xiaomi.dist.pairservice.common.ISubManager
  {
    @Override public void sendData(java.lang.String deviceId, java.lang.String tag, byte[] data, com.xiaomi.dist.pairservice.common.ISendResult sendResult) throws android.os.RemoteException
    {
    }
    @Override public void subscribeService(java.lang.String deviceId, java.lang.String tag, com.xiaomi.dist.pairservice.common.ISubscribeResult subscribeCallback, com.xiaomi.dist.pairservice.common.IDataReceiver dataReceiver) throws android.os.RemoteException
    {
    }
    @Override public void unsubscribeService(java.lang.String deviceId, java.lang.String tag) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.ISubManager
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.ISubManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.ISubManager interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.ISubManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.ISubManager))) {
        return ((com.xiaomi.dist.pairservice.common.ISubManager)iin);
      }
      return new com.xiaomi.dist.pairservice.common.ISubManager.Stub.Proxy(obj);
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
        case TRANSACTION_sendData:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          byte[] _arg2;
          _arg2 = data.createByteArray();
          com.xiaomi.dist.pairservice.common.ISendResult _arg3;
          _arg3 = com.xiaomi.dist.pairservice.common.ISendResult.Stub.asInterface(data.readStrongBinder());
          this.sendData(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_subscribeService:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          com.xiaomi.dist.pairservice.common.ISubscribeResult _arg2;
          _arg2 = com.xiaomi.dist.pairservice.common.ISubscribeResult.Stub.asInterface(data.readStrongBinder());
          com.xiaomi.dist.pairservice.common.IDataReceiver _arg3;
          _arg3 = com.xiaomi.dist.pairservice.common.IDataReceiver.Stub.asInterface(data.readStrongBinder());
          this.subscribeService(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsubscribeService:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.unsubscribeService(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.ISubManager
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
      @Override public void sendData(java.lang.String deviceId, java.lang.String tag, byte[] data, com.xiaomi.dist.pairservice.common.ISendResult sendResult) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(tag);
          _data.writeByteArray(data);
          _data.writeStrongBinder((((sendResult!=null))?(sendResult.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendData, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().sendData(deviceId, tag, data, sendResult);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void subscribeService(java.lang.String deviceId, java.lang.String tag, com.xiaomi.dist.pairservice.common.ISubscribeResult subscribeCallback, com.xiaomi.dist.pairservice.common.IDataReceiver dataReceiver) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(tag);
          _data.writeStrongBinder((((subscribeCallback!=null))?(subscribeCallback.asBinder()):(null)));
          _data.writeStrongBinder((((dataReceiver!=null))?(dataReceiver.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribeService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().subscribeService(deviceId, tag, subscribeCallback, dataReceiver);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsubscribeService(java.lang.String deviceId, java.lang.String tag) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(tag);
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsubscribeService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsubscribeService(deviceId, tag);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.ISubManager sDefaultImpl;
    }
    static final int TRANSACTION_sendData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_subscribeService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unsubscribeService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.ISubManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.ISubManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void sendData(java.lang.String deviceId, java.lang.String tag, byte[] data, com.xiaomi.dist.pairservice.common.ISendResult sendResult) throws android.os.RemoteException;
  public void subscribeService(java.lang.String deviceId, java.lang.String tag, com.xiaomi.dist.pairservice.common.ISubscribeResult subscribeCallback, com.xiaomi.dist.pairservice.common.IDataReceiver dataReceiver) throws android.os.RemoteException;
  public void unsubscribeService(java.lang.String deviceId, java.lang.String tag) throws android.os.RemoteException;
}
