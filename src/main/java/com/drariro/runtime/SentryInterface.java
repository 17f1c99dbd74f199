package com.drariro.runtime;

/**
 * The binder SentryService hands to the runtime sentry; it has no calls, a binding keeps the
 * process alive. Written in the form AIDL generates.
 */
public interface SentryInterface extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.drariro.runtime.SentryInterface
  {
    private static final java.lang.String DESCRIPTOR = "com.drariro.runtime.SentryInterface";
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
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }
  }
}
