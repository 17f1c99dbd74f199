package com.miui.circulate.api.protocol.car;

/**
 * Told how a send to the car ended: 200 for success, -1 for failure.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface ICarControlCallback extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.miui.circulate.api.protocol.car.ICarControlCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.miui.circulate.api.protocol.car.ICarControlCallback";
    static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.miui.circulate.api.protocol.car.ICarControlCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.miui.circulate.api.protocol.car.ICarControlCallback))) {
        return ((com.miui.circulate.api.protocol.car.ICarControlCallback)iin);
      }
      return new com.miui.circulate.api.protocol.car.ICarControlCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onFinish:
        {
          data.enforceInterface(descriptor);
          this.onFinish(data.readInt());
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.miui.circulate.api.protocol.car.ICarControlCallback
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
      @Override public void onFinish(int code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          mRemote.transact(Stub.TRANSACTION_onFinish, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  public void onFinish(int code) throws android.os.RemoteException;
}
