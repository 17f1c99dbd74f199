package com.drariro.api.v1.aidl;

/**
 * Photo source a client app registers: given the current photo it returns the next or previous one to show.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface IMcsDataSource extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder returns null.
   */
  public static class Default implements com.drariro.api.v1.aidl.IMcsDataSource
  {
    @Override public java.lang.String getNextPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getPrevPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.drariro.api.v1.aidl.IMcsDataSource
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.api.v1.aidl.IMcsDataSource";
    static final int TRANSACTION_getNextPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getPrevPhoto = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.api.v1.aidl.IMcsDataSource asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.api.v1.aidl.IMcsDataSource))) {
        return ((com.drariro.api.v1.aidl.IMcsDataSource)iin);
      }
      return new com.drariro.api.v1.aidl.IMcsDataSource.Stub.Proxy(obj);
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
        case TRANSACTION_getNextPhoto:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          java.lang.String _result = this.getNextPhoto(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getPrevPhoto:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          java.lang.String _result = this.getPrevPhoto(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.api.v1.aidl.IMcsDataSource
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
      @Override public java.lang.String getNextPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(currentIndex);
          _data.writeInt(((ordered)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getNextPhoto, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getNextPhoto(currentIndex, ordered);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getPrevPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(currentIndex);
          _data.writeInt(((ordered)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPrevPhoto, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPrevPhoto(currentIndex, ordered);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static com.drariro.api.v1.aidl.IMcsDataSource sDefaultImpl;
    }
    public static boolean setDefaultImpl(com.drariro.api.v1.aidl.IMcsDataSource impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.drariro.api.v1.aidl.IMcsDataSource getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public java.lang.String getNextPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException;
  public java.lang.String getPrevPhoto(java.lang.String currentIndex, boolean ordered) throws android.os.RemoteException;
}
