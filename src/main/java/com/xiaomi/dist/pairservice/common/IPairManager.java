/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IPairManager extends android.os.IInterface
{
  /** Default implementation for IPairManager. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IPairManager
  {
    @Override public void addBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException
    {
    }
    @Override public boolean isBonded(java.lang.String deviceId) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void removeBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IPairManager
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IPairManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IPairManager interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IPairManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IPairManager))) {
        return ((com.xiaomi.dist.pairservice.common.IPairManager)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IPairManager.Stub.Proxy(obj);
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
        case TRANSACTION_addBondStateChangeListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IBondStateChangeListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IBondStateChangeListener.Stub.asInterface(data.readStrongBinder());
          this.addBondStateChangeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isBonded:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.isBonded(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_removeBondStateChangeListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.IBondStateChangeListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.IBondStateChangeListener.Stub.asInterface(data.readStrongBinder());
          this.removeBondStateChangeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IPairManager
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
      @Override public void addBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_addBondStateChangeListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addBondStateChangeListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isBonded(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isBonded, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isBonded(deviceId);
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
      @Override public void removeBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeBondStateChangeListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().removeBondStateChangeListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IPairManager sDefaultImpl;
    }
    static final int TRANSACTION_addBondStateChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isBonded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_removeBondStateChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IPairManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IPairManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void addBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException;
  public boolean isBonded(java.lang.String deviceId) throws android.os.RemoteException;
  public void removeBondStateChangeListener(com.xiaomi.dist.pairservice.common.IBondStateChangeListener listener) throws android.os.RemoteException;
}
