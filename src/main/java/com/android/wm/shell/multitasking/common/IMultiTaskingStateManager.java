/*
 * Defines a Binder interface for multitasking state calls, with a Stub that unpacks incoming
 * transactions and a Proxy that packs outgoing ones. A caller gets an instance through
 * Stub.asInterface. In the same process that hands back the local object; otherwise it wraps the
 * remote binder in a Proxy. Each Proxy method writes the interface token and its arguments in a
 * fixed order, and Stub.onTransact reads them back in that same order before calling the matching
 * abstract method. Most calls are one-way, while enableExpandMode and startSmallFreeformFromRecent
 * wait for a reply. ParcelUtils puts a presence marker before nullable parcelables, and Default
 * supplies methods that do nothing.
 */
package com.android.wm.shell.multitasking.common;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMultiTaskingStateManager extends IInterface{
    /**
     * Token that every Proxy call writes and onTransact checks, so both processes must use the
     * same string; the literals below repeat it rather than referencing this field.
     */
    String DESCRIPTOR = "com.android.wm.shell.multitasking.common.IMultiTaskingStateManager";

    /**
     * Server-side base: a service extends it and implements the methods. The constructor registers
     * it under the descriptor so that queryLocalInterface can find it in the same process.
     */
    public static abstract class Stub extends Binder implements IMultiTaskingStateManager{
        /**
         * Transaction codes shared by Stub and Proxy. They run from 1 to 10, and
         * IBinder.FIRST_CALL_TRANSACTION is 1, so every one falls in the range where onTransact
         * enforces the interface token. Changing a value breaks callers built against the old
         * number.
         */
        static final int TRANSACTION_disableExpandMode = 10;
        static final int TRANSACTION_enableExpandMode = 9;
        static final int TRANSACTION_onGestureEnd = 4;
        static final int TRANSACTION_onGestureStart = 3;
        static final int TRANSACTION_onRecentsGestureEnd = 5;
        static final int TRANSACTION_registerMultiTaskingStateListener = 1;
        static final int TRANSACTION_setSplitRatio = 6;
        static final int TRANSACTION_startSmallFreeformFromRecent = 8;
        static final int TRANSACTION_unregisterMultiTaskingStateListener = 2;
        static final int TRANSACTION_updateDividerFixedState = 7;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object for the descriptor,
            // which lets asInterface skip the Proxy when caller and service share a process.
            this.attachInterface(this, "com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
        }
        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Only user call codes carry a token; system codes such as INTERFACE_TRANSACTION lie
            // outside the range and are not checked. enforceInterface throws if the caller wrote a
            // different token, so a mismatched client fails before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
            }
            // Answers the framework's descriptor query with the interface name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                return true;
            }

            // Starts as false for each call; the two boolean cases set it only when the int on the
            // wire is nonzero.
            boolean flagBln = false;
            switch (code) {
                // One-way cases write nothing to reply; the Proxy passes null for it.
                case TRANSACTION_registerMultiTaskingStateListener:
                    registerMultiTaskingStateListener(IMultiTaskingStateChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterMultiTaskingStateListener:
                    unregisterMultiTaskingStateListener(IMultiTaskingStateChangeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_onGestureStart:
                    onGestureStart(data.readInt());
                    break;
                case TRANSACTION_onGestureEnd:
                    onGestureEnd(data.readInt());
                    break;
                case TRANSACTION_onRecentsGestureEnd:
                    // Arguments must be read in the order the Proxy wrote them: the int first,
                    // then the boolean as an int. For example, onRecentsGestureEnd(7, true) sends
                    // 7 then 1, so readInt gives 7 and the second read sets flagBln to true. Any
                    // nonzero value, not only 1, counts as true.
                    int readInt = data.readInt();
                    if (data.readInt() != 0) {
                        flagBln = true;
                    }
                    onRecentsGestureEnd(readInt, flagBln);
                    break;
                case TRANSACTION_setSplitRatio:
                    setSplitRatio(data.readInt());
                    break;
                case TRANSACTION_updateDividerFixedState:
                    if (data.readInt() != 0) {
                        flagBln = true;
                    }
                    updateDividerFixedState(flagBln);
                    break;
                case TRANSACTION_startSmallFreeformFromRecent:
                    // Two-way call. The task info arrives behind a presence marker, so a null info
                    // from the Proxy comes through as null. writeNoException must come before the
                    // result because the Proxy calls readException before reading the Bundle. Flag
                    // 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, and a null Bundle is sent as
                    // a lone 0 marker.
                    Bundle startSmallFreeformFromRecent = startSmallFreeformFromRecent((ActivityManager.RunningTaskInfo) ParcelUtils.readParcelable(data, ActivityManager.RunningTaskInfo.CREATOR), data.readInt());
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, startSmallFreeformFromRecent, 1);
                    break;
                case TRANSACTION_enableExpandMode:
                    // Reads the bitmap, the string and the callback binder in the Proxy's write
                    // order; the reply carries only the no-exception header that the Proxy checks
                    // with readException.
                    enableExpandMode((Bitmap) ParcelUtils.readParcelable(data, Bitmap.CREATOR), data.readString(),
                            IMultiTaskingExtendModeCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_disableExpandMode:
                    disableExpandMode();
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flag);
            }
            return true;
        }
        private static class Proxy implements IMultiTaskingStateManager{
            private IBinder mRemote;
            Proxy(IBinder remote){
                this.mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void disableExpandMode() throws RemoteException {
                // FLAG_ONEWAY makes transact return without waiting, so no reply parcel is needed
                // and exceptions on the service side are not reported back.
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    this.mRemote.transact(TRANSACTION_disableExpandMode, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void enableExpandMode(Bitmap bitmap, String str, IMultiTaskingExtendModeCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                // A second parcel receives the reply. Both parcels come from Parcel's pool and are
                // recycled in finally, even when transact or readException throws.
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    // Flag 0 because this is an argument, not a return value; a null bitmap is
                    // sent as a lone 0 marker.
                    ParcelUtils.writeParcelable(obtain, bitmap, 0);
                    obtain.writeString(str);
                    obtain.writeStrongInterface(callback);
                    // Flags 0 makes the call synchronous, and readException rethrows here any
                    // exception the service side wrote into the reply.
                    this.mRemote.transact(TRANSACTION_enableExpandMode, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            /**
             * Not part of the interface; returns the same descriptor that the calls write.
             */
            public String getInterfaceDescriptor() {
                return "com.android.wm.shell.multitasking.common.IMultiTaskingStateManager";
            }

            @Override
            public void onGestureEnd(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onGestureEnd, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onGestureStart(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_onGestureStart, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void onRecentsGestureEnd(int i, boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeInt(i);
                    // Booleans travel as 1 or 0, written after the int so that onTransact reads
                    // them back in the same order.
                    obtain.writeInt(z ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_onRecentsGestureEnd, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void registerMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    // Sends the listener's binder so the service can call back into this process;
                    // writeStrongInterface writes a null binder when the listener is null.
                    obtain.writeStrongInterface(iMultiTaskingStateListener);
                    this.mRemote.transact(TRANSACTION_registerMultiTaskingStateListener, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void setSplitRatio(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_setSplitRatio, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public Bundle startSmallFreeformFromRecent(ActivityManager.RunningTaskInfo info, int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    ParcelUtils.writeParcelable(obtain, info, 0);
                    obtain.writeInt(i);
                    this.mRemote.transact(TRANSACTION_startSmallFreeformFromRecent, obtain, obtain2, 0);
                    obtain2.readException();
                    // The Bundle is read only after readException succeeds, and a 0 marker from
                    // the service yields null.
                    return (Bundle) ParcelUtils.readParcelable(obtain2, Bundle.CREATOR);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeStrongInterface(iMultiTaskingStateListener);
                    this.mRemote.transact(TRANSACTION_unregisterMultiTaskingStateListener, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void updateDividerFixedState(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
                    obtain.writeInt(z ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_updateDividerFixedState, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder. A binder whose own process holds a Stub yields that Stub
         * directly, so calls become plain method calls. Any other binder is wrapped in a new Proxy
         * on every call.
         */
        public static IMultiTaskingStateManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.wm.shell.multitasking.common.IMultiTaskingStateManager");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IMultiTaskingStateManager)) {
                return (IMultiTaskingStateManager) queryLocalInterface;
            }
            return new IMultiTaskingStateManager.Stub.Proxy(iBinder);
        }
    }

    /**
     * Implementation with no effect: asBinder and startSmallFreeformFromRecent return null, and
     * every other method returns without doing anything.
     */
    static class Default implements IMultiTaskingStateManager {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void disableExpandMode() throws RemoteException {

        }

        @Override
        public void enableExpandMode(Bitmap bitmap, String str, IMultiTaskingExtendModeCallback callback) throws RemoteException {

        }

        @Override
        public void onGestureEnd(int i) throws RemoteException {

        }

        @Override
        public void onGestureStart(int i) throws RemoteException {

        }

        @Override
        public void onRecentsGestureEnd(int i, boolean z) throws RemoteException {

        }

        @Override
        public void registerMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException {

        }

        @Override
        public void setSplitRatio(int i) throws RemoteException {

        }

        @Override
        public Bundle startSmallFreeformFromRecent(ActivityManager.RunningTaskInfo info, int i) throws RemoteException {
            return null;
        }

        @Override
        public void unregisterMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException {

        }

        @Override
        public void updateDividerFixedState(boolean z) throws RemoteException {

        }
    }

    /**
     * Nullable parcelable encoding used on both sides: an int marker, either 1 followed by the
     * object's data or 0 alone for null. The reader must pass the matching Creator, because the
     * data carries no type name.
     */
    public abstract static class ParcelUtils {
        static Object readParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
            return readNullableParcelable(parcel, creator);
        }

        static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeNullableParcelable(parcel, parcelable, i);
        }

        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
            // Any nonzero marker counts as present. After a 0 nothing more is consumed, so the
            // next argument is read from the following int.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int i) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }
    /**
     * Methods the Stub dispatches to; when called through a Proxy, the one-way ones return before
     * the service has run them.
     */
    void disableExpandMode() throws RemoteException;

    void enableExpandMode(Bitmap bitmap, String str, IMultiTaskingExtendModeCallback callback) throws RemoteException;

    void onGestureEnd(int i) throws RemoteException;

    void onGestureStart(int i) throws RemoteException;

    void onRecentsGestureEnd(int i, boolean z) throws RemoteException;

    void registerMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException;

    void setSplitRatio(int i) throws RemoteException;

    Bundle startSmallFreeformFromRecent(ActivityManager.RunningTaskInfo info, int i) throws RemoteException;

    void unregisterMultiTaskingStateListener(IMultiTaskingStateChangeListener iMultiTaskingStateListener) throws RemoteException;

    void updateDividerFixedState(boolean z) throws RemoteException;
}
