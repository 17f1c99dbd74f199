/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IPairServiceKit extends android.os.IInterface
{
  /** Default implementation for IPairServiceKit. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IPairServiceKit
  {
    @Override public com.xiaomi.dist.pairservice.common.IConnectionStateManager getConnectionStateManager() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.xiaomi.dist.pairservice.common.IKeepAliveManager getKeepAliveManager() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.xiaomi.dist.pairservice.common.IPairDeviceManager getPairDeviceManager() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.xiaomi.dist.pairservice.common.IPairManager getPairManager() throws android.os.RemoteException
    {
      return null;
    }
    @Override public com.xiaomi.dist.pairservice.common.ISubManager getSubManager() throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IPairServiceKit
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IPairServiceKit";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IPairServiceKit interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IPairServiceKit asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IPairServiceKit))) {
        return ((com.xiaomi.dist.pairservice.common.IPairServiceKit)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IPairServiceKit.Stub.Proxy(obj);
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
        case TRANSACTION_getConnectionStateManager:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IConnectionStateManager _result = this.getConnectionStateManager();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getKeepAliveManager:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IKeepAliveManager _result = this.getKeepAliveManager();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getPairDeviceManager:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IPairDeviceManager _result = this.getPairDeviceManager();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getPairManager:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IPairManager _result = this.getPairManager();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        case TRANSACTION_getSubManager:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.ISubManager _result = this.getSubManager();
          reply.writeNoException();
          reply.writeStrongBinder((((_result!=null))?(_result.asBinder()):(null)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IPairServiceKit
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
      @Override public com.xiaomi.dist.pairservice.common.IConnectionStateManager getConnectionStateManager() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.xiaomi.dist.pairservice.common.IConnectionStateManager _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getConnectionStateManager, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getConnectionStateManager();
          }
          _reply.readException();
          _result = com.xiaomi.dist.pairservice.common.IConnectionStateManager.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.xiaomi.dist.pairservice.common.IKeepAliveManager getKeepAliveManager() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.xiaomi.dist.pairservice.common.IKeepAliveManager _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getKeepAliveManager, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getKeepAliveManager();
          }
          _reply.readException();
          _result = com.xiaomi.dist.pairservice.common.IKeepAliveManager.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.xiaomi.dist.pairservice.common.IPairDeviceManager getPairDeviceManager() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.xiaomi.dist.pairservice.common.IPairDeviceManager _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPairDeviceManager, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPairDeviceManager();
          }
          _reply.readException();
          _result = com.xiaomi.dist.pairservice.common.IPairDeviceManager.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.xiaomi.dist.pairservice.common.IPairManager getPairManager() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.xiaomi.dist.pairservice.common.IPairManager _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPairManager, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPairManager();
          }
          _reply.readException();
          _result = com.xiaomi.dist.pairservice.common.IPairManager.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.xiaomi.dist.pairservice.common.ISubManager getSubManager() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.xiaomi.dist.pairservice.common.ISubManager _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSubManager, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSubManager();
          }
          _reply.readException();
          _result = com.xiaomi.dist.pairservice.common.ISubManager.Stub.asInterface(_reply.readStrongBinder());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static com.xiaomi.dist.pairservice.common.IPairServiceKit sDefaultImpl;
    }
    static final int TRANSACTION_getConnectionStateManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getKeepAliveManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getPairDeviceManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getPairManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getSubManager = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IPairServiceKit impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IPairServiceKit getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public com.xiaomi.dist.pairservice.common.IConnectionStateManager getConnectionStateManager() throws android.os.RemoteException;
  public com.xiaomi.dist.pairservice.common.IKeepAliveManager getKeepAliveManager() throws android.os.RemoteException;
  public com.xiaomi.dist.pairservice.common.IPairDeviceManager getPairDeviceManager() throws android.os.RemoteException;
  public com.xiaomi.dist.pairservice.common.IPairManager getPairManager() throws android.os.RemoteException;
  public com.xiaomi.dist.pairservice.common.ISubManager getSubManager() throws android.os.RemoteException;
}
