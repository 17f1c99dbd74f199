/*
 * Defines a Binder listener that reports state changes carrying rectangles, task info, display
 * ids, flags and a progress value across processes, together with its Stub, Proxy and no-op
 * Default. Proxy turns each of the twelve methods into a one-way transaction: it writes the
 * interface token, then the arguments in a fixed order. Rect and RunningTaskInfo values go through
 * NullableParcelableHelper so that nulls survive. Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching method on the receiving implementation.
 * The transaction codes and this argument order are all the two sides share, so any change must be
 * made on both.
 */
package com.android.wm.shell.multitasking.common;

import android.app.ActivityManager.RunningTaskInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMultiTaskingStateChangeListener extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.multitasking.common.IMultiTaskingStateChangeListener";

    void onCaptionClicked(int displayId) throws RemoteException;

    void onCaptionTouchDown() throws RemoteException;

    void onInfinityModeStateChanged(int displayId, int state) throws RemoteException;

    void onMultiTaskDragEnd(int displayId) throws RemoteException;

    void onMultiTaskDragStart(int displayId) throws RemoteException;

    /**
     * Values travel by position, not by name. Proxy and Stub call the seventh and eighth arguments
     * displayId and type, and each still arrives here in the slot it was written to.
     */
    void onPreSoScStateChanged(Rect firstRect, Rect secondRect, Rect thirdRect,
            int visibility, boolean state, boolean mode, int type, int displayId)
            throws RemoteException;

    void onRecentEnterMiniStart(int displayId) throws RemoteException;

    void onSoScMinimizedChanging(float progress) throws RemoteException;

    /**
     * Also positional: Proxy and Stub name the fourth, eighth and ninth ints visibility, displayId
     * and type, and the receiver gets those same values in these parameter slots.
     */
    void onSoScStateChanged(Rect firstRect, Rect secondRect, Rect displayBounds,
            int stageType, RunningTaskInfo mainTask, RunningTaskInfo sideTask,
            boolean split, int visibility, int displayId) throws RemoteException;

    void onSplitBoundsChange(Rect firstRect, Rect secondRect, Rect displayBounds)
            throws RemoteException;

    void onSplitBoundsChanging(Rect firstRect, Rect secondRect, Rect displayBounds)
            throws RemoteException;

    void setSplitScreenResizing(boolean state) throws RemoteException;

    /**
     * Encodes a Parcelable that may be null as a presence int followed by the object's own fields.
     * Every Rect and RunningTaskInfo argument in this file goes through it, so a reader must call
     * it exactly where the writer did.
     */
    abstract class NullableParcelableHelper {
        static Object readNullableParcelable(Parcel in, Parcelable.Creator creator) {
            return readParcelableFromParcel(in, creator);
        }

        static void writeNullableParcelable(Parcel out, Parcelable var, int flags) {
            writeParcelableToParcel(out, var, flags);
        }

        private static Object readParcelableFromParcel(Parcel in, Parcelable.Creator creator) {
            // Any nonzero marker means an object follows. With 0, nothing more is consumed. For
            // example, a null secondRect costs one int, and displayBounds is read right after that
            // int.
            boolean exists = in.readInt() != 0;
            return exists ? creator.createFromParcel(in) : null;
        }

        private static void writeParcelableToParcel(Parcel out, Parcelable var, int flags) {
            // The 1 or 0 marker is what readParcelableFromParcel checks first. flags is passed
            // straight to writeToParcel, and every caller here passes 0.
            if (var != null) {
                out.writeInt(1);
                var.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements IMultiTaskingStateChangeListener {
        /**
         * Codes 1 to 12 start at Binder's FIRST_CALL_TRANSACTION. Proxy sends these numbers and
         * onTransact dispatches on them, so both sides must use the same table.
         */
        static final int TRANSACTION_onSoScStateChanged = 1;
        static final int TRANSACTION_onPreSoScStateChanged = 2;
        static final int TRANSACTION_setSplitScreenResizing = 3;
        static final int TRANSACTION_onSplitBoundsChanging = 4;
        static final int TRANSACTION_onSplitBoundsChange = 5;
        static final int TRANSACTION_onSoScMinimizedChanging = 6;
        static final int TRANSACTION_onCaptionClicked = 7;
        static final int TRANSACTION_onMultiTaskDragStart = 8;
        static final int TRANSACTION_onMultiTaskDragEnd = 9;
        static final int TRANSACTION_onCaptionTouchDown = 10;
        static final int TRANSACTION_onRecentEnterMiniStart = 11;
        static final int TRANSACTION_onInfinityModeStateChanged = 12;

        public Stub() {
            // Attaching the descriptor is what lets asInterface return this object directly to
            // callers in the same process, without any parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local implementation when the binder carries
         * this descriptor in-process. Otherwise returns a Proxy that parcels every call.
         */
        public static IMultiTaskingStateChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMultiTaskingStateChangeListener) {
                return (IMultiTaskingStateChangeListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Every call below expects Proxy's token first. A mismatched token makes
            // enforceInterface throw before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // This code lies outside the call range, so it skips the token check. It is the only
            // case that writes into reply, because every other call arrives one-way.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {

                // Reads in the exact order Proxy writes: three nullable Rects, an int, two
                // nullable RunningTaskInfos, a boolean stored as an int, then two ints.
                case TRANSACTION_onSoScStateChanged: {
                    Rect firstRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect secondRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect displayBounds = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    int visibility = data.readInt();
                    RunningTaskInfo mainTask = (RunningTaskInfo) NullableParcelableHelper
                            .readNullableParcelable(data, RunningTaskInfo.CREATOR);
                    RunningTaskInfo sideTask = (RunningTaskInfo) NullableParcelableHelper
                            .readNullableParcelable(data, RunningTaskInfo.CREATOR);
                    // Booleans travel as ints, and any nonzero value reads as true.
                    boolean split = data.readInt() != 0;
                    int displayId = data.readInt();
                    int type = data.readInt();
                    onSoScStateChanged(firstRect, secondRect, displayBounds, visibility, mainTask,
                            sideTask, split, displayId, type);
                    return true;
                }
                // Same layout as the case above, but with no task infos and a second boolean:
                // three nullable Rects, one int, two booleans, then two ints.
                case TRANSACTION_onPreSoScStateChanged: {
                    Rect firstRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect secondRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect displayBounds = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    int visibility = data.readInt();
                    boolean split = data.readInt() != 0;
                    boolean mode = data.readInt() != 0;
                    int displayId = data.readInt();
                    int type = data.readInt();
                    onPreSoScStateChanged(firstRect, secondRect, displayBounds, visibility, split,
                            mode, displayId, type);
                    return true;
                }
                // A single boolean, sent as an int.
                case TRANSACTION_setSplitScreenResizing: {
                    boolean state = data.readInt() != 0;
                    setSplitScreenResizing(state);
                    return true;
                }

                // Only three nullable Rects. The next case reads the identical layout and differs
                // only in its code and in the method it calls.
                case TRANSACTION_onSplitBoundsChanging: {
                    Rect firstRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect secondRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect displayBounds = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    onSplitBoundsChanging(firstRect, secondRect, displayBounds);
                    return true;
                }
                case TRANSACTION_onSplitBoundsChange: {
                    Rect firstRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect secondRect = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    Rect displayBounds = (Rect) NullableParcelableHelper
                            .readNullableParcelable(data, Rect.CREATOR);
                    onSplitBoundsChange(firstRect, secondRect, displayBounds);
                    return true;
                }
                // A raw float, passed on as written and with no range check.
                case TRANSACTION_onSoScMinimizedChanging: {
                    float progress = data.readFloat();
                    onSoScMinimizedChanging(progress);
                    return true;
                }
                // The int-only cases that follow each read one display id, so only the transaction
                // code tells them apart.
                case TRANSACTION_onCaptionClicked: {
                    int displayId = data.readInt();
                    onCaptionClicked(displayId);
                    return true;
                }
                case TRANSACTION_onMultiTaskDragStart: {
                    int displayId = data.readInt();
                    onMultiTaskDragStart(displayId);
                    return true;
                }
                case TRANSACTION_onMultiTaskDragEnd: {
                    int displayId = data.readInt();
                    onMultiTaskDragEnd(displayId);
                    return true;
                }
                // No payload: the token checked above is the whole body of the parcel.
                case TRANSACTION_onCaptionTouchDown: {
                    onCaptionTouchDown();
                    return true;
                }
                case TRANSACTION_onRecentEnterMiniStart: {
                    int displayId = data.readInt();
                    onRecentEnterMiniStart(displayId);
                    return true;
                }
                // Two ints, displayId first and state second, matching Proxy's write order.
                case TRANSACTION_onInfinityModeStateChanged: {
                    int displayId = data.readInt();
                    int state = data.readInt();
                    onInfinityModeStateChanged(displayId, state);
                    return true;
                }
                // Unknown codes are left to Binder's own handling rather than treated as errors
                // here.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation around a remote binder. Its only state is mRemote, and it
         * never reads a reply.
         */
        private static class Proxy implements IMultiTaskingStateChangeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Reports the same descriptor the remote Stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSoScStateChanged(Rect firstRect, Rect secondRect, Rect displayBounds,
                    int visibility, RunningTaskInfo mainTask, RunningTaskInfo sideTask,
                    boolean split, int displayId, int type) throws RemoteException {
                // Parcels come from a pool and must be recycled. The finally block returns this
                // one even if a write or transact throws.
                Parcel _data = Parcel.obtain();

                try {
                    // The token must come first, because onTransact enforces it before reading any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    NullableParcelableHelper.writeNullableParcelable(_data, firstRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, secondRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, displayBounds, 0);
                    _data.writeInt(visibility);
                    NullableParcelableHelper.writeNullableParcelable(_data, mainTask, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, sideTask, 0);
                    // split is sent as 1 or 0, and the reader tests for nonzero.
                    _data.writeInt(split ? 1 : 0);
                    _data.writeInt(displayId);
                    _data.writeInt(type);
                    // One-way with a null reply: transact returns without waiting, and the
                    // receiver's outcome is never reported back to this caller.
                    mRemote.transact(TRANSACTION_onSoScStateChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPreSoScStateChanged(Rect firstRect, Rect secondRect, Rect displayBounds,
                    int visibility, boolean split, boolean mode, int displayId, int type)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    NullableParcelableHelper.writeNullableParcelable(_data, firstRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, secondRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, displayBounds, 0);
                    _data.writeInt(visibility);
                    // Two booleans in a row, split before mode. The reader takes them in that
                    // order.
                    _data.writeInt(split ? 1 : 0);
                    _data.writeInt(mode ? 1 : 0);
                    _data.writeInt(displayId);
                    _data.writeInt(type);
                    mRemote.transact(TRANSACTION_onPreSoScStateChanged, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setSplitScreenResizing(boolean state) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state ? 1 : 0);
                    mRemote.transact(TRANSACTION_setSplitScreenResizing, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSplitBoundsChanging(Rect firstRect, Rect secondRect, Rect displayBounds)
                    throws RemoteException {
                // Any of the three Rects may be null. Each null costs a single int and writes no
                // Rect fields.
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    NullableParcelableHelper.writeNullableParcelable(_data, firstRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, secondRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, displayBounds, 0);
                    mRemote.transact(TRANSACTION_onSplitBoundsChanging, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSplitBoundsChange(Rect firstRect, Rect secondRect, Rect displayBounds)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    NullableParcelableHelper.writeNullableParcelable(_data, firstRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, secondRect, 0);
                    NullableParcelableHelper.writeNullableParcelable(_data, displayBounds, 0);
                    mRemote.transact(TRANSACTION_onSplitBoundsChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSoScMinimizedChanging(float progress) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeFloat pairs with readFloat in the onSoScMinimizedChanging case, and the
                    // value is not checked on either side.
                    _data.writeFloat(progress);
                    mRemote.transact(TRANSACTION_onSoScMinimizedChanging, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCaptionClicked(int displayId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This method and the drag and recent-enter methods all send just one display
                    // id. A wrong code constant would deliver it to the wrong handler without any
                    // error.
                    _data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onCaptionClicked, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMultiTaskDragStart(int displayId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onMultiTaskDragStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMultiTaskDragEnd(int displayId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onMultiTaskDragEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCaptionTouchDown() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, and the matching Stub case reads nothing further.
                    mRemote.transact(TRANSACTION_onCaptionTouchDown, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecentEnterMiniStart(int displayId) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_onRecentEnterMiniStart, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInfinityModeStateChanged(int displayId, int state)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // displayId goes before state. Swapping them here without changing the Stub
                    // would swap the values the receiver sees.
                    _data.writeInt(displayId);
                    _data.writeInt(state);
                    mRemote.transact(TRANSACTION_onInfinityModeStateChanged, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing: every event is ignored and asBinder returns null, so it
     * has no binder to send across processes.
     */
    class Default implements IMultiTaskingStateChangeListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSoScStateChanged(Rect firstRect, Rect secondRect,
                Rect displayBounds,
                int visibility, RunningTaskInfo mainTask, RunningTaskInfo sideTask,
                boolean split, int displayId, int type) throws RemoteException {
        }

        @Override
        public void onPreSoScStateChanged(Rect firstRect, Rect secondRect,
                Rect displayBounds,
                int visibility, boolean split, boolean mode, int displayId, int type)
                throws RemoteException {

        }

        @Override
        public void setSplitScreenResizing(boolean state) throws RemoteException {
        }

        @Override
        public void onSplitBoundsChanging(Rect firstRect, Rect secondRect, Rect displayBounds)
                throws RemoteException {
        }

        @Override
        public void onSplitBoundsChange(Rect firstRect, Rect secondRect, Rect displayBounds)
                throws RemoteException {
        }

        @Override
        public void onSoScMinimizedChanging(float progress) throws RemoteException {
        }

        @Override
        public void onCaptionClicked(int displayId) throws RemoteException {
        }

        @Override
        public void onMultiTaskDragStart(int displayId) throws RemoteException {
        }

        @Override
        public void onMultiTaskDragEnd(int displayId) throws RemoteException {
        }

        @Override
        public void onCaptionTouchDown() throws RemoteException {
        }

        @Override
        public void onRecentEnterMiniStart(int displayId) throws RemoteException {
        }

        /**
         * Like the other Default methods, this ignores its arguments and never throws, despite the
         * declared RemoteException.
         */
        @Override
        public void onInfinityModeStateChanged(int displayId, int state) throws RemoteException {
        }
    }
}
