/*
 * Binder callback interface that delivers runtime state changes as a RuntimeStateInfo plus the
 * previous state code. Stub.asInterface turns a binder into the interface and wraps a remote
 * binder in Proxy. Proxy marshals the arguments into a one-way transaction. The receiving
 * Stub.onTransact unmarshals them in the same order and calls the implementation. _Parcel supplies
 * the null-marker encoding that both sides share.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcelable;
import android.os.RemoteException;

/**
 *  netbus 运行状态改变监听器
 */
public interface IRuntimeStateChangeListener extends android.os.IInterface {
    /**
     * Interface token written by Proxy and checked by enforceInterface; both sides must use the
     * same string.
     */
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IRuntimeStateChangeListener";

    /**
     * 通知运行状态的变化
     * @param stateInfo 通知运行状态的具体信息
     */
    void onRuntimeStateChanged(RuntimeStateInfo stateInfo, int prevState) throws RemoteException;

    /** Default implementation for IRuntimeStateChangeListener. */
    public class Default implements IRuntimeStateChangeListener {
        @Override
        public void onRuntimeStateChanged(RuntimeStateInfo stateInfo, int prevState) throws RemoteException {}
        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder, so this no-op implementation has nothing to hand to another
            // process.
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    public abstract class Stub extends android.os.Binder implements IRuntimeStateChangeListener {
        /**
         * Transaction code sent by Proxy and matched in onTransact; it equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onRuntimeStateChanged = 1;

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRuntimeStateChangeListener interface,
         * generating a proxy if needed.
         */
        public static IRuntimeStateChangeListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder created in this process answers with its own Stub, which is returned
            // directly so calls skip marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRuntimeStateChangeListener))) {
                return ((IRuntimeStateChangeListener) iin);
            }
            return new IRuntimeStateChangeListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application-defined codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onRuntimeStateChanged: {
                    RuntimeStateInfo _arg0;
                    int _arg1;
                    // Reads the arguments in the order Proxy wrote them: the null marker and
                    // RuntimeStateInfo, then prevState. No reply is written because the call is
                    // one-way.
                    _arg0 = _Parcel.readTypedParcelable(data, RuntimeStateInfo.CREATOR);
                    _arg1 = data.readInt();
                    onRuntimeStateChanged(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IRuntimeStateChangeListener {
            private android.os.IBinder mRemote;
            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }
            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onRuntimeStateChanged(RuntimeStateInfo stateInfo, int prevState) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedParcelable(_data, stateInfo, 0);
                    _data.writeInt(prevState);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting
                    // for the receiver, so exceptions thrown by the remote implementation do not
                    // reach this caller.
                    mRemote.transact(TRANSACTION_onRuntimeStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }

    public static class _Parcel {
        private static <T extends Parcelable> T readTypedParcelable(android.os.Parcel parcel, Parcelable.Creator<T> creator) {
            // An int 0 marks a null value; any other value means a parcelable body follows, which
            // the creator reads.
            if ((0 != parcel.readInt())) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedParcelable(android.os.Parcel parcel, T value, int parcelableFlags) {
            if ((value != null)) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
