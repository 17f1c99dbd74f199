/*
 * Defines a Binder IPC contract for pushing raw byte messages to a runtime and for registering a
 * callback that sends bytes back. Stub is the receiving side: onTransact checks the interface
 * token, unmarshals the arguments and calls the abstract methods. Proxy is the calling side: it
 * writes the token and arguments into a Parcel and calls transact on the remote binder. When
 * transact returns false, Proxy falls back to a process-wide default implementation. asInterface
 * chooses between the local object and a new Proxy, and Default is a no-op implementation.
 */
package com.xiaomi.idm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderCpp2Cpp extends IInterface {
  void sendToRuntime(byte[] msg) throws RemoteException;

  void setCallback(IBinderCpp2CppCallback callback) throws RemoteException;

  abstract class Stub extends Binder implements IBinderCpp2Cpp {
    /**
     * Interface token that Proxy writes and onTransact checks with enforceInterface; the literal
     * repeated throughout the class must stay identical to it on both sides.
     */
    private static final String DESCRIPTOR = "com.xiaomi.idm.IBinderCpp2Cpp";

    /**
     * Transaction codes; onTransact compares against the literals 1 and 2, so changing these
     * values needs the same change there.
     */
    static final int TRANSACTION_sendToRuntime = 1;

    static final int TRANSACTION_setCallback = 2;

    public Stub() {
      attachInterface(this, "com.xiaomi.idm.IBinderCpp2Cpp");
    }

    /**
     * A null binder gives null; a binder living in this process and attached with this descriptor
     * is returned directly; any other binder is wrapped in a new Proxy.
     */
    public static IBinderCpp2Cpp asInterface(IBinder obj) {
      if (obj == null)
        return null;
      IInterface iInterface = obj.queryLocalInterface("com.xiaomi.idm.IBinderCpp2Cpp");
      if (iInterface != null && iInterface instanceof IBinderCpp2Cpp)
        return (IBinderCpp2Cpp)iInterface;
      return new Proxy(obj);
    }

    public static IBinderCpp2Cpp getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * Can succeed only once per process: a second call throws IllegalStateException, even with
     * null, while a first call with null returns false and leaves the default unset.
     */
    public static boolean setDefaultImpl(IBinderCpp2Cpp impl) {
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
     * Dispatches by code: 1 reads a byte array and calls sendToRuntime; 2 reads a binder, wraps it
     * through the callback's asInterface and calls setCallback; INTERFACE_TRANSACTION replies with
     * the descriptor; any other code goes to Binder. Both calls write a no-exception header so
     * Proxy's readException returns normally.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1) {
        if (code != 2) {
          if (code != IBinder.INTERFACE_TRANSACTION)
            return super.onTransact(code, data, reply, flags);
          reply.writeString("com.xiaomi.idm.IBinderCpp2Cpp");
          return true;
        }
        data.enforceInterface("com.xiaomi.idm.IBinderCpp2Cpp");
        setCallback(IBinderCpp2CppCallback.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
      data.enforceInterface("com.xiaomi.idm.IBinderCpp2Cpp");
      sendToRuntime(data.createByteArray());
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IBinderCpp2Cpp {
      /**
       * Shared by every Proxy of this interface and set only through Stub.setDefaultImpl.
       */
      public static IBinderCpp2Cpp sDefaultImpl;

      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.xiaomi.idm.IBinderCpp2Cpp";
      }

      public void sendToRuntime(byte[] msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.xiaomi.idm.IBinderCpp2Cpp");
          _data.writeByteArray(msg);
          boolean _status = this.mRemote.transact(TRANSACTION_sendToRuntime, _data, _reply, 0);
          // transact returns false when the remote side did not handle the code; only then, and
          // only if a default is registered, the call is replayed locally and the reply is not
          // read.
          if (!_status && IBinderCpp2Cpp.Stub.getDefaultImpl() != null) {
            IBinderCpp2Cpp.Stub.getDefaultImpl().sendToRuntime(msg);
            return;
          }
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setCallback(IBinderCpp2CppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.xiaomi.idm.IBinderCpp2Cpp");
          // A null callback is sent as a null binder, which the stub's asInterface turns back into
          // null.
          _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
          boolean _status = this.mRemote.transact(TRANSACTION_setCallback, _data, _reply, 0);
          if (!_status && IBinderCpp2Cpp.Stub.getDefaultImpl() != null) {
            IBinderCpp2Cpp.Stub.getDefaultImpl().setCallback(callback);
            return;
          }
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  /**
   * Does nothing and returns no binder, so it can serve as the argument to setDefaultImpl.
   */
  class Default implements IBinderCpp2Cpp {
    public void sendToRuntime(byte[] msg) throws RemoteException {}

    public void setCallback(IBinderCpp2CppCallback callback) throws RemoteException {}

    public IBinder asBinder() {
      return null;
    }
  }
}
