/*
 * Exposes the camera operations that a remote device calls over JSON-RPC and forwards each one to
 * the camera worker held by CameraAdapterImpl. Most methods follow the same path: they read the
 * caller's "device_id" from the current RpcContext, create a CompletableFuture, post the worker
 * call (with the future) to the command-execution thread, then block the RPC thread until the
 * future completes or a timeout passes. Short operations wait 3000 ms, while open, configure and
 * takePicture wait 15000 ms. If the context is missing, the wait times out or it fails, each
 * method returns a fixed fallback instead of throwing.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Handler;

import com.xiaomi.json.rpc.RpcContext;
import com.xiaomi.json.rpc.RpcManager;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.GetParamResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.camera2.CameraAdapterImpl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Holds no state of its own; everything it needs comes from the RpcContext of each call and the
 * CameraAdapterImpl singleton.
 */
public class RpcCameraImpl implements IRpcCamera {
    private static final String TAG = "RpcCameraImpl";
    public RpcCameraImpl() {
    }

    // Runs the task on the command execution thread.
    private void postHandler(Runnable task) {
        // Funnels every posted worker call through the one handler from
        // RpcCommandSchedulers.CMD_EXEC_THREAD, so worker commands from all devices run one after
        // another on that thread.
        HandlerUtil.runOrPost(task, (Handler) RpcCommandSchedulers.CMD_EXEC_THREAD.get());
    }

    @Override
    public CommonReturn close(int sessionId, int cameraId, CloseExtra extra) {
        // With no RpcContext there is no device id to route by, so close reports success without
        // touching the worker.
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx == null) {
            return new CommonReturn(0, "OK");
        }
        String deviceId = (String)ctx.getRequest().getAttribute("device_id");
        VcsLog.info("RpcCameraImpl", "close from deviceId " + deviceId + ",cameraId " + cameraId);
        CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
        // The future is completed on the command thread by the worker; this thread only waits on
        // it.
        postHandler(()-> CameraAdapterImpl.getInstance().worker.closeCamera3(deviceId, sessionId, cameraId, result, extra));
        try {
            // A late completion after the 3000 ms wait is not seen by the caller, who has already
            // got the fallback below.
            return result.get(3000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            VcsLog.warn("RpcCameraImpl", MessageBuilder.newBuilder("close timeout, ").append(e.getMessage()).toString());
        } catch (Exception e) {
            VcsLog.warn("RpcCameraImpl", MessageBuilder.newBuilder("close exception, ").append(e.getMessage()).toString());
        }
        // Timeout or failure still reports code 0 "OK", unlike most other methods here, which
        // report SERVER_TIMEOUT.
        return new CommonReturn(0, "OK");
    }

