/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IAclConnectionListener extends android.os.IInterface
{
  /** Default implementation for IAclConnectionListener. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IAclConnectionListener
  {
    @Override public void onAclConnected(java.lang.String deviceId) throws android.os.RemoteException
    {
    }
    @Override public void onAclDisconnected(java.lang.String deviceId) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IAclConnectionListener
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IAclConnectionListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IAclConnectionListener interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IAclConnectionListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IAclConnectionListener))) {
        return ((com.xiaomi.dist.pairservice.common.IAclConnectionListener)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IAclConnectionListener.Stub.Proxy(obj);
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
        case TRANSACTION_onAclConnected:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onAclConnected(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onAclDisconnected:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onAclDisconnected(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IAclConnectionListener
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
      @Override public void onAclConnected(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAclConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onAclConnected(deviceId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onAclDisconnected(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onAclDisconnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onAclDisconnected(deviceId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IAclConnectionListener sDefaultImpl;
    }
    static final int TRANSACTION_onAclConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onAclDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IAclConnectionListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IAclConnectionListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onAclConnected(java.lang.String deviceId) throws android.os.RemoteException;
  public void onAclDisconnected(java.lang.String deviceId) throws android.os.RemoteException;
}
