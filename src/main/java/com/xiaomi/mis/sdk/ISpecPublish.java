/*
 * Defines a Binder IPC contract of five calls: four send three strings plus an optional Bundle and
 * return nothing, and pkg returns a string. Stub is the service-side base whose onTransact reads
 * each call's arguments in exactly the order Proxy writes them and then dispatches to the abstract
 * methods. asInterface hands callers either the local object or a Proxy that marshals calls over
 * the IBinder. When a remote transact returns false, Proxy reroutes the call to a process-wide
 * default implementation that can be installed once; Default is an implementation whose methods do
 * nothing.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpecPublish extends IInterface
{
  void action(String first, String second, String third, Bundle bundle)
    throws RemoteException;

  void getProperties(String first, String second, String third, Bundle bundle)
    throws RemoteException;

  String pkg()
    throws RemoteException;

  void setProperties(String first, String second, String third, Bundle bundle)
    throws RemoteException;

  void setPropertyReportConfig(String first, String second, String third, Bundle bundle)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ISpecPublish
  {
    /**
     * The same descriptor literal is written out at every use, in attachInterface,
     * queryLocalInterface, enforceInterface and writeInterfaceToken, so all copies must change
     * together or tokens stop matching.
     */
    private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.ISpecPublish";
    /**
     * These codes are the wire identifiers shared by Stub and Proxy; renumbering any of them
     * breaks peers built with the old numbers.
     */
    static final int TRANSACTION_action = 4;
    static final int TRANSACTION_getProperties = 2;
    static final int TRANSACTION_pkg = 5;
    static final int TRANSACTION_setProperties = 1;
    static final int TRANSACTION_setPropertyReportConfig = 3;

    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface in the same
      // process return it directly.
      attachInterface(this, "com.xiaomi.mis.sdk.ISpecPublish");
    }

    /**
     * A null binder gives null; a same-process Stub is returned itself, so calls are plain Java
     * calls with no parceling; any other binder is wrapped in a new Proxy on each call.
     */
    public static ISpecPublish asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.xiaomi.mis.sdk.ISpecPublish");
      if ((localInterface != null) && ((localInterface instanceof ISpecPublish)))
        return (ISpecPublish)localInterface;
      return new Proxy(binder);
    }

    public static ISpecPublish getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }

    /**
     * Throws if a default is already set, even when impl is null; a null impl with none set
     * returns false and leaves it unset.
     */
    public static boolean setDefaultImpl(ISpecPublish impl)
    {
      if (Proxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null)
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Unknown codes go to Binder's own handling, and INTERFACE_TRANSACTION answers with the
     * descriptor; every handled case writes the no-exception marker before any result, because
     * Proxy reads them in that order.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      String first;
      String second;
      String third;
      Bundle bundle;
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.xiaomi.mis.sdk.ISpecPublish");
        return true;
      case TRANSACTION_pkg:
        // Checks the token written by writeInterfaceToken and throws SecurityException on a
        // mismatch, before any argument is read.
        data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublish");
        String result = pkg();
        reply.writeNoException();
        reply.writeString(result);
        return true;
      case TRANSACTION_action:
        data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublish");
        first = data.readString();
        second = data.readString();
        third = data.readString();
        // A leading int flags the optional bundle: non-zero means a Bundle follows, zero means
        // null, matching the 1 or 0 that Proxy writes.
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        else
          bundle = null;
        action(first, second, third, bundle);
        reply.writeNoException();
        return true;
      case TRANSACTION_setPropertyReportConfig:
        data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublish");
        first = data.readString();
        second = data.readString();
        third = data.readString();
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        else
          bundle = null;
        setPropertyReportConfig(first, second, third, bundle);
        reply.writeNoException();
        return true;
      case TRANSACTION_getProperties:
        data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublish");
        first = data.readString();
        second = data.readString();
        third = data.readString();
        if (data.readInt() != 0)
          bundle = Bundle.CREATOR.createFromParcel(data);
        else
          bundle = null;
        getProperties(first, second, third, bundle);
        reply.writeNoException();
        return true;
      // This case is empty and leaves the switch; the code after it handles setProperties, the
      // only code that reaches it because every other case returns.
      case TRANSACTION_setProperties:
      }
      data.enforceInterface("com.xiaomi.mis.sdk.ISpecPublish");
      first = data.readString();
      second = data.readString();
      third = data.readString();
      if (data.readInt() != 0)
        bundle = Bundle.CREATOR.createFromParcel(data);
      else
        bundle = null;
      setProperties(first, second, third, bundle);
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements ISpecPublish
    {
      /**
       * Static, so one default implementation is shared by every Proxy instance in the process.
       */
      public static ISpecPublish sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public void action(String first, String second, String third, Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublish");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flags of zero make a blocking two-way call; a false result with a default set reroutes
          // the same arguments to it, otherwise the reply is checked as usual.
          boolean transacted = this.mRemote.transact(TRANSACTION_action, data, reply, 0);
          if ((!transacted) && (Stub.getDefaultImpl() != null))
          {
            Stub.getDefaultImpl().action(first, second, third, bundle);
            return;
          }
          // Rethrows an exception the remote side wrote into the reply; the finally block recycles
          // both parcels on every path, including thrown exceptions.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.xiaomi.mis.sdk.ISpecPublish";
      }

      public void getProperties(String first, String second, String third, Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublish");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          boolean transacted = this.mRemote.transact(TRANSACTION_getProperties, data, reply, 0);
          if ((!transacted) && (Stub.getDefaultImpl() != null))
          {
            Stub.getDefaultImpl().getProperties(first, second, third, bundle);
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

      public String pkg()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublish");
          boolean transacted = this.mRemote.transact(TRANSACTION_pkg, data, reply, 0);
          if ((!transacted) && (Stub.getDefaultImpl() != null))
          {
            String result = Stub.getDefaultImpl().pkg();
            return result;
          }
          reply.readException();
          // The string is read only after readException, mirroring Stub writing the no-exception
          // marker before the result.
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setProperties(String first, String second, String third, Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublish");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          boolean transacted = this.mRemote.transact(TRANSACTION_setProperties, data, reply, 0);
          if ((!transacted) && (Stub.getDefaultImpl() != null))
          {
            Stub.getDefaultImpl().setProperties(first, second, third, bundle);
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

      public void setPropertyReportConfig(String first, String second, String third, Bundle bundle)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.mis.sdk.ISpecPublish");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          if (bundle != null)
          {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          boolean transacted = this.mRemote.transact(TRANSACTION_setPropertyReportConfig, data, reply, 0);
          if ((!transacted) && (Stub.getDefaultImpl() != null))
          {
            Stub.getDefaultImpl().setPropertyReportConfig(first, second, third, bundle);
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
   * Every method does nothing, pkg returns null and asBinder returns null, so it has no Binder to
   * transact with.
   */
  public static class Default
    implements ISpecPublish
  {
    public void action(String first, String second, String third, Bundle bundle)
      throws RemoteException
    {
    }

    public IBinder asBinder()
    {
      return null;
    }

    public void getProperties(String first, String second, String third, Bundle bundle)
      throws RemoteException
    {
    }

    public String pkg()
      throws RemoteException
    {
      return null;
    }

    public void setProperties(String first, String second, String third, Bundle bundle)
      throws RemoteException
    {
    }

    public void setPropertyReportConfig(String first, String second, String third, Bundle bundle)
      throws RemoteException
    {
    }
  }
}
