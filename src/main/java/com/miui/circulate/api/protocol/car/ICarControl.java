package com.miui.circulate.api.protocol.car;

/**
 * What MisCarService offers its clients: search for a car, ask whether one is connected, and
 * send data to it.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface ICarControl extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.miui.circulate.api.protocol.car.ICarControl
  {
    private static final java.lang.String DESCRIPTOR = "com.miui.circulate.api.protocol.car.ICarControl";
    static final int TRANSACTION_getSearchResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_hasCarConnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_sendDataToCar = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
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
        case TRANSACTION_getSearchResult:
        {
          data.enforceInterface(descriptor);
          this.getSearchResult(com.miui.circulate.api.protocol.car.ICarDeviceFindCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_hasCarConnect:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.hasCarConnect();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_sendDataToCar:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0 = data.readString();
          java.lang.String _arg1 = data.readString();
          java.lang.String _arg2 = data.readString();
          this.sendDataToCar(_arg0, _arg1, _arg2, com.miui.circulate.api.protocol.car.ICarControlCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }
  public void getSearchResult(com.miui.circulate.api.protocol.car.ICarDeviceFindCallback callback) throws android.os.RemoteException;
  public boolean hasCarConnect() throws android.os.RemoteException;
  public void sendDataToCar(java.lang.String pkgName, java.lang.String versionCode, java.lang.String data, com.miui.circulate.api.protocol.car.ICarControlCallback callback) throws android.os.RemoteException;
}
