/*
 * Defines the reverse Binder channel through which the runtime hands raw byte messages back to a
 * registered listener. The proxy side sends each message as a one-way transaction, so the caller
 * does not wait for the receiver and no reply parcel is used. The stub side checks the interface
 * token and passes the bytes to onReceiveFromRuntime. As with the forward interface, a
 * process-wide default implementation handles calls the remote side does not recognise, and
 * Default ignores every message.
 */
package com.xiaomi.idm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderCpp2CppCallback extends IInterface {
  void onReceiveFromRuntime(byte[] msg) throws RemoteException;

  abstract class Stub extends Binder implements IBinderCpp2CppCallback {
    private static final String DESCRIPTOR = "com.xiaomi.idm.IBinderCpp2CppCallback";

    static final int TRANSACTION_onReceiveFromRuntime = 1;

    public Stub() {
      attachInterface(this, "com.xiaomi.idm.IBinderCpp2CppCallback");
    }

    public static IBinderCpp2CppCallback asInterface(IBinder obj) {
      if (obj == null)
        return null;
      IInterface iInterface = obj.queryLocalInterface("com.xiaomi.idm.IBinderCpp2CppCallback");
      if (iInterface != null && iInterface instanceof IBinderCpp2CppCallback)
        return (IBinderCpp2CppCallback)iInterface;
      return new Proxy(obj);
    }

    public static IBinderCpp2CppCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Same one-shot rule as the forward interface: a second call throws, and a null first call
     * returns false without setting anything.
     */
    public static boolean setDefaultImpl(IBinderCpp2CppCallback impl) {
      if (Proxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder() {
      return this;
    }

    /**
     * Code 1 delivers the message and writes no reply, because the proxy sends it one-way.
     * INTERFACE_TRANSACTION returns the descriptor, and other codes go to Binder.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1) {
        if (code != IBinder.INTERFACE_TRANSACTION)
          return super.onTransact(code, data, reply, flags);
        reply.writeString("com.xiaomi.idm.IBinderCpp2CppCallback");
        return true;
      }
      data.enforceInterface("com.xiaomi.idm.IBinderCpp2CppCallback");
      onReceiveFromRuntime(data.createByteArray());
      return true;
    }

    private static class Proxy implements IBinderCpp2CppCallback {
      public static IBinderCpp2CppCallback sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.xiaomi.idm.IBinderCpp2CppCallback";
      }

      public void onReceiveFromRuntime(byte[] msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.xiaomi.idm.IBinderCpp2CppCallback");
          _data.writeByteArray(msg);
          // FLAG_ONEWAY with a null reply parcel makes transact return without waiting for the
          // receiver, so exceptions thrown by the receiver are not reported here.
          boolean _status = this.mRemote.transact(TRANSACTION_onReceiveFromRuntime, _data, null, IBinder.FLAG_ONEWAY);
          if (!_status && IBinderCpp2CppCallback.Stub.getDefaultImpl() != null) {
            IBinderCpp2CppCallback.Stub.getDefaultImpl().onReceiveFromRuntime(msg);
            return;
          }
        } finally {
          // Only one parcel is obtained, since one-way calls have no reply to read.
          _data.recycle();
        }
      }
    }
  }

  class Default implements IBinderCpp2CppCallback {
    public void onReceiveFromRuntime(byte[] msg) throws RemoteException {}

    public IBinder asBinder() {
      return null;
    }
  }
}
