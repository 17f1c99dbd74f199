package com.miui.circulate.api.protocol.car;

/**
 * Told when a search finds a car or loses it.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface ICarDeviceFindCallback extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.miui.circulate.api.protocol.car.ICarDeviceFindCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.miui.circulate.api.protocol.car.ICarDeviceFindCallback";
    static final int TRANSACTION_onDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDeviceLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.miui.circulate.api.protocol.car.ICarDeviceFindCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.miui.circulate.api.protocol.car.ICarDeviceFindCallback))) {
        return ((com.miui.circulate.api.protocol.car.ICarDeviceFindCallback)iin);
      }
      return new com.miui.circulate.api.protocol.car.ICarDeviceFindCallback.Stub.Proxy(obj);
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
          this.onDeviceFound(data.readString(), data.readString(), data.readInt(), data.readString(), data.readString());
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onDeviceLost:
        {
          data.enforceInterface(descriptor);
          this.onDeviceLost(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.miui.circulate.api.protocol.car.ICarDeviceFindCallback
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
      @Override public void onDeviceFound(java.lang.String id, java.lang.String name, int type, java.lang.String address, java.lang.String iconUri) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          _data.writeString(name);
          _data.writeInt(type);
          _data.writeString(address);
          _data.writeString(iconUri);
          mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onDeviceLost(java.lang.String id, java.lang.String address) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(id);
          _data.writeString(address);
          mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onDeviceFound(java.lang.String id, java.lang.String name, int type, java.lang.String address, java.lang.String iconUri) throws android.os.RemoteException;
  public void onDeviceLost(java.lang.String id, java.lang.String address) throws android.os.RemoteException;
}
