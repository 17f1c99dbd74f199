/*
 * Serves the IAltaVex Binder interface. onTransact checks the interface token, reads each call's
 * arguments in the order the caller wrote them, and hands the work to the concrete ClientService,
 * using its nativeProxy and handler. Registration and unregistration are posted to that handler as
 * messages 1000 and 1001. Surface, file-descriptor and port calls are served straight away.
 */
package altavex;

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

import solmebex.ClientService;

import ui.ClientInfo2;

/**
 * IAltaVex 的 Binder 桩，调用交由 ClientService 处理
 *
 */
public abstract class AltaVexStub extends Binder implements IInterface {

    public AltaVexStub() {
        // Attaching this object under the descriptor lets queryLocalInterface in the same process
        // return it directly instead of a proxy.
        this.attachInterface(this, "com.xiaomi.melmeza.mediacastio.client.IAltaVex");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public abstract void receiveFile(ParcelFileDescriptor pfd, String fileName);

    public abstract void release();

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

        // Only ordinary call codes carry the token. INTERFACE_TRANSACTION lies outside this range
        // and is answered without it. enforceInterface throws if a caller's token differs.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
        }

        switch (code) {
            default: break;
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.melmeza.mediacastio.client.IAltaVex");
                return true;
            }
            // callId is read first, then the callback binder. A null binder leaves callback null.
            // A binder from this process is used as is; any other binder is wrapped in
            // AltaVexCallbackProxy.
            case 1: {
                String callId =  data.readString();
                IBinder binder = data.readStrongBinder();
                AltaVexCallback callback = null;
                if (binder != null) {
                    android.os.IInterface iin = binder.queryLocalInterface("com.xiaomi.melmeza.mediacastio.client.IAltaVexCallback");
                    if (((iin!=null)&&(iin instanceof AltaVexCallback))) {
                        callback = (AltaVexCallback) iin;
                    } else {
                        callback = new AltaVexCallbackProxy(binder);
                    }
                }
                // The casts assume the concrete subclass is ClientService; any other subclass
                // makes them throw ClassCastException.
                ClientService runtime = (ClientService) this;
                ClientInfo2 clientInfo = new ClientInfo2(callId, callback);
                runtime.nativeProxy.serClientCallback(callback);
                Handler handler = runtime.handler;
                // With no handler the message is dropped, but the caller still gets a success
                // reply.
                if (handler != null) {
                    handler.obtainMessage(1000, clientInfo).sendToTarget();
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 2: {
                String callId =  data.readString();
                Logger2.log(ClientService.TAG, "unInit:" + callId);
                Handler handler = ((ClientService) this).handler;
                if (handler != null) {
                    handler.obtainMessage(1001, callId).sendToTarget();
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 3: {
                Surface surface = null;
                // A leading 0 means no Surface follows, so null is passed on to the native proxy.
                if ((0 != data.readInt())) {
                    surface = Surface.CREATOR.createFromParcel(data);
                }
                ClientService runtime = (ClientService) this;
                Logger2.log(ClientService.TAG, "sendSurface");
                MediaCastNativeProxy nativeProxy = runtime.nativeProxy;
                if (nativeProxy != null) {
                    nativeProxy.setReceiveSurface(surface);
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 4: {
                ParcelFileDescriptor parcelFileDescriptor = null;
                // This is the same presence flag the proxy writes. The descriptor, or null, goes
                // to receiveFile along with the callId read after it, and no result value is
                // written.
                if ((0 != data.readInt())) {
                    parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                }
                String callId =  data.readString();
                ((ClientService) this).receiveFile(parcelFileDescriptor, callId);
                reply.writeNoException();
                return true;
            }
            case 5: {
                Log.d(ClientService.TAG, "client runtime get port");
                MediaCastNativeProxy nativeProxy = ((ClientService) this).nativeProxy;
                // -1 is returned when there is no native proxy, so the caller still reads an int.
                int port = nativeProxy != null ? nativeProxy.getListenPort() : -1;
                reply.writeNoException();
                reply.writeInt(port);
                return true;
            }
        }
        // Codes not matched above fall to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }
}
