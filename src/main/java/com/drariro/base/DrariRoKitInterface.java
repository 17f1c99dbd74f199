package com.drariro.base;

/**
 * Binder that a client app's kit service (DrariRoKitService) hands to the runtime, which asks it to
 * start the client's process services.
 * Written in the form AIDL generates; transaction codes follow the method order below.
 */
public interface DrariRoKitInterface extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.drariro.base.DrariRoKitInterface
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.base.DrariRoKitInterface";
    static final int TRANSACTION_startForegroundService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a binder in the same process returns the local object, and a
     * remote binder is wrapped in a Proxy.
     */
    public static com.drariro.base.DrariRoKitInterface asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.drariro.base.DrariRoKitInterface))) {
        return ((com.drariro.base.DrariRoKitInterface)iin);
      }
      return new com.drariro.base.DrariRoKitInterface.Stub.Proxy(obj);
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
        case TRANSACTION_startForegroundService:
        {
          data.enforceInterface(descriptor);
          android.content.Intent _arg0;
          _arg0 = data.readTypedObject(android.content.Intent.CREATOR);
          int _result = this.startForegroundService(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.drariro.base.DrariRoKitInterface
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
      @Override public int startForegroundService(android.content.Intent intent) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeTypedObject(intent, 0);
          mRemote.transact(Stub.TRANSACTION_startForegroundService, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }
  /**
   * Starts the service the intent names in the client app; returns 0 on success, otherwise a
   * StatusCodes error code.
   */
  public int startForegroundService(android.content.Intent intent) throws android.os.RemoteException;
}
