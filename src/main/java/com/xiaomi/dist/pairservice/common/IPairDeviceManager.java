/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IPairDeviceManager extends android.os.IInterface
{
  /** Default implementation for IPairDeviceManager. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IPairDeviceManager
  {
    @Override public void addTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException
    {
    }
    @Override public void removeTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IPairDeviceManager
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IPairDeviceManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IPairDeviceManager interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IPairDeviceManager asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IPairDeviceManager))) {
        return ((com.xiaomi.dist.pairservice.common.IPairDeviceManager)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IPairDeviceManager.Stub.Proxy(obj);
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
        case TRANSACTION_addTrustStateChangeListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.ITrustStateChangeListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.ITrustStateChangeListener.Stub.asInterface(data.readStrongBinder());
          this.addTrustStateChangeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeTrustStateChangeListener:
        {
          data.enforceInterface(descriptor);
          com.xiaomi.dist.pairservice.common.ITrustStateChangeListener _arg0;
          _arg0 = com.xiaomi.dist.pairservice.common.ITrustStateChangeListener.Stub.asInterface(data.readStrongBinder());
          this.removeTrustStateChangeListener(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IPairDeviceManager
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
      @Override public void addTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_addTrustStateChangeListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addTrustStateChangeListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeTrustStateChangeListener, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().removeTrustStateChangeListener(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IPairDeviceManager sDefaultImpl;
    }
    static final int TRANSACTION_addTrustStateChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeTrustStateChangeListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IPairDeviceManager impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IPairDeviceManager getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void addTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException;
  public void removeTrustStateChangeListener(com.xiaomi.dist.pairservice.common.ITrustStateChangeListener listener) throws android.os.RemoteException;
}
