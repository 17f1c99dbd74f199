package com.drariro.api.v1.aidl;

/**
 * Device callback a client app registers; the service reports found and lost cast devices to it.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface IMcsDeviceListener extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default implements com.drariro.api.v1.aidl.IMcsDeviceListener
  {
    @Override public void onDeviceFound(java.lang.String deviceId, java.lang.String name, java.lang.String type) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException
    {
    }
    @Override public void onDeviceFound2(java.lang.String deviceId, java.lang.String name, java.lang.String type, java.lang.String p2pMac, java.lang.String wifiMac, java.lang.String connectTime) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.drariro.api.v1.aidl.IMcsDeviceListener
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.api.v1.aidl.IMcsDeviceListener";
    static final int TRANSACTION_onDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDeviceLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onDeviceFound2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.api.v1.aidl.IMcsDeviceListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.api.v1.aidl.IMcsDeviceListener))) {
        return ((com.drariro.api.v1.aidl.IMcsDeviceListener)iin);
      }
      return new com.drariro.api.v1.aidl.IMcsDeviceListener.Stub.Proxy(obj);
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
        case TRANSACTION_onDeviceFound:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onDeviceFound(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceLost:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onDeviceLost(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceFound2:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          this.onDeviceFound2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.api.v1.aidl.IMcsDeviceListener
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
      @Override public void onDeviceFound(java.lang.String deviceId, java.lang.String name, java.lang.String type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(name);
          _data.writeString(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceFound(deviceId, name, type);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceLost(deviceId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceFound2(java.lang.String deviceId, java.lang.String name, java.lang.String type, java.lang.String p2pMac, java.lang.String wifiMac, java.lang.String connectTime) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceId);
          _data.writeString(name);
          _data.writeString(type);
          _data.writeString(p2pMac);
          _data.writeString(wifiMac);
          _data.writeString(connectTime);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceFound2, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDeviceFound2(deviceId, name, type, p2pMac, wifiMac, connectTime);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.drariro.api.v1.aidl.IMcsDeviceListener sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.drariro.api.v1.aidl.IMcsDeviceListener impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.drariro.api.v1.aidl.IMcsDeviceListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onDeviceFound(java.lang.String deviceId, java.lang.String name, java.lang.String type) throws android.os.RemoteException;
  public void onDeviceLost(java.lang.String deviceId) throws android.os.RemoteException;
  public void onDeviceFound2(java.lang.String deviceId, java.lang.String name, java.lang.String type, java.lang.String p2pMac, java.lang.String wifiMac, java.lang.String connectTime) throws android.os.RemoteException;
}
