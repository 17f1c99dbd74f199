/*
 * Binder callback with one method, onResult, which carries an integer code and a string back
 * across processes. Stub is the receiving side: onTransact unmarshals the int and the string and
 * dispatches them to the implementation. asInterface returns the local object when it is in the
 * same process, or otherwise wraps the remote binder in Proxy. Proxy marshals the same two values
 * in the same order. If the remote does not handle the transaction and a process-wide default was
 * registered, the call goes to that default instead. Default is a no-op implementation.
 */
package com.xiaomi.dist.xntc.common;

public interface ISubscribeResult extends android.os.IInterface
{
  /**
   * No-op implementation whose asBinder is null, so an instance cannot itself be sent across
   * processes.
   */
  public static class Default implements com.xiaomi.dist.xntc.common.ISubscribeResult
  {
    @Override public void onResult(int code, java.lang.String result) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.xntc.common.ISubscribeResult
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.xntc.common.ISubscribeResult";
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null. A binder in this process that already implements the interface is
     * returned directly, with no parceling; any other binder is wrapped in a Proxy.
     */
    public static com.xiaomi.dist.xntc.common.ISubscribeResult asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.xntc.common.ISubscribeResult))) {
        return ((com.xiaomi.dist.xntc.common.ISubscribeResult)iin);
      }
      return new com.xiaomi.dist.xntc.common.ISubscribeResult.Stub.Proxy(obj);
    }
    public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Can succeed only once per process. A second call after a non-null impl throws
     * IllegalStateException, while passing null returns false and leaves the slot empty.
     */
    public static boolean setDefaultImpl(com.xiaomi.dist.xntc.common.ISubscribeResult impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.xntc.common.ISubscribeResult getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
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
        case TRANSACTION_onResult:
        {
          // Rejects parcels whose interface token does not match DESCRIPTOR; the reads must follow
          // Proxy's write order, int then string.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onResult(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.xntc.common.ISubscribeResult
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onResult(int code, java.lang.String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(code);
          _data.writeString(result);
          // transact returns false when the remote does not handle the code. Only in that case,
          // and only with a registered default, is the default called locally and the reply left
          // unread.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onResult(code, result);
            return;
          }
          // Rethrows any exception the remote side wrote into the reply, for example one thrown by
          // its onResult.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.xiaomi.dist.xntc.common.ISubscribeResult sDefaultImpl;
    }
  }
  public void onResult(int code, java.lang.String result) throws android.os.RemoteException;
}
