/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IKeepAliveManager extends android.os.IInterface
{
  /** Default implementation for IKeepAliveManager. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IKeepAliveManager
  {
    @Override public boolean isActive(java.lang.String deviceId) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void keepAlive(java.lang.String tag, java.lang.String deviceId, boolean isForeground) throws android.os.RemoteException
    {
    }
    @Override public void registerActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException
    {
    }
    @Override public void unregisterActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IKeepAliveManager
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IKeepAliveManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IKeepAliveManager interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IKeepAliveManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IKeepAliveManager))) {
        return ((com.xiaomi.dist.pairservice.common.IKeepAliveManager)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IKeepAliveManager.Stub.Proxy(obj);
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
        case TRANSACTION_isActive:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.isActive(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_keepAlive:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          boolean _arg2;
          _arg2 = (0!=data.readInt());
          this.keepAlive(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerActiveListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IActiveListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IActiveListener.Stub.asInterface(data.readStrongBinder());
          this.registerActiveListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterActiveListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IActiveListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IActiveListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterActiveListener(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IKeepAliveManager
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
      @Override public boolean isActive(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isActive(deviceId);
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
      @Override public void keepAlive(java.lang.String tag, java.lang.String deviceId, boolean isForeground) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(tag);
          _data.writeString(deviceId);
          _data.writeInt(((isForeground)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_keepAlive, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().keepAlive(tag, deviceId, isForeground);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerActiveListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerActiveListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterActiveListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unregisterActiveListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IKeepAliveManager sDefaultImpl;
    }
    static final int TRANSACTION_isActive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_keepAlive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_registerActiveListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_unregisterActiveListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IKeepAliveManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IKeepAliveManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public boolean isActive(java.lang.String deviceId) throws android.os.RemoteException;
  public void keepAlive(java.lang.String tag, java.lang.String deviceId, boolean isForeground) throws android.os.RemoteException;
  public void registerActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException;
  public void unregisterActiveListener(com.xiaomi.dist.pairservice.common.IActiveListener listener) throws android.os.RemoteException;
}
