/*
 * Serves the IDortaLia Binder interface and hands each call to the concrete ServerService.
 * Registration stores the callback on the service and in the native proxy, then posts message 1000
 * to the service's handler; unregistration posts message 1001. Incoming surfaces are only
 * released, file descriptors go to receiveFile, and the port comes from the native proxy.
 */
package dortalia;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.miui.circulate.log.Logger2;
import com.xiaomi.melmeza.mediacastserver.common.natives.MediaCastNativeProxy;

import solmebex.ServerService;

import ui.ServerInfo;

/**
 * IDortaLia 的 Binder 桩，调用交由 ServerService 处理
 *
 */
public abstract class DortaLiaStub extends Binder implements IInterface {

    public DortaLiaStub() {
        // Attaching under this descriptor lets same-process callers get this object back from
        // queryLocalInterface.
        this.attachInterface(this, "com.xiaomi.melmeza.mediacastio.server.IDortaLia");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public abstract void receiveFile(ParcelFileDescriptor pfd, String fileName);

    public abstract void release();

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        // System codes such as INTERFACE_TRANSACTION carry no token, so the check covers only the
        // ordinary call range and throws on a mismatched token.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.xiaomi.melmeza.mediacastio.server.IDortaLia");
        }

        switch (code) {
            default: break;
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.melmeza.mediacastio.server.IDortaLia");
                return true;
            }
            // The argument order is callId, then binder. A local callback is used directly; a
            // remote one is wrapped in DortaLiaCallbackProxy, and a null binder yields a null
            // callback.
            case 1: {
                String callId =  data.readString();
                IBinder binder = data.readStrongBinder();
                DortaLiaCallback callback = null;
                if (binder != null) {
                    IInterface iInterface = binder.queryLocalInterface("com.xiaomi.melmeza.mediacastio.server.IDortaLiaCallback");
                    if (((iInterface != null)&&(iInterface instanceof DortaLiaCallback))) {
                        callback = (DortaLiaCallback) iInterface;
                    } else {
                        callback = new DortaLiaCallbackProxy(binder);
                    }
                }
                // This assumes the subclass is ServerService. The callback is kept in
                // runtime.callback as well as being handed to the native proxy.
                ServerService runtime = (ServerService) this;
                Logger2.log(ServerService.TAG, "initAsync:" + callId);
                runtime.callback = callback;
                runtime.nativeProxy.setServerCallback(callback);
                ServerInfo serverInfo = new ServerInfo(callId, callback);
                Handler handler = runtime.handler;
                // If there is no handler, the message is lost while the caller still sees success.
                if (handler != null) {
                    handler.obtainMessage(1000, serverInfo).sendToTarget();
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 2: {
                String callId =  data.readString();
                Logger2.log(ServerService.TAG, "unInit:" + callId);
                Handler handler = ((ServerService) this).handler;
                if (handler != null) {
                    handler.obtainMessage(1001, callId).sendToTarget();
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 3: {
                // surface 只从 parcel 中读出并释放，不做其他处理
                Surface surface = null;
                if ((0 != data.readInt())) {
                    surface = Surface.CREATOR.createFromParcel(data);
                }
                if (surface != null) {
                    surface.release();
                }
                Logger2.log(ServerService.TAG, "onSurfaceShared");
                // Unlike codes 1 and 2, no int result follows the no-exception marker here or for
                // code 4.
                reply.writeNoException();
                return true;
            }
            case 4: {
                ParcelFileDescriptor parcelFileDescriptor = null;
                // The flag and descriptor are read before callId, matching how
                // DortaLiaCallbackProxy.onDescriptor writes them.
                if ((0 != data.readInt())) {
                    parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                }
                String callId =  data.readString();
                ((ServerService) this).receiveFile(parcelFileDescriptor, callId);
                reply.writeNoException();
                return true;
            }
            case 5: {
                Log.d(ServerService.TAG, "server runtime get port");
                MediaCastNativeProxy nativeProxy = ((ServerService) this).nativeProxy;
                // The port is -1 when no native proxy exists.
                int port = nativeProxy != null ? nativeProxy.getListenPort() : -1;
                reply.writeNoException();
                reply.writeInt(port);
                return true;
            }
        }
        // Unmatched codes fall to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
