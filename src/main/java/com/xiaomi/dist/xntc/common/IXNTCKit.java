/*
 * Binder interface for subscribing and unsubscribing a service for a device. Each call carries a
 * service id, an optional XntcDeviceSubInfo and an ISubscribeResult callback binder.
 * Stub.onTransact reads the three arguments in that order and dispatches them to the
 * implementation, and Proxy writes them in the same order and sends a synchronous transaction. The
 * device info travels behind a presence flag: 1 followed by its parcel, or 0 for null. The
 * callback travels as a strong binder, which the receiver turns back into an ISubscribeResult
 * through asInterface. As with ISubscribeResult, a registered default implementation handles calls
 * the remote does not recognise.
 */
package com.xiaomi.dist.xntc.common;

public interface IXNTCKit extends android.os.IInterface
{
  /**
   * No-op implementation: both calls do nothing and asBinder is null.
   */
  public static class Default implements com.xiaomi.dist.xntc.common.IXNTCKit
  {
    @Override public void subscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException
    {
    }
    @Override public void unsubscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public static abstract class Stub extends android.os.Binder implements com.xiaomi.dist.xntc.common.IXNTCKit
  {
    private static final java.lang.String DESCRIPTOR = "com.xiaomi.dist.xntc.common.IXNTCKit";
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION, so the subscribe code is the
     * first call code and the unsubscribe code is one higher; both sides must agree on this
     * numbering.
     */
    static final int TRANSACTION_subscribeService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unsubscribeService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null, a same-process implementation is returned as is, and any other
     * binder is wrapped in a Proxy.
     */
    public static com.xiaomi.dist.xntc.common.IXNTCKit asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.xiaomi.dist.xntc.common.IXNTCKit))) {
        return ((com.xiaomi.dist.xntc.common.IXNTCKit)iin);
      }
      return new com.xiaomi.dist.xntc.common.IXNTCKit.Stub.Proxy(obj);
    }
    public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * One-time registration: a second call after a non-null impl throws IllegalStateException, and
     * null returns false.
     */
    public static boolean setDefaultImpl(com.xiaomi.dist.xntc.common.IXNTCKit impl) {
      if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.xiaomi.dist.xntc.common.IXNTCKit getDefaultImpl() {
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
        case TRANSACTION_subscribeService:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.dist.xntc.common.XntcDeviceSubInfo _arg1;
          // A 0 flag means the caller passed null; otherwise the device info follows and is
          // rebuilt through its CREATOR, so the flag must be read before the object.
          if ((0!=data.readInt())) {
            _arg1 = com.xiaomi.dist.xntc.common.XntcDeviceSubInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          com.xiaomi.dist.xntc.common.ISubscribeResult _arg2;
          // A null binder yields a null callback. A binder from the same process yields the local
          // object, and a remote binder yields an ISubscribeResult proxy.
          _arg2 = com.xiaomi.dist.xntc.common.ISubscribeResult.Stub.asInterface(data.readStrongBinder());
          this.subscribeService(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unsubscribeService:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          com.xiaomi.dist.xntc.common.XntcDeviceSubInfo _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.xiaomi.dist.xntc.common.XntcDeviceSubInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          com.xiaomi.dist.xntc.common.ISubscribeResult _arg2;
          _arg2 = com.xiaomi.dist.xntc.common.ISubscribeResult.Stub.asInterface(data.readStrongBinder());
          this.unsubscribeService(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.xiaomi.dist.xntc.common.IXNTCKit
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
      @Override public void subscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(serviceId);
          // Writes 1 and then the parcel for a present device info, or only 0 for null, matching
          // the flag that onTransact reads.
          if ((deviceSub!=null)) {
            _data.writeInt(1);
            deviceSub.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The callback is sent as its binder so the receiver can call onResult back into this
          // process; a null callback sends a null binder.
          _data.writeStrongBinder((((result!=null))?(result.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_subscribeService, _data, _reply, 0);
          // Falls back to the default implementation only when the remote does not handle the code
          // and a default is registered; the reply is then not read.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().subscribeService(serviceId, deviceSub, result);
            return;
          }
          // Rethrows an exception recorded by the remote side during subscribeService.
          _reply.readException();
        }
        finally {
          // Both parcels are returned to the pool on every path, including when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unsubscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(serviceId);
          if ((deviceSub!=null)) {
            _data.writeInt(1);
            deviceSub.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((result!=null))?(result.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_unsubscribeService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unsubscribeService(serviceId, deviceSub, result);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Process-wide fallback, set at most once through Stub.setDefaultImpl.
       */
      public static com.xiaomi.dist.xntc.common.IXNTCKit sDefaultImpl;
    }
  }
  public void subscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException;
  public void unsubscribeService(java.lang.String serviceId, com.xiaomi.dist.xntc.common.XntcDeviceSubInfo deviceSub, com.xiaomi.dist.xntc.common.ISubscribeResult result) throws android.os.RemoteException;
}
