/*
 * Defines a binder interface for sending property and event reports, and for registering an
 * ISpecPublish callback, across processes. Callers get an ISpecReport from Stub.asInterface. In
 * the same process that is the service object itself; otherwise it is a Proxy that writes each
 * call's arguments into a Parcel and transacts with a numeric code. On the service side,
 * Stub.onTransact checks the interface token, reads the arguments back in the same order and calls
 * the matching abstract method. The five report and config calls are one-way and the caller does
 * not wait, while register and unregister wait for a reply. A process-wide default implementation,
 * set once through setDefaultImpl, receives a call when transact returns false.
 */
package com.xiaomi.mis.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISpecReport extends android.os.IInterface {
    /**
     * Each of the four report calls carries three description strings, an optional Bundle and an
     * optional listener. The listener travels as a binder, so the receiving process gets a proxy
     * through which it can call onSuccess or onFail back.
     */
    void propertiesChanged(String moduleDescription, String serviceDescription, String property, Bundle propertyReport, ISpecReportListener listener) throws RemoteException;

    void eventOccurred(String moduleDescription, String serviceDescription, String event, Bundle eventReport, ISpecReportListener listener) throws RemoteException;

    void publishProperties(String moduleDescription, String serviceDescription, String property, Bundle properties, ISpecReportListener listener) throws RemoteException;

    void publishEvents(String moduleDescription, String serviceDescription, String event, Bundle events, ISpecReportListener listener) throws RemoteException;

    /**
     * Returns nothing and is sent one-way, so the caller learns nothing from this call itself, not
     * even a remote failure.
     */
    void getPropertyReportConfig(String moduleDescription, String serviceDescription, String requestParamater) throws RemoteException;

    /**
     * Unlike the report calls, registration and unregistration block until the remote side
     * replies, and an exception it reports is rethrown to the caller.
     */
    void registerSpecPublish(ISpecPublish publish) throws RemoteException;

    void unregisterSpecPublish(ISpecPublish publish) throws RemoteException;

    public static abstract class Stub extends Binder implements ISpecReport{
        /**
         * Every request begins with this string, written by writeInterfaceToken and checked by
         * enforceInterface, so both ends must use it exactly. It is also the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.xiaomi.mis.sdk.ISpecReport";
        /**
         * Only these codes tell onTransact which method a request is for. Proxy and Stub must use
         * identical numbers, and a code not listed here falls through to Binder.onTransact.
         */
        static final int TRANSACTION_propertiesChanged = 1;
        static final int TRANSACTION_eventOccurred = 2;
        static final int TRANSACTION_publishProperties = 3;
        static final int TRANSACTION_publishEvents = 4;
        static final int TRANSACTION_getPropertyReportConfig = 5;
        static final int TRANSACTION_registerSpecPublish = 6;
        static final int TRANSACTION_unregisterSpecPublish = 7;

        /**
         * attachInterface lets queryLocalInterface on this binder return the object itself, which
         * is what lets asInterface skip the Proxy inside the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. If the binder lives in this process and implements
         * ISpecReport, calls go straight to it with no parceling; otherwise a new Proxy wraps it
         * and each call crosses the process boundary.
         */
        public static ISpecReport asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISpecReport))) {
                return ((ISpecReport) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_propertiesChanged:
                    // Parcel.enforceInterface throws SecurityException when the leading token is
                    // not DESCRIPTOR, so a mismatched request never reaches the argument reads.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3;
                    // The Proxy writes 1 before a present Bundle and 0 for null. For example, a
                    // call with a null report sends 0, this test fails, and the method receives a
                    // null Bundle. Any nonzero value is taken as present.
                    if ((0 != data.readInt())) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    ISpecReportListener _arg4;
                    // A null binder from the caller comes back as a null listener, because
                    // asInterface returns null for it.
                    _arg4 = ISpecReportListener.Stub.asInterface(data.readStrongBinder());
                    // The one-way cases write nothing to reply because the caller is not waiting
                    // for one, so an exception thrown by the implementation here never reaches it.
                    this.propertiesChanged(_arg0, _arg1, _arg2,_arg3,_arg4);
                    return true;
                case TRANSACTION_eventOccurred:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_1 = data.readString();
                    String _arg1_1 = data.readString();
                    String _arg2_1 = data.readString();
                    Bundle _arg3_1;
                    if ((0 != data.readInt())) {
                        _arg3_1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3_1 = null;
                    }
                    ISpecReportListener _arg4_1;
                    _arg4_1 = ISpecReportListener.Stub.asInterface(data.readStrongBinder());
                    this.eventOccurred(_arg0_1, _arg1_1, _arg2_1, _arg3_1,_arg4_1);
                    return true;
                case TRANSACTION_publishProperties:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_2 = data.readString();
                    String _arg1_2 = data.readString();
                    String _arg2_2 = data.readString();
                    Bundle _arg3_2;
                    if ((0 != data.readInt())) {
                        _arg3_2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3_2 = null;
                    }
                    ISpecReportListener _arg4_2;
                    _arg4_2 = ISpecReportListener.Stub.asInterface(data.readStrongBinder());
                    this.publishProperties(_arg0_2, _arg1_2, _arg2_2, _arg3_2,_arg4_2);
                    return true;
                case TRANSACTION_publishEvents:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_3 = data.readString();
                    String _arg1_3 = data.readString();
                    String _arg2_3 = data.readString();
                    Bundle _arg3_3;
                    if ((0 != data.readInt())) {
                        _arg3_3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3_3 = null;
                    }
                    ISpecReportListener _arg4_3;
                    _arg4_3 = ISpecReportListener.Stub.asInterface(data.readStrongBinder());
                    this.publishEvents(_arg0_3, _arg1_3, _arg2_3, _arg3_3,_arg4_3);
                    return true;
                case TRANSACTION_getPropertyReportConfig:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_4 = data.readString();
                    String _arg1_4 = data.readString();
                    String _arg2_4 = data.readString();
                    // Only three strings are read here, matching the Proxy's
                    // getPropertyReportConfig, which sends neither a Bundle flag nor a listener.
                    this.getPropertyReportConfig(_arg0_4, _arg1_4, _arg2_4);
                    return true;
                case TRANSACTION_registerSpecPublish:
                    data.enforceInterface(DESCRIPTOR);
                    ISpecPublish _arg0_5;
                    // The ISpecPublish arrives as a binder and is turned back into a local object
                    // or a proxy; a null one is passed on as null.
                    _arg0_5 = ISpecPublish.Stub.asInterface(data.readStrongBinder());
                    this.registerSpecPublish(_arg0_5);
                    // Writes the no-exception marker that the Proxy's readException reads before
                    // returning normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterSpecPublish:
                    data.enforceInterface(DESCRIPTOR);
                    ISpecPublish _arg0_6;
                    _arg0_6 = ISpecPublish.Stub.asInterface(data.readStrongBinder());
                    this.unregisterSpecPublish(_arg0_6);
                    reply.writeNoException();
                    return true;
                default: {
                    // Unknown codes go to Binder.onTransact, which handles the framework's own
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Client-side implementation that holds only the remote binder and turns each method call
         * into one transaction.
         */
        private static class Proxy implements ISpecReport {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void propertiesChanged(String moduleDescription, String serviceDescription, String property, Bundle propertyReport, ISpecReportListener listener) throws RemoteException {
                // Parcels come from a shared pool, so this one is returned in the finally block on
                // every path, including the early return and a thrown RemoteException.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(moduleDescription);
                    _data.writeString(serviceDescription);
                    _data.writeString(property);
                    // The 1 or 0 flag ahead of the Bundle lets the Stub tell a missing Bundle from
                    // a present one. The 0 passed to writeToParcel sets no parcelable write flags.
                    if ((null != propertyReport)) {
                        _data.writeInt(1);
                        propertyReport.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener crosses as its binder, so the remote side's onSuccess and
                    // onFail calls come back into this process through it. A null listener is
                    // written as a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // FLAG_ONEWAY with a null reply returns as soon as the request is handed off,
                    // without waiting for the service to run the method.
                    boolean _status = mRemote.transact(TRANSACTION_propertiesChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // When transact returns false and a default implementation is set, the same
                    // arguments are replayed on that local object; otherwise the call simply ends.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().propertiesChanged(moduleDescription, serviceDescription, property, propertyReport, listener);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void eventOccurred(String moduleDescription, String serviceDescription, String event, Bundle eventReport, ISpecReportListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(moduleDescription);
                    _data.writeString(serviceDescription);
                    _data.writeString(event);
                    if ((null != eventReport)) {
                        _data.writeInt(1);
                        eventReport.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_eventOccurred, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().eventOccurred(moduleDescription, serviceDescription, event, eventReport, listener);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void publishProperties(String moduleDescription, String serviceDescription, String property, Bundle properties, ISpecReportListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(moduleDescription);
                    _data.writeString(serviceDescription);
                    _data.writeString(property);
                    if ((null != properties)) {
                        _data.writeInt(1);
                        properties.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_publishProperties, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().publishProperties(moduleDescription, serviceDescription, property, properties, listener);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void publishEvents(String moduleDescription, String serviceDescription, String event, Bundle events, ISpecReportListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(moduleDescription);
                    _data.writeString(serviceDescription);
                    _data.writeString(event);
                    if ((null != events)) {
                        _data.writeInt(1);
                        events.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_publishEvents, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(!_status && getDefaultImpl() != null) {
                        getDefaultImpl().publishEvents(moduleDescription, serviceDescription, event, events, listener);
                        return;
                    }

                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void getPropertyReportConfig(String moduleDescription, String serviceDescription, String requestParamater) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(moduleDescription);
                    _data.writeString(serviceDescription);
                    _data.writeString(requestParamater);
                    boolean _status = mRemote.transact(TRANSACTION_getPropertyReportConfig, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(!_status && getDefaultImpl() != null) {
                        getDefaultImpl().getPropertyReportConfig(moduleDescription, serviceDescription, requestParamater);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerSpecPublish(ISpecPublish publish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((publish != null) ? publish.asBinder() : null);
                    // Flags 0 makes this a blocking call: the caller waits in transact until the
                    // service's registerSpecPublish returns and its reply arrives.
                    boolean _status = mRemote.transact(TRANSACTION_registerSpecPublish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerSpecPublish(publish);
                        return;
                    }
                    // Rethrows any exception the service wrote into the reply, so an exception
                    // from the remote registerSpecPublish surfaces here. It is skipped when the
                    // default implementation already handled the call.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are released on every exit, including the
                    // default-implementation return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSpecPublish(ISpecPublish publish) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((publish != null) ? publish.asBinder() : null);
                    boolean _status = mRemote.transact(TRANSACTION_unregisterSpecPublish, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterSpecPublish(publish);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One static slot per interface, shared by every Proxy in the process. It starts null,
             * so no fallback happens until it is set.
             */
            public static ISpecReport sDefaultImpl;
        }
        public static ISpecReport getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is stored. A null argument leaves the slot empty and
         * returns false, so a later call can still set it; once the slot is set, any further call
         * throws IllegalStateException, even with null.
         */
        public static boolean setDefaultImpl(ISpecReport impl) {
            if ((null != Proxy.sDefaultImpl)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((null != impl)) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

    }

    /**
     * No-op implementation: every call returns at once. asBinder gives null, so passing this
     * object as a binder argument sends a null binder.
     */
    class Default implements ISpecReport {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void propertiesChanged(String moduleDescription, String serviceDescription, String property, Bundle propertyReport, ISpecReportListener listener) throws RemoteException {
        }

        @Override
        public void eventOccurred(String moduleDescription, String serviceDescription, String event, Bundle eventReport, ISpecReportListener listener) throws RemoteException {
        }

        @Override
        public void publishProperties(String moduleDescription, String serviceDescription, String property, Bundle properties, ISpecReportListener listener) throws RemoteException {
        }

        @Override
        public void publishEvents(String moduleDescription, String serviceDescription, String event, Bundle events, ISpecReportListener listener) throws RemoteException {
        }

        @Override
        public void getPropertyReportConfig(String moduleDescription, String serviceDescription, String requestParamater) throws RemoteException {
        }

        @Override
        public void registerSpecPublish(ISpecPublish publish) throws RemoteException {
        }

        @Override
        public void unregisterSpecPublish(ISpecPublish publish) throws RemoteException {
        }
    }
}
