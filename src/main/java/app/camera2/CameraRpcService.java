/*
 * Declares the remote calls for opening, configuring, previewing, capturing and closing a camera.
 * Every method except querySupportedVersions returns void and takes a CompletableFuture for its
 * outcome. Callers must wait on or chain that future rather than read a return value.
 */
package app.camera2;

import com.xiaomi.vtcamera.rpc.jsonrpc.CameraDisconnectedArgs;
import com.xiaomi.vtcamera.rpc.jsonrpc.CloseExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.VersionResult;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

import java.util.concurrent.CompletableFuture;

public interface CameraRpcService {
    /**
     * Unlike the other calls, closing is keyed by a session id rather than a camera id.
     */
    void closeCamera3(String sessionId, int param2, int param3, CompletableFuture future, CloseExtra extra);
    void configureStreams(String cameraId, int param2, int param3, StreamParam[] streams, ConfigureExtras extras, CompletableFuture future);
    void getParameter(String cameraId, int param2, int param3, String parameter, CompletableFuture future);
    void openCamera(String cameraId, String packageName, int param3, int param4, int param5, OpenExtra extra, CompletableFuture future);
    /**
     * The only call here that returns its data directly instead of through a future.
     */
    VersionResult querySupportedVersions();
    void reportDisconnected(String cameraId, CameraDisconnectedArgs args, CompletableFuture future);
    void setParameter(String cameraId, int param2, int param3, String parameter, CompletableFuture future);
    void setRenderConfig(String cameraId, int param2, int param3, int param4, int param5, int param6, int param7, CompletableFuture future);
    void startCapture(String cameraId, int param2, int param3, StreamParam[] streams, CompletableFuture future);
    void startPreview(String cameraId, int param2, int param3, StreamParam[] streams, CompletableFuture future);
    void stopPreview(String cameraId, int param2, int param3, StreamParam[] streams, CompletableFuture future);
}
