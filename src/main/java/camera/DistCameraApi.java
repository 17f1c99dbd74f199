package camera;

import android.util.Size;
import android.view.Surface;

import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

import app.channel.ChannelEventListener;
import callback.CameraResultCallback;
import callback.CameraStateCallback;

/**
 * A camera the virtual camera streams from: a remote one (dist.DistCamera) or a USB one
 * (usb.camera.UsbCamera). Results come back through the CameraResultCallback passed in.
 */
public interface DistCameraApi {

    /**
     * What a close reports: the camera, and status 1 when it closed, 2 when it was already
     * closed, 0 when the close failed.
     */
    final class CameraStatusResult {
        public final DistCameraApi camera;
        public final int status;

        public CameraStatusResult(DistCameraApi camera, int status) {
            this.camera = camera;
            this.status = status;
        }
    }

    String getDeviceId();

    CameraInfo getCameraInfo();

    void open(CameraStateCallback stateCallback, OpenExtra openExtra, CameraResultCallback resultCallback);

    void close(CameraResultCallback resultCallback);

    void closeDist(CameraResultCallback resultCallback);

    boolean isClosingOrClosed();

    void configure(StreamParam[] streamParams, ConfigureExtras configureExtras, CameraResultCallback resultCallback);

    void startPreview(StreamParam[] streamParams, CameraResultCallback resultCallback);

    void stopPreview(CameraResultCallback resultCallback);

    void stopDistPreview();

    void takePicture(StreamParam[] streamParams, CameraResultCallback resultCallback);

    void setOrientationHints(int orientation, int rotation, int dx, int dy);

    void getParams(String key);

    void setParams(String key);

    void setCastSurface(Surface surface);

    // Tells the camera which client app holds it (released false) or has let it go (released
    // true). Neither camera keeps the owner, so this does nothing.
    default void updateClientOwnership(String packageName, int uid, boolean released) {
    }

    // Only a USB camera takes a file channel listener; other cameras ignore it.
    default void setChannelListener(ChannelEventListener listener) {
    }

    // Only a USB camera picks its own stream size; other cameras keep the size asked for.
    default Size getBestStreamingSize(Size size) {
        return size;
    }
}
