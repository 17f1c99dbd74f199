/*
 * Carries seven callback methods across processes over Binder, each taking three ints plus,
 * depending on the method, a boolean, a byte array and an int, or nothing more. Stub is the
 * receiving side: onTransact picks the method by transaction code, unpacks its arguments from the
 * Parcel and calls the subclass. Proxy is the sending side: each method writes the interface token
 * and arguments in a fixed order, makes a blocking transact, and rethrows any exception written
 * into the reply. asInterface chooses between a Stub in the same process and a Proxy, and Default
 * is an implementation with empty methods.
 */
package com.xiaomi.drariro.transmit.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUDTTransmitCallback extends IInterface {
  /**
   * Through a Proxy, every call blocks the caller until the receiving side returns, because
   * transact is called with flags 0 rather than the one-way flag.
   */
  void onConnectionCreated(int i, int i2, int i3, boolean z) throws RemoteException;

  void onConnectionRemoved(int i, int i2, int i3, boolean z) throws RemoteException;

  /**
   * The byte array travels whole, followed by the last int. createByteArray on the Stub side gives
   * the receiver its own array, and a null array arrives as null.
   */
  void onRecvCtrlByTCP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException;

  void onRecvDataByTCP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException;

  void onRecvDataByUDP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException;

  void onRecvDone(int i, int i2, int i3) throws RemoteException;

  void onSendDone(int i, int i2, int i3) throws RemoteException;

  public abstract class Stub extends Binder implements IUDTTransmitCallback {
    private static final String DESCRIPTOR =
        "com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback";
    /**
     * The codes are not in declaration order. The two connection calls take 1 and 2, onSendDone
     * takes 3 and onRecvDone 4, and the three packet calls take 5 to 7. Proxy and onTransact must
     * use the same numbers, so renumbering only one side sends calls to the wrong method.
     */
    static final int TRANSACTION_onConnectionCreated = 1;
    static final int TRANSACTION_onConnectionRemoved = 2;
    static final int TRANSACTION_onRecvCtrlByTCP = 5;
    static final int TRANSACTION_onRecvDataByTCP = 6;
    static final int TRANSACTION_onRecvDataByUDP = 7;
    static final int TRANSACTION_onRecvDone = 4;
    static final int TRANSACTION_onSendDone = 3;

    /**
     * Returns null for a null binder. If the binder is a Stub in this process, that object is
     * returned and called directly. Otherwise it is wrapped in a Proxy that goes through transact.
     */
    public static IUDTTransmitCallback asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface queryLocalInterface =
          iBinder.queryLocalInterface(
              "com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
      return (queryLocalInterface == null || !(queryLocalInterface instanceof IUDTTransmitCallback))
          ? new Proxy(iBinder)
          : (IUDTTransmitCallback) queryLocalInterface;
    }

    public static IUDTTransmitCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }

    /**
     * The fallback can be installed only once: a second non-null install throws
     * IllegalStateException. A null argument is refused with false and leaves the slot empty, so a
     * later non-null call still succeeds.
     */
    public static boolean setDefaultImpl(IUDTTransmitCallback iUDTTransmitCallback) {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      } else if (iUDTTransmitCallback == null) {
        return false;
      } else {
        Proxy.sDefaultImpl = iUDTTransmitCallback;
        return true;
      }
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2)
        throws RemoteException {
      // Each case first checks the token Proxy wrote, then reads the arguments in exactly the
      // order Proxy wrote them. The boolean travels as an int, and any non-zero value means true.
      // writeNoException lets the caller's readException return normally, and an exception thrown
      // by the method skips it.
      switch (i) {
        case TRANSACTION_onConnectionCreated:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onConnectionCreated(
              parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0);
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onConnectionRemoved:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onConnectionRemoved(
              parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0);
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onSendDone:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onSendDone(parcel.readInt(), parcel.readInt(), parcel.readInt());
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onRecvDone:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onRecvDone(parcel.readInt(), parcel.readInt(), parcel.readInt());
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onRecvCtrlByTCP:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onRecvCtrlByTCP(
              parcel.readInt(),
              parcel.readInt(),
              parcel.readInt(),
              parcel.createByteArray(),
              parcel.readInt());
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onRecvDataByTCP:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onRecvDataByTCP(
              parcel.readInt(),
              parcel.readInt(),
              parcel.readInt(),
              parcel.createByteArray(),
              parcel.readInt());
          parcel2.writeNoException();
          return true;
        case TRANSACTION_onRecvDataByUDP:
          parcel.enforceInterface("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          onRecvDataByUDP(
              parcel.readInt(),
              parcel.readInt(),
              parcel.readInt(),
              parcel.createByteArray(),
              parcel.readInt());
          parcel2.writeNoException();
          return true;
        // Answers Binder's descriptor query with the interface name, so a caller can check which
        // interface this binder serves.
        case IBinder.INTERFACE_TRANSACTION:
          parcel2.writeString("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          return true;
        default:
          // All other codes are passed to Binder's own handling.
          return super.onTransact(i, parcel, parcel2, i2);
      }
    }

    /**
     * attachInterface is what lets queryLocalInterface, and so asInterface in the same process,
     * return this object itself instead of a Proxy.
     */
    public Stub() {
      attachInterface(this, "com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
    }

    private static class Proxy implements IUDTTransmitCallback {
      /**
       * Process-wide fallback, set through Stub.setDefaultImpl and consulted only when transact
       * reports that the other side did not handle the code.
       */
      public static IUDTTransmitCallback sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder iBinder) {
        this.mRemote = iBinder;
      }

      @Override
      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback";
      }

      @Override
      public void onConnectionCreated(int i, int i2, int i3, boolean z) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          // The token lets the Stub's enforceInterface reject a parcel that was written for a
          // different interface.
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          obtain.writeInt(z ? 1 : 0);
          // A false result from transact means the code was not handled. Only then, and only if a
          // default is set, is the call made on that default instead. In every other case the
          // reply is read, and readException rethrows any exception the remote side wrote.
          if (this.mRemote.transact(TRANSACTION_onConnectionCreated, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onConnectionCreated(i, i2, i3, z);
          }
        } finally {
          // Both parcels come from a pool and are returned in finally, even when transact,
          // readException or the default throws.
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onConnectionRemoved(int i, int i2, int i3, boolean z) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          obtain.writeInt(z ? 1 : 0);
          if (this.mRemote.transact(TRANSACTION_onConnectionRemoved, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onConnectionRemoved(i, i2, i3, z);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onRecvCtrlByTCP(int i, int i2, int i3, byte[] bArr, int i4)
          throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          // The array is written before the last int, matching the order in which onTransact reads
          // them with createByteArray and then readInt.
          obtain.writeByteArray(bArr);
          obtain.writeInt(i4);
          if (this.mRemote.transact(TRANSACTION_onRecvCtrlByTCP, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onRecvCtrlByTCP(i, i2, i3, bArr, i4);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onRecvDataByTCP(int i, int i2, int i3, byte[] bArr, int i4)
          throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          obtain.writeByteArray(bArr);
          obtain.writeInt(i4);
          if (this.mRemote.transact(TRANSACTION_onRecvDataByTCP, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onRecvDataByTCP(i, i2, i3, bArr, i4);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onRecvDataByUDP(int i, int i2, int i3, byte[] bArr, int i4)
          throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          obtain.writeByteArray(bArr);
          obtain.writeInt(i4);
          if (this.mRemote.transact(TRANSACTION_onRecvDataByUDP, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onRecvDataByUDP(i, i2, i3, bArr, i4);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onRecvDone(int i, int i2, int i3) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          if (this.mRemote.transact(TRANSACTION_onRecvDone, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onRecvDone(i, i2, i3);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }

      @Override
      public void onSendDone(int i, int i2, int i3) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
          obtain.writeInterfaceToken("com.xiaomi.drariro.transmit.aidl.IUDTTransmitCallback");
          obtain.writeInt(i);
          obtain.writeInt(i2);
          obtain.writeInt(i3);
          if (this.mRemote.transact(TRANSACTION_onSendDone, obtain, obtain2, 0)
              || Stub.getDefaultImpl() == null) {
            obtain2.readException();
          } else {
            Stub.getDefaultImpl().onSendDone(i, i2, i3);
          }
        } finally {
          obtain2.recycle();
          obtain.recycle();
        }
      }
    }
  }

  /**
   * Every method is empty and asBinder returns null, so an instance is only useful inside one
   * process. For example, once passed to setDefaultImpl, it turns calls the other side does not
   * handle into no-ops.
   */
  class Default implements IUDTTransmitCallback {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public void onConnectionCreated(int i, int i2, int i3, boolean z) throws RemoteException {}

    @Override
    public void onConnectionRemoved(int i, int i2, int i3, boolean z) throws RemoteException {}

    @Override
    public void onRecvCtrlByTCP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException {}

    @Override
    public void onRecvDataByTCP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException {}

    @Override
    public void onRecvDataByUDP(int i, int i2, int i3, byte[] bArr, int i4) throws RemoteException {}

    @Override
    public void onRecvDone(int i, int i2, int i3) throws RemoteException {}

    @Override
    public void onSendDone(int i, int i2, int i3) throws RemoteException {}
  }
}
