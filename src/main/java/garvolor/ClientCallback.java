/*
 * Receiving side of the callback interface. The Stub registers itself under its descriptor and
 * decodes each incoming transaction by its code. Calls 1 and 2, init success and init error,
 * become handler messages 0 and 1 on the controller. A Surface received with call 3 is released
 * straight away. A file descriptor and its type, received with call 4, are passed on to
 * onFileDescriptorReady.
 */
package garvolor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

public interface ClientCallback extends IInterface
{
    abstract class Stub extends Binder implements ClientCallback {

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            attachInterface(this, "com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
        }

        // Every instance is a CastController.Callback; the callback work is done here directly.
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Parcel parcel = data;
            // Only method calls carry the interface token. System transactions such as the
            // interface query carry none, so the check is limited to this range.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
                return true;
            } else if (code == 1) {
                CastController.Callback callback = (CastController.Callback) this;
                Log.i(CastController.TAG, "onInitSuccess.");
                // The flag is set and notify is called while the lock is held, so a thread woken
                // from wait on that lock sees initialized as true.
                synchronized (callback.controller.lock) {
                    CastController controller = callback.controller;
                    controller.initialized = true;
                    controller.lock.notify();
                }
                callback.controller.handler.obtainMessage(0).sendToTarget();
                return true;
            } else if (code == 2) {
                CastController.Callback callback = (CastController.Callback) this;
                Log.i(CastController.TAG, "onInitError.");
                callback.controller.handler.obtainMessage(1).sendToTarget();
                return true;
            } else if (code == 3) {
                // A leading int says whether a parcelled Surface follows; 0 gives null.
                Surface surface = (Surface) (data.readInt() != 0 ? Surface.CREATOR.createFromParcel(parcel) : null);
                Log.i(CastController.TAG, "onSurfaceReady.");
                if (surface != null) {
                    surface.release();
                }
                reply.writeNoException();
                return true;
            } else if (code != 4) {
                // Unknown codes fall back to Binder's default handling, which covers the standard
                // system transactions.
                return super.onTransact(code, data, reply, flags);
            } else {
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) (data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(parcel) : null);
                String type = data.readString();
                ((CastController.Callback) this).onFileDescriptorReady(descriptor, type);
                reply.writeNoException();
                return true;
            }
        }
    }
}