    @Override
    public ConfigureResult configure(int sessionId, int cameraId, int rotation, int mirrorMode, StreamParam[] streamParams, ConfigureExtras configureExtras) {
        RpcContext ctx = RpcManager.getRpcContext();
        if (ctx != null) {
            final String deviceId = (String) ctx.getRequest().getAttribute("device_id");
            CompletableFuture<ConfigureResult> result = new CompletableFuture<ConfigureResult>();
            VcsLog.info(TAG, "configure from deviceId " + deviceId);
            // When no extras arrive, a new ConfigureExtras takes the separate rotation and
            // mirrorMode arguments; when extras arrive, those two arguments are ignored and the
            // extras' own values are used. For example, rotation=90 with null extras gives
            // extras.rotation=90, while the same call with non-null extras whose rotation is 0
            // keeps 0.
            final ConfigureExtras extras = configureExtras == null ? new ConfigureExtras() : configureExtras;
            if (configureExtras == null) {
                extras.rotation = rotation;
                extras.mirrorMode = mirrorMode;
            }
            postHandler(() -> CameraAdapterImpl.getInstance().worker.configureStreams(deviceId, sessionId, cameraId, streamParams, extras, result));
            try {
                // Stream configuration gets the longer 15000 ms wait.
                return result.get(15000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.error(TAG, MessageBuilder.newBuilder("configure timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("configure exception, "), TAG);
            }
        }
        // Reached on a missing context, a timeout, or any other exception, and all three report
        // SERVER_TIMEOUT.
        return new ConfigureResult(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }

    @Override
    public CommonReturn disconnectCallback(CameraDisconnectedArgs args) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.info(TAG, "disconnectCallback from deviceId " + deviceId);
            CompletableFuture<CommonReturn> result = new CompletableFuture();
            // Passes the remote side's disconnect report to the worker. A failure is logged, and
            // code 0 "OK" is still returned.
            postHandler(() -> CameraAdapterImpl.getInstance().worker.reportDisconnected(deviceId, args, result));
            try {
                return result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.error(TAG, MessageBuilder.newBuilder("disconnectCallback timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("disconnectCallback exception,"), TAG);
            }
        }
        return new CommonReturn(0, "OK");
    }

    @Override
    public GetParamResult getParams(int sessionId, int cameraId, String params) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.debug(TAG, "getParams from deviceId " + deviceId);
            CompletableFuture<GetParamResult> result = new CompletableFuture();
            // The parameter string is passed to the worker unparsed; the reply comes back as a
            // GetParamResult through the future.
            postHandler(() -> CameraAdapterImpl.getInstance().worker.getParameter(deviceId, sessionId, cameraId, params, result));
            try {
                return result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("getParams timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("getParams exception,").append(e.getMessage()).toString());
            }
        }
        // Any failure to get a result, not only a timeout, is reported as SERVER_TIMEOUT.
        return new GetParamResult(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }

    @Override
    public OpenReturn open(int sessionId, int cameraId, String clientId, int callbackId, IRpcCamera.Callback callback, OpenExtra extras) {
        final RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            CompletableFuture<OpenReturn> result = new CompletableFuture<OpenReturn>();
            final String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.info(TAG, "open from deviceId " + deviceId + ", callback " + callback);
            // The callback is registered with the worker directly on the RPC thread, before the
            // open command is posted. Callback registration is therefore not serialized with the
            // other posted commands.
            if(callback != null) {
                CameraAdapterImpl.getInstance().worker.openCamera(deviceId, callback);
            }

            postHandler(()-> CameraAdapterImpl.getInstance().worker.openCamera(deviceId, clientId, sessionId, cameraId, callbackId, extras, result));
            try {
                // Opening the camera gets the longer 15000 ms wait.
                return result.get(15000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("open timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("open exception, ").append(e.getMessage()).toString());
            }
        }
        return new OpenReturn(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }

    @Override
    public VersionResult querySupportedVersions() {
        // Runs on the calling thread with no RpcContext, device id or timeout, and returns
        // whatever the worker gives back.
        return CameraAdapterImpl.getInstance().worker.querySupportedVersions();
    }

    @Override
    public CommonReturn setOrientationHints(int sessionId, int cameraId, int rotation, int rotationHints, int mirrorHints, int orientationMode) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
            final String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.debug(TAG, "setOrientationHints from deviceId " + deviceId);
            // Forwards all four orientation values to the worker's render configuration.
            postHandler(() -> CameraAdapterImpl.getInstance().worker.setRenderConfig(deviceId, sessionId, cameraId, rotation, rotationHints, mirrorHints, orientationMode, result));
            try {
                return result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.error(TAG, MessageBuilder.newBuilder("setOrientationHints timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("setOrientationHints exception,"), TAG);
            }
        }
        // A timeout or exception here is logged and still answered with code 0 "OK".
        return new CommonReturn(0, "OK");
    }

    @Override
    public CommonReturn setParams(int sessionId, int cameraId, String params) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.debug(TAG, "setParams from deviceId " + deviceId);
            CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
            postHandler(() -> CameraAdapterImpl.getInstance().worker.setParameter(deviceId, sessionId, cameraId, params, result));
            try {
                return result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.warn("RpcCameraImpl", MessageBuilder.newBuilder("setParams timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                VcsLog.warn("RpcCameraImpl", MessageBuilder.newBuilder("setParams exception, ").append(e.getMessage()).toString());
            }
        }
        // Any failure to get a result, not only a timeout, is reported as SERVER_TIMEOUT.
        return new CommonReturn(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }

    @Override
    public CommonReturn startPreview(int sessionId, int cameraId, StreamParam[] streamParams) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.info(TAG, "startPreview from deviceId " + deviceId);
            CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
            // Starting the preview uses the short 3000 ms wait.
            postHandler(() -> CameraAdapterImpl.getInstance().worker.startPreview(deviceId, sessionId, cameraId, streamParams, result));
            try {
                return result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("startPreview timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("startPreview exception, ").append(e.getMessage()).toString());
            }
        }
        // Any failure to get a result, not only a timeout, is reported as SERVER_TIMEOUT.
        return new CommonReturn(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }

    @Override
    public CommonReturn stopPreview(int sessionId, int cameraId, StreamParam[] streamParams) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.info(TAG, "stopPreview from deviceId " + deviceId);
            CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
            postHandler(() -> CameraAdapterImpl.getInstance().worker.stopPreview(deviceId, sessionId, cameraId, streamParams, result));
            try {
                // The worker's result is waited for but not returned.
                result.get(3000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("stopPreview timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                VcsLog.warn(TAG, MessageBuilder.newBuilder("stopPreview exception, ").append(e.getMessage()).toString());
            }
        }
        // Reached on every path: with a context or without, and on success, timeout or failure, so
        // the caller always gets code 0 "OK".
        return new CommonReturn(0, "OK");
    }

    @Override
    public CommonReturn takePicture(int sessionId, int cameraId, StreamParam[] streamParams) {
        RpcContext ctx = RpcManager.getRpcContext();
        if(ctx != null) {
            String deviceId = (String)ctx.getRequest().getAttribute("device_id");
            VcsLog.info(TAG, "takePicture from deviceId " + deviceId);
            CompletableFuture<CommonReturn> result = new CompletableFuture<CommonReturn>();
            // The capture runs through the worker's startCapture with the 15000 ms wait, since a
            // picture can take longer than a preview command.
            postHandler(() -> CameraAdapterImpl.getInstance().worker.startCapture(deviceId, sessionId, cameraId, streamParams, result));
            try {
                return result.get(15000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                VcsLog.error(TAG, MessageBuilder.newBuilder("takePicture timeout, ").append(e.getMessage()).toString());
            } catch (Exception e) {
                ExceptionLogger.logException(e, MessageBuilder.newBuilder("takePicture exception, "), TAG);
            }
        }
        // Any failure to get a result, not only a timeout, is reported as SERVER_TIMEOUT.
        return new CommonReturn(RpcError.SERVER_TIMEOUT.code, RpcError.SERVER_TIMEOUT.message);
    }
}
