/*
 * Declares the JSON-RPC camera contract between this service and a peer package. The annotations
 * register it as the "cameraCommand" service and plug in the medium, package, extras and trust
 * classes on the client and server sides. Shared constants define timeouts, the success code and
 * message, the supported protocol versions and numbered RpcError values. A nested Callback service
 * carries state events back to the caller. Roughly, a caller opens a camera with a callback,
 * configures streams, then takes pictures, changes parameters or controls preview, and finally
 * closes it.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.GetParamResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;

@RpcCore.Service(
        packageName = "com.drariro.service",
        name = "cameraCommand",
        handleName = "rpcCamera",
        interfaces = IRpcCamera.class
)
@RpcOptions.ClientOptions(
            mediumConfiguration = RpcMediumConfiguration.class,
            packageOverwrite = RpcPackageOverWriter.class,
            extrasSupplier = RpcExtrasSupplier.class
    )
@RpcOptions.ServerOptions(
            mediumConfiguration = RpcMediumConfiguration.class,
            trustedConfirm = RpcServerTrustedConfirm.class
    )
public interface IRpcCamera {
    /**
     * The open and configure timeouts are five times the common one, 15000 against 3000, in the
     * same unit.
     */
    long COMMON_TIMEOUT = 3000L;
    long OPEN_TIMEOUT = 15000L;
    long CONFIGURE_TIMEOUT = 15000L;
    /**
     * A CommonReturn that reports success uses this code together with MESSAGE_OK.
     */
    int RESULT_OK = 0;
    String MESSAGE_OK = "OK";
    String DRARIRO_PACKAGE = "com.drariro.service";

    String SMART_SHARE_PACKAGE = "com.xiaomi.mitv.smartshare";

    /**
     * Only protocol version 1 is listed. A peer on another version would match ERROR_VERSION.
     */
    int[] SUPPORTED_VERSIONS = {1};

    /**
     * Interface fields are implicitly public static final, so each RpcError is one shared
     * instance. General errors run from -20001 to -20021, the flip timeout is -20101, the
     * association end is -20200, and start-forbidden reasons run from -20300 to -20309.
     */
    RpcError ERROR_NO_CAMERA = new RpcError(-20001, "no valid camera device");
    RpcError ERROR_CONFIGURE_FAIL = new RpcError(-20002, "configure failed");
    RpcError ERROR_CAPTURE_FAILED = new RpcError(-20003, "capture failed");
    RpcError ERROR_CAMERA_STATUS_ERROR = new RpcError(-20004, "camera status error");
    RpcError ERROR_PERMISSION_DENIED = new RpcError(-20005, "permission denied");
    RpcError ERROR_NO_ASSOCIATION = new RpcError(-20006, "no association");
    RpcError ERROR_CAMERA_ERROR = new RpcError(-20007, "camera error");
    RpcError ERROR_COMMAND_CANCELED = new RpcError(-20008, "command canceled");
    RpcError ERROR_LOCK_FAIL = new RpcError(-20009, "lock failed");
    RpcError ERROR_P2P_CREATE_FAIL = new RpcError(-20010, "create p2p fail");
    RpcError ERROR_RPC_TRANSFER_ERROR = new RpcError(-20011, "rpc transfer error");
    RpcError ERROR_VERSION = new RpcError(-20012, "incompatible version");
    RpcError ERROR_CAST_SURFACE_ERROR = new RpcError(-20013, "cast surface error");
    RpcError ERROR_PRIVACY_OPENED = new RpcError(-20014, "privacy opened");
    RpcError ERROR_IN_ULTIMATE_POWER_SAVING_MODE = new RpcError(-20015, "in ultimate power saving mode");
    RpcError ERROR_SYSTEM_CAMERA_PERMISSION_DENIED = new RpcError(-20016, "system camera permission denied");
    RpcError ERROR_INTER_CONNECT_SETTING_UNAUTHORIZED = new RpcError(-20017, "inter connect setting unauthorized");
    RpcError ERROR_PICTURE_NOT_SUPPORTED = new RpcError(-20020, "picture not supported");
    RpcError ERROR_WIFI_DISABLED = new RpcError(-20021, "wifi disabled");

    RpcError FLIP_TIMEOUT = new RpcError(-20101, "flip timeout");

    RpcError USER_FINISH_ASSOCIATION = new RpcError(-20200, "user finish association");

    /**
     * -20300 is the general refusal, and -20301 to -20309 each name a specific cause for it.
     */
    RpcError ERROR_START_FORBIDDEN = new RpcError(-20300, "start forbidden");
    RpcError ERROR_START_FORBIDDEN_BY_NOT_WORN = new RpcError(-20301, "start forbidden by not worn");
    RpcError ERROR_START_FORBIDDEN_BY_CAMERA_IN_USE = new RpcError(-20302, "start forbidden by camera in use");
    RpcError ERROR_START_FORBIDDEN_BY_TEMPERATURE_HIGH = new RpcError(-20303, "start forbidden by temperature high");
    RpcError ERROR_START_FORBIDDEN_BY_BATTERY_LOW = new RpcError(-20304, "start forbidden by battery low");
    RpcError ERROR_START_FORBIDDEN_BY_OBSTRUCTION = new RpcError(-20305, "start forbidden by obstruction");
    RpcError ERROR_START_FORBIDDEN_BY_STORAGE_LOW = new RpcError(-20306, "start forbidden by storage low");
    RpcError ERROR_START_FORBIDDEN_BY_OTA = new RpcError(-20307, "start forbidden by ota");
    RpcError ERROR_START_FORBIDDEN_BY_IN_AUDIO_RECORD = new RpcError(-20308, "start forbidden by in audio record");
    RpcError ERROR_START_FORBIDDEN_BY_IN_TRANSLATION = new RpcError(-20309, "start forbidden by in translation");

    /**
     * Registered with the CALLBACK service type under the handle "CameraCallback"; an instance is
     * passed into open, and the peer reports back through it.
     */
    @RpcCore.Service(name = "cameraCommand",
            packageName = "com.drariro.service",
            handleName = "CameraCallback",
            interfaces = Callback.class
    )
    @RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
    interface Callback {
        void onCallback(int state);

        void onCustomCallback(String key, int value, int cameraId, String functionName);
    }

    /**
     * Lets a peer find out which protocol versions it can use before it calls open.
     */
    VersionResult querySupportedVersions();

    /**
     * Returns an OpenReturn, which adds mOpenFailReason to the common code and message; the
     * callback receives later state changes for this camera.
     */
    OpenReturn open(int version,
                    int facing,
                    String cameraId,
                    int timeout,
                    IRpcCamera.Callback callback,
                    OpenExtra extra);

    /**
     * Uses the longer CONFIGURE_TIMEOUT budget instead of COMMON_TIMEOUT, going by the constant
     * names.
     */
    ConfigureResult configure(int version,
                              int clientId,
                              int captureMode,
                              int opMode,
                              StreamParam[] streams,
                              ConfigureExtras configureExtras);

    CommonReturn setOrientationHints(int version,
                                     int mode,
                                     int deviceOrientation,
                                     int panelWidth,
                                     int panelHeight,
                                     int mode2);

    /**
     * Takes a Parcelable carrying the camera id and error code of the disconnected camera.
     */
    CommonReturn disconnectCallback(CameraDisconnectedArgs cameraDisconnectedArgs);

    CommonReturn setParams(int version, int clientId, String parameters);

    /**
     * Parameters are sent and returned as strings, with keys naming the values that are wanted.
     */
    GetParamResult getParams(int version, int clientId, String keys);

    CommonReturn takePicture(int version, int clientId, StreamParam[] streams);

    CommonReturn close(int version, int clientId, CloseExtra extra);

    CommonReturn startPreview(int version, int supportedVersion, StreamParam[] streams);

    CommonReturn stopPreview(int version, int supportedVersion, StreamParam[] streams);

}
