package com.drariro.api.v1.aidl;

/**
 * Callback of the scan list shown for a client app: the device picked and the outcome of connecting to it.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface IMcsScanListCallback extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default implements com.drariro.api.v1.aidl.IMcsScanListCallback
  {
    @Override public void onConnectFail(java.lang.String dev, java.lang.String listData) throws android.os.RemoteException
    {
    }
    @Override public void onConnectSuccess(java.lang.String dev, java.lang.String padData) throws android.os.RemoteException
    {
    }
    @Override public void onSelectDevice(java.lang.String dev, java.lang.String listData, java.lang.String padData) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.drariro.api.v1.aidl.IMcsScanListCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.api.v1.aidl.IMcsScanListCallback";
    static final int TRANSACTION_onConnectFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onConnectSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onSelectDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.api.v1.aidl.IMcsScanListCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.api.v1.aidl.IMcsScanListCallback))) {
        return ((com.drariro.api.v1.aidl.IMcsScanListCallback)iin);
      }
      return new com.drariro.api.v1.aidl.IMcsScanListCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onConnectFail:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onConnectFail(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onConnectSuccess:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onConnectSuccess(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onSelectDevice:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onSelectDevice(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.api.v1.aidl.IMcsScanListCallback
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
      @Override public void onConnectFail(java.lang.String dev, java.lang.String listData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(dev);
          _data.writeString(listData);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onConnectFail, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onConnectFail(dev, listData);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onConnectSuccess(java.lang.String dev, java.lang.String padData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(dev);
          _data.writeString(padData);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onConnectSuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onConnectSuccess(dev, padData);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onSelectDevice(java.lang.String dev, java.lang.String listData, java.lang.String padData) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(dev);
          _data.writeString(listData);
          _data.writeString(padData);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSelectDevice, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSelectDevice(dev, listData, padData);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.drariro.api.v1.aidl.IMcsScanListCallback sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.drariro.api.v1.aidl.IMcsScanListCallback impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.drariro.api.v1.aidl.IMcsScanListCallback getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onConnectFail(java.lang.String dev, java.lang.String listData) throws android.os.RemoteException;
  public void onConnectSuccess(java.lang.String dev, java.lang.String padData) throws android.os.RemoteException;
  public void onSelectDevice(java.lang.String dev, java.lang.String listData, java.lang.String padData) throws android.os.RemoteException;
}
