/*
 * Defines a Binder interface with a single call, onLocalHandoffTaskUpdate, which delivers an array
 * of LocalHandoffTask parcels to a listener that may live in another process. A listener
 * subclasses Stub, whose onTransact unpacks incoming calls. A caller wraps the listener's IBinder
 * with Stub.asInterface, which returns the object itself in the same process or else a Proxy that
 * packs the array into a Parcel and calls transact. Both sides must agree on DESCRIPTOR and the
 * transaction code. A process-wide default implementation, settable once, takes calls the remote
 * side does not handle.
 */
package com.xiaomi.dist.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.dist.handoff.parcel.LocalHandoffTask;

public interface IActiveLocalHandoffTaskListener extends IInterface {
    /**
     * Default implementation that does nothing.
     */
    public static class Default implements IActiveLocalHandoffTaskListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLocalHandoffTaskUpdate(LocalHandoffTask[] updatedActiveTasks) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IActiveLocalHandoffTaskListener {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an com.xiaomi.dist.handoff.IActiveLocalHandoffTaskListener interface,
         * generating a proxy if needed.
         */
        public static IActiveLocalHandoffTaskListener asInterface(IBinder objows) {
            if ((objows == null)) {
                return null;
            }
            // A same-process binder registered under DESCRIPTOR returns itself, so calls stay
            // direct method calls with no parceling; otherwise a Proxy wraps the remote binder.
            IInterface iin = objows.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IActiveLocalHandoffTaskListener))) {
                return ((IActiveLocalHandoffTaskListener) iin);
            }
            return new IActiveLocalHandoffTaskListener.Stub.Proxy(objows);
        }

        /**
         * Returns the native Binder object with which this operates
         */
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            final String descriptor = DESCRIPTOR;
            // Answers the framework's descriptor query before any other code, so clients can check
            // which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_onLocalHandoffTaskUpdate: {
                    // Throws a SecurityException if the token the Proxy wrote with
                    // writeInterfaceToken does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    com.xiaomi.dist.handoff.parcel.LocalHandoffTask[] _arg0;
                    // A null array sent by the Proxy arrives as null rather than as an empty
                    // array, so implementations must handle both.
                    _arg0 = data.createTypedArray(LocalHandoffTask.CREATOR);
                    this.onLocalHandoffTaskUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's handling, which reports them as not handled;
                    // the Proxy then falls back to the default implementation if one is set.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static final String DESCRIPTOR = "com.xiaomi.dist.handoff.IActiveLocalHandoffTaskListener";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Caller and listener processes must use the
         * same numbering, or calls land on the wrong method.
         */
        static final int TRANSACTION_onLocalHandoffTaskUpdate = FIRST_CALL_TRANSACTION;

        private static class Proxy implements IActiveLocalHandoffTaskListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onLocalHandoffTaskUpdate(LocalHandoffTask[] updatedActiveTasks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(updatedActiveTasks, 0);
                    // Flags 0 make this a blocking call that waits until the listener's method
                    // returns. A false status means the remote did not recognise the code; with no
                    // default set, control falls through to readException.
                    boolean status = mRemote.transact(Stub.TRANSACTION_onLocalHandoffTaskUpdate, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().onLocalHandoffTaskUpdate(updatedActiveTasks);
                        return;
                    }
                    // Rethrows any exception the listener side wrote into the reply; a normal
                    // reply holds only the no-exception marker.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public static IActiveLocalHandoffTaskListener sDefaultImpl;
        }

        /**
         * Allowed once per process. A second call throws even if it passes null, while a null
         * first call returns false and leaves the slot empty for a later call.
         */
        public static boolean setDefaultImpl(IActiveLocalHandoffTaskListener impl) {
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (((impl != null))) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IActiveLocalHandoffTaskListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    public void onLocalHandoffTaskUpdate(LocalHandoffTask[] updatedActiveTasks) throws RemoteException;
}
