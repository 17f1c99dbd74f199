/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.xiaomi.dist.pairservice.common;
public interface IBondStateChangeListener extends android.os.IInterface
{
  /** Default implementation for IBondStateChangeListener. */
  public static class Default implements com.xiaomi.dist.pairservice.common.IBondStateChangeListener
  {
    @Override public void onBondStateChanged(java.lang.String deviceId, int oldState, int newState) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.pairservice.common.IBondStateChangeListener
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.pairservice.common.IBondStateChangeListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.xiaomi.dist.pairservice.common.IBondStateChangeListener interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.dist.pairservice.common.IBondStateChangeListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.pairservice.common.IBondStateChangeListener))) {
        return ((com.xiaomi.dist.pairservice.common.IBondStateChangeListener)iin);
      }
      return new com.xiaomi.dist.pairservice.common.IBondStateChangeListener.Stub.Proxy(obj);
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
        case TRANSACTION_onBondStateChanged:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onBondStateChanged(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.pairservice.common.IBondStateChangeListener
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
      @Override public void onBondStateChanged(java.lang.String deviceId, int oldState, int newState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeInt(oldState);
          _data.writeInt(newState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onBondStateChanged, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onBondStateChanged(deviceId, oldState, newState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.pairservice.common.IBondStateChangeListener sDefaultImpl;
    }
    static final int TRANSACTION_onBondStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.xiaomi.dist.pairservice.common.IBondStateChangeListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.pairservice.common.IBondStateChangeListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onBondStateChanged(java.lang.String deviceId, int oldState, int newState) throws android.os.RemoteException;
}
