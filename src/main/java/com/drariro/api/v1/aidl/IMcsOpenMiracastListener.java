package com.drariro.api.v1.aidl;

/**
 * Callback of a request to open Miracast on a TV.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface IMcsOpenMiracastListener extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default implements com.drariro.api.v1.aidl.IMcsOpenMiracastListener
  {
    @Override public void openFailure(java.lang.String deviceState, java.lang.String sessionState, java.lang.String securityCode, java.lang.String requestState) throws android.os.RemoteException
    {
    }
    @Override public void openSuccess(java.lang.String deviceState, java.lang.String sessionState, java.lang.String distanceState) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.drariro.api.v1.aidl.IMcsOpenMiracastListener
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.api.v1.aidl.IMcsOpenMiracastListener";
    static final int TRANSACTION_openFailure = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_openSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.api.v1.aidl.IMcsOpenMiracastListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.api.v1.aidl.IMcsOpenMiracastListener))) {
        return ((com.drariro.api.v1.aidl.IMcsOpenMiracastListener)iin);
      }
      return new com.drariro.api.v1.aidl.IMcsOpenMiracastListener.Stub.Proxy(obj);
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
        case TRANSACTION_openFailure:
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
          this.openFailure(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_openSuccess:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.openSuccess(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.api.v1.aidl.IMcsOpenMiracastListener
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
      @Override public void openFailure(java.lang.String deviceState, java.lang.String sessionState, java.lang.String securityCode, java.lang.String requestState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceState);
          _data.writeString(sessionState);
          _data.writeString(securityCode);
          _data.writeString(requestState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_openFailure, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().openFailure(deviceState, sessionState, securityCode, requestState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void openSuccess(java.lang.String deviceState, java.lang.String sessionState, java.lang.String distanceState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(deviceState);
          _data.writeString(sessionState);
          _data.writeString(distanceState);
          boolean _status = mRemote.transact(Stub.TRANSACTION_openSuccess, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().openSuccess(deviceState, sessionState, distanceState);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.drariro.api.v1.aidl.IMcsOpenMiracastListener sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.drariro.api.v1.aidl.IMcsOpenMiracastListener impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.drariro.api.v1.aidl.IMcsOpenMiracastListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void openFailure(java.lang.String deviceState, java.lang.String sessionState, java.lang.String securityCode, java.lang.String requestState) throws android.os.RemoteException;
  public void openSuccess(java.lang.String deviceState, java.lang.String sessionState, java.lang.String distanceState) throws android.os.RemoteException;
}
