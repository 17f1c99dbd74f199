/*
 * Defines the Binder callback contract a service uses to report a result: onSuccess with no
 * arguments, or onFail with an int code and a message. Stub is the receiving side and dispatches
 * incoming transactions to the two abstract methods; Proxy is the sending side and writes the same
 * fields in the same order before a blocking transact. asInterface chooses between the local
 * object and a Proxy, and a once-only process-wide default implementation takes over when transact
 * returns false.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpecPublishListener extends IInterface
{
  public abstract void onFail(int errorCode, String message)
    throws RemoteException;

  public abstract void onSuccess()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ISpecPublishListener
  {
    private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.ISpecPublishListener";
    /**
     * Wire identifiers shared with Proxy; changing either breaks compatibility with the other
     * side.
     */
    static final int TRANSACTION_onFail = 2;
    static final int TRANSACTION_onSuccess = 1;

    public Stub()
    {
      attachInterface(this, "com.xiaomi.mis.sdk.ISpecPublishListener");
    }

    /**
     * Null in gives null out; an object in this process is returned as is, anything else gets a
     * new Proxy.
     */
    public static ISpecPublishListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.sdk.ISpecPublishListener");
      if ((localInterface != null) && ((localInterface instanceof ISpecPublishListener)))
        return (ISpecPublishListener)localInterface;
      return new Proxy(binder);
    }

    public static ISpecPublishListener getDefaultImpl()
    {
      return Stub.Proxy.sDefaultImpl;
    }

    /**
     * Throws once any default is set, even for a null argument; a null argument with none set
     * returns false.
     */
    public static boolean setDefaultImpl(ISpecPublishListener impl)
    {
      if (Stub.Proxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null)
      {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.xiaomi.mis.sdk.ISpecPublishListener");
        return true;
      case TRANSACTION_onFail:
        data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublishListener");
        // Read order must match Proxy.onFail: the int code first, then the message.
        int errorCode = data.readInt();
        String message = data.readString();
        onFail(errorCode, message);
        reply.writeNoException();
        return true;
      // Empty case that falls out of the switch into the onSuccess handling below; every other
      // case returns before reaching it.
      case TRANSACTION_onSuccess:
      }
      data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublishListener");
      onSuccess();
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements ISpecPublishListener
    {
      public static ISpecPublishListener sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.xiaomi.mis.sdk.ISpecPublishListener";
      }

      public void onFail(int errorCode, String message)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublishListener");
          data.writeInt(errorCode);
          data.writeString(message);
          // Blocks until the receiver returns; a false result with a default set calls the default
          // instead, otherwise readException rethrows any exception the receiver wrote.
          boolean transacted = this.mRemote.transact(TRANSACTION_onFail, data, reply, 0);
          if ((!transacted) && (ISpecPublishListener.Stub.getDefaultImpl() != null))
          {
            ISpecPublishListener.Stub.getDefaultImpl().onFail(errorCode, message);
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onSuccess()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublishListener");
          boolean transacted = this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
          if ((!transacted) && (ISpecPublishListener.Stub.getDefaultImpl() != null))
          {
            ISpecPublishListener.Stub.getDefaultImpl().onSuccess();
            return;
          }
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Both callbacks do nothing and asBinder returns null.
   */
  public static class Default
    implements ISpecPublishListener
  {
    public IBinder asBinder()
    {
      return null;
    }

    public void onFail(int errorCode, String message)
      throws RemoteException
    {
    }

    public void onSuccess()
      throws RemoteException
    {
    }
  }
}
