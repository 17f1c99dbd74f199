/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IConnectionStateManager extends android.os.IInterface
{
  /** Default implementation for IConnectionStateManager. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IConnectionStateManager
  {
    @Override public boolean isAclConnected(java.lang.String deviceId) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void registerAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException
    {
    }
    @Override public void unregisterAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IConnectionStateManager
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IConnectionStateManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IConnectionStateManager interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IConnectionStateManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IConnectionStateManager))) {
        return ((com.xiaomi.dist.pairservice.common.IConnectionStateManager)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IConnectionStateManager.Stub.Proxy(obj);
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
        case TRANSACTION_isAclConnected:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.isAclConnected(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_registerAclConnectionListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IAclConnectionListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IAclConnectionListener.Stub.asInterface(data.readStrongBinder());
          this.registerAclConnectionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterAclConnectionListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IAclConnectionListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IAclConnectionListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterAclConnectionListener(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IConnectionStateManager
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
      @Override public boolean isAclConnected(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAclConnected, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAclConnected(deviceId);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerAclConnectionListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerAclConnectionListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterAclConnectionListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterAclConnectionListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IConnectionStateManager sDefaultImpl;
    }
    static final int TRANSACTION_isAclConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerAclConnectionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unregisterAclConnectionListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IConnectionStateManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IConnectionStateManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public boolean isAclConnected(java.lang.String deviceId) throws android.os.RemoteException;
  public void registerAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException;
  public void unregisterAclConnectionListener(com.xiaomi.dist.pairservice.common.IAclConnectionListener listener) throws android.os.RemoteException;
}
