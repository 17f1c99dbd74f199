/*
 * Wraps a camera on a remote device behind DistCameraApi. Each public call checks and moves an
 * integer status under the instance lock, then queues an Inner method with
 * HandlerUtil.runOrPostDelayed on the CMD_SEND_THREAD scheduler. That method makes the
 * RpcCameraContext call, reads its reply and posts the outcome to the caller's callback through
 * HandlerUtil.postToMainThread. A successful configure also starts a CastClient stream, using the
 * addresses and key from the reply, and both close paths stop it. The status is shared between
 * caller threads and the queued work, so it is read and written under `this`, and setStatus keeps
 * the closing and closed values from being overwritten. The expected order is open, then
 * configure, then startPreview, takePicture or stopPreview, then close or closeDist.
 */
package dist;

import android.hardware.Camera;
import android.util.Size;
import android.view.Surface;

import app.channel.ChannelManager;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.StringConcatenator;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.rpc.jsonrpc.CloseExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenReturn;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraCallback;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCameraContext;
import com.xiaomi.vtcamera.rpc.jsonrpc.RpcCommandSchedulers;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.GetParamResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.NetworkUtils2;
import com.xiaomi.vtcamera.utils.SizeUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import transport.Channel2;

import callback.CameraResultCallback;
import callback.CameraStateCallback;
import camera.DistCameraApi;

import camera.CameraInfo;

import app.cast.CastClient;
import app.cast.CastEventPoster;
import app.cast.CastStreamConfig;

/**
 * Status values used here: 0 before open, 1 while the open is queued, 2 after a successful open, 3
 * after a failed one, 5 while configuring, 6 after a successful configure, 7 after a failed one, 8
 * after startPreview, 9 after stopPreview or stopDistPreview, 10 while close runs, and 11 once
 * closed.
 */
public final class DistCamera implements DistCameraApi {

    /**
     * Shared by every instance in the process and never reset; configureInner takes the next value
     * for each cast channel name, so the first configure gets suffix 0 and the next gets 1,
     * whichever camera runs it.
     */
    public static final AtomicInteger sequence = new AtomicInteger(0);

    // lifecycle state code, changed through setStatus
    public int status = 0;
    public final String deviceId;
    public final String hardware;
    public final String cameraId;
    public final int clientId;
    public final CameraInfo cameraInfo;
    public final String ownerTag;
    /**
     * One cast client per camera, made in the constructor. configureInner prepares and starts it,
     * startPreviewInner starts it again when its state is 0, and both close paths stop it and
     * clear its listener.
     */
    public final CastClient castClient;

    /**
     * Makes no remote call. The status stays at its initial 0, so the only public call that gets
     * past its status check is open, along with the unchecked setOrientationHints and
     * setCastSurface.
     */
    public DistCamera(String deviceId, String cameraId, int clientId, String ownerTag, String hardware, CameraInfo cameraInfo) {
        this.deviceId = deviceId;
        this.hardware = hardware;
        this.cameraId = cameraId;
        this.clientId = clientId;
        this.cameraInfo = cameraInfo;
        this.ownerTag = ownerTag;
        castClient = new CastClient(MiVirtualCameraServiceApp.getAppContext(), deviceId);
        castClient.setListener(new CastEventPoster(deviceId, cameraId));
    }

    /**
     * cameraId must be a decimal integer string: this class passes it through Integer.parseInt or
     * Integer.valueOf before every remote call, and here as well when metadata attributes are
     * present, so a non-numeric id throws NumberFormatException.
     */
    public static DistCameraApi create(String deviceId, int clientId, String cameraId, String ownerTag, String hardware, CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            MetaData metaData = cameraInfo.metaData;
            if (metaData != null) {
                for (MetaAttribute attribute : metaData.attributes) {
                    if (attribute.cameraId == Integer.parseInt(cameraId)) {
                        break;
                    }
                }
            }
        }

        VcsLog.info("DistCamera",
                StringConcatenator.concat("create new dist camera instance: deviceId = ", deviceId,
                        ", cameraId = ", cameraId, ", hardware = ")
                        .append(hardware).toString());
        return new DistCamera(deviceId, cameraId, clientId, ownerTag, hardware, cameraInfo);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /*
     * The command of open is 'async'.
     */
    @Override
    public void open(CameraStateCallback stateCallback, OpenExtra openExtra, CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "open");
        synchronized (this) {
            if (status != 0) {
                VcsLog.error("DistCamera", "open must in UNINITIALIZED status, now status is " + status);
                // Nothing in this class sets status back to 0, so after one open has been
                // accepted, each later open on the same instance is rejected here, and the error
                // is posted the same way as a remote result.
                HandlerUtil.postToMainThread(() -> reportOpenStatusError(resultCallback));
                return;
            }
            // Status 1 is claimed under the lock before the remote open is queued, so a second
            // open is rejected instead of sending a second open.
            setStatus(1);
        }
        // openInner waits for the OpenReturn on the send scheduler, then moves the status from 1
        // to 2 or 3.
        HandlerUtil.runOrPostDelayed(() -> openInner(stateCallback, openExtra, resultCallback), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /*
     * The command of close is 'async'.
     */
    @Override
    public void close(CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "close");
        synchronized (this) {
            // The check and the move to 10 share one lock, so only the first of several concurrent
            // close calls goes on to stop the cast and send the close. Later calls, including
            // ones made while that close is still in flight, get the already-closed error with
            // status 2.
            if (isClosingOrClosed()) {
                VcsLog.debug("DistCamera", "closeInner: already closed");
                if (resultCallback != null) {
                    HandlerUtil.postToMainThread(() -> notifyAlreadyClosed(resultCallback));
                }
                return;
            }
            setStatus(10);
        }
        // The cast is stopped and its listener cleared before the remote close is queued, so the
        // local stream is torn down whatever the remote reply turns out to be.
        castClient.stop();
        castClient.listener = null;
        // closeDeviceRemote sends the close with its boolean argument set to true, then decides
        // from the reply whether the status reaches 11.
        HandlerUtil.runOrPostDelayed(() -> closeDeviceRemote(resultCallback), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    @Override
    public void closeDist(CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "closeDist");
        synchronized (this) {
            // Only 11 is checked here, not 10. closeDist can therefore follow a close that is
            // still running, and setStatus lets 10 move on to 11.
            if (11 == status) {
                VcsLog.debug("DistCamera", "closeInner: already closed");
                HandlerUtil.postToMainThread(() -> notifyAlreadyClosedSilently(resultCallback));
                return;
            }
            setStatus(11);
        }
        castClient.stop();
        castClient.listener = null;
        // Success with status 1 is posted before the remote close is even queued, and closeInner
        // discards the reply, so a caller of closeDist never sees a remote close error.
        HandlerUtil.postToMainThread(() -> notifyClosed(resultCallback));
        HandlerUtil.runOrPostDelayed(this::closeInner, deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    /**
     * Called from inside close's synchronized block as well; the lock is reentrant, so taking it
     * again there does not block.
     */
    @Override
    public boolean isClosingOrClosed() {
        synchronized (this) {
            return 11 == status || 10 == status;
        }
    }


    /*
     * The command of configure is 'async'.
     */
    @Override
    public void configure(StreamParam[] configSessionParams, ConfigureExtras configureExtras, CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "configure");
        synchronized (this) {
            // Status 2, 6, 8 and 9 are accepted, so a camera can be configured again while
            // previewing. A configure already in flight (5), a failed open or configure (3, 7),
            // and closing or closed (10, 11) are rejected.
            if (status != 2 &&
                    status != 6 &&
                    status != 8 &&
                    status != 9) {
                VcsLog.error("DistCamera", "configure must in OPENED status, now status is " + status);
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                return;
            }
            // Status 5 makes configure, startPreview, stopPreview, takePicture, getParams and
            // setParams reject calls until configureInner moves it to 6 or 7.
            setStatus(5);
        }
        HandlerUtil.runOrPostDelayed(() -> configureInner(configSessionParams, configureExtras, resultCallback),
                deviceId, RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    /*
     * The command of startPreview is 'async'.
     */
    @Override
    public void startPreview(StreamParam[] streamParams, final CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "startPreview");
        synchronized (this) {
            if (status != 6 &&
                    status != 8 &&
                    status != 9) {
                VcsLog.error("DistCamera", "error !!! start preview must in configure status, now status is " + status);
                if (resultCallback != null) {
                    HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
            // The move to 8 happens before the remote call and is not undone if startPreviewInner
            // gets an error reply or rejects an empty array.
            setStatus(8);
        }
        HandlerUtil.runOrPostDelayed(() -> startPreviewInner(streamParams, resultCallback), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    /*
     * The command of stopPreview is 'async'.
     */
    @Override
    public void stopPreview(final CameraResultCallback resultCallback) {
        VcsLog.debug("DistCamera", "stopPreview");
        synchronized (this) {
            if (status != 6 &&
                    status != 8 &&
                    status != 9) {
                VcsLog.error("DistCamera", "error!!! stop preview must in preview status, now status is " + status);
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                return;
            }
            // Status 9 still allows startPreview, takePicture and configure, so preview can be
            // restarted without reconfiguring.
            setStatus(9);
        }
        HandlerUtil.runOrPostDelayed(() -> stopPreviewInner(null, resultCallback), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    // Only updates the local status; no command is sent to the remote camera.
    @Override
    public void stopDistPreview() {
        synchronized (this) {
            // Status 6 is accepted too, so a camera that was configured but never started moves
            // straight to 9, after which takePicture passes its check.
            if (status == 8 || status == 9 || status == 6) {
                setStatus(9);
                return;
            }
            VcsLog.error("DistCamera", "error!!! stop preview must in preview status, now status is " + status);
        }
    }

    @Override
    public void takePicture(StreamParam[] streamParam, final CameraResultCallback result) {
        VcsLog.debug("DistCamera", "takePicture");

        synchronized (this) {
            // The status is only checked, never changed, so several pictures can be queued one
            // after another while previewing.
            if ((this.status != 8) && (this.status != 9)) {
                VcsLog.error("DistCamera", "error!!! take picture must in previewing status, now status is " + status);
                HandlerUtil.postToMainThread(() -> result.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                return;
            }
        }

        HandlerUtil.runOrPostDelayed(() -> takePictureInner(streamParam, result), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    /*
     * The command of setOrientationHints is 'async'.
     */
    @Override
    public void setOrientationHints(int orientation, int rotation, int dx, int dy) {
        VcsLog.debug("DistCamera", "setOrientationHints");
        // The status is checked only when the queued work runs in setOrientationHintsInner, so a
        // close called after this but before that work runs still keeps the hints from being sent.
        HandlerUtil.runOrPostDelayed(() -> setOrientationHintsInner(null, orientation, rotation, dx, dy), deviceId,
                RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    @Override
    public void getParams(String key) {
        VcsLog.debug("DistCamera", "getParams");
        synchronized (this) {
            if (status != 2 &&
                    status != 6 &&
                    status != 8 &&
                    status != 9) {
                VcsLog.error("DistCamera", "error !!! getParams status error, now status is " + status);
                return;
            }
        }

        // Queued with a null callback, so queryParams sends the request and skips every branch
        // that would unflatten or post its reply.
        HandlerUtil.runOrPostDelayed(() -> queryParams(key, null), deviceId, RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    @Override
    public void setParams(String key) {
        VcsLog.debug("DistCamera", "setParams");

        VcsLog.debug("DistCamera", "setParamsInner");
        synchronized (this) {
            if (status != 2 &&
                    status != 6 &&
                    status != 8 &&
                    status != 9) {
                VcsLog.error("DistCamera", "error !!! setParams status error, now status is " + status);
                return;
            }
        }

        // setParamsInner also gets a null callback here, so only the remote call is made.
        HandlerUtil.runOrPostDelayed(() -> setParamsInner(key, null), deviceId, RpcCommandSchedulers.CMD_SEND_THREAD.get());
    }

    @Override
    public void setCastSurface(Surface s) {
        VcsLog.debug("DistCamera", "setCastSurface: " + s);
        // Stored on the cast client with no lock and no status check; this class does not read it
        // back.
        castClient.surface = s;
    }

    private void notifyOpened(CameraResultCallback resultCallback) {
        // The open result is the camera instance itself, which the caller uses as its handle.
        resultCallback.onResult(this);
    }

    private void notifyClosed(CameraResultCallback resultCallback) {
        // In CameraStatusResult this class uses 1 for closed, 2 for already closed and 0 for a
        // close that failed.
        resultCallback.onResult(new DistCameraApi.CameraStatusResult(this, 1));
    }

    private void notifyAlreadyClosed(CameraResultCallback resultCallback) {
        resultCallback.onErrorResult(IRpcCamera.ERROR_CAMERA_STATUS_ERROR.code, IRpcCamera.ERROR_CAMERA_STATUS_ERROR.message,
                new DistCameraApi.CameraStatusResult(this, 2));
    }

    private void notifyAlreadyClosedSilently(CameraResultCallback resultCallback) {
        resultCallback.onErrorResult(IRpcCamera.ERROR_CAMERA_STATUS_ERROR.code, IRpcCamera.ERROR_CAMERA_STATUS_ERROR.message,
                new DistCameraApi.CameraStatusResult(this, 2));
    }

    /**
     * Passes the remote code and message through unchanged, with this camera as the payload.
     */
    private void reportOpenFailure(OpenReturn openResult, CameraResultCallback resultCallback) {
        int openFailReason = openResult.mOpenFailReason;
        resultCallback.onErrorResult(openResult.code, openResult.message, this);
    }

    private void reportOpenStatusError(CameraResultCallback resultCallback) {
        resultCallback.onErrorResult(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message, this);
    }

    private void reportOpenUnknownError(CameraResultCallback resultCallback) {
        resultCallback.onErrorResult(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message, this);
    }

    private void reportCloseError(CameraResultCallback resultCallback, CommonReturn response, boolean alreadyClosed) {
        // For example, a failed remote close after a closeDist has already set 11 gives
        // alreadyClosed true, so the result carries 2 and the remote code; otherwise it carries 0.
        DistCameraApi.CameraStatusResult result = new DistCameraApi.CameraStatusResult(this,
                alreadyClosed ? 2 : 0);
        resultCallback.onErrorResult(response.code, response.message, result);
    }

    private void reportCloseFailure(CameraResultCallback resultCallback, boolean alreadyClosed) {
        DistCameraApi.CameraStatusResult result = new DistCameraApi.CameraStatusResult(this,
                alreadyClosed ? 2 : 0);
        resultCallback.onErrorResult(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message, result);
    }

    private void reportCloseResult(CameraResultCallback resultCallback, boolean alreadyClosed) {
        DistCameraApi.CameraStatusResult result = new DistCameraApi.CameraStatusResult(this,
                alreadyClosed ? 2 : 1);
        resultCallback.onResult(result);
    }

    /**
     * The RpcCameraCallback wrapping stateCallback is handed to the remote open, so later camera
     * state events reach the caller through it.
     */
    private void openInner(CameraStateCallback stateCallback,
                           OpenExtra openExtra,
                           final CameraResultCallback resultCallback) {
        final RpcCameraCallback cameraCallback = new RpcCameraCallback(stateCallback);
        OpenReturn openResult = RpcCameraContext.get().open(deviceId, clientId, Integer.parseInt(cameraId),
                hardware, cameraCallback, openExtra);
        // Only a non-null reply with code 0 counts as opened; a null reply falls to
        // reportOpenUnknownError and a non-zero one to reportOpenFailure.
        if (openResult != null && openResult.code == 0) {
            // If a close set 10 or 11 while the open was in flight, setStatus keeps that value,
            // yet the callback below is still told the open succeeded.
            setStatus(2);
            if (resultCallback != null) {
                HandlerUtil.postToMainThread(() -> notifyOpened(resultCallback));
            }
        } else {
            setStatus(3);
            if (resultCallback != null) {
                if (openResult != null) {
                    HandlerUtil.postToMainThread(() -> reportOpenFailure(openResult, resultCallback));
                } else {
                    HandlerUtil.postToMainThread(() -> reportOpenUnknownError(resultCallback));
                }
            }
        }
    }

    /**
     * Used only by closeDist, which has already set 11 and reported success, so the reply is
     * dropped. The CloseExtra flag is true only when cameraInfo and its extras are both non-null.
     */
    private void closeInner() {
        RpcCameraContext.get().close(deviceId, clientId, Integer.valueOf(cameraId),
                false, new CloseExtra(cameraInfo != null && cameraInfo.extras != null));
    }

    private void closeDeviceRemote(CameraResultCallback resultCallback) {
        CommonReturn response = RpcCameraContext.get().close(deviceId, clientId, Integer.valueOf(cameraId),
                true, new CloseExtra(cameraInfo != null && cameraInfo.extras != null));
        boolean alreadyClosed;
        synchronized (this) {
            // Read after the remote call returns, so it also catches a closeDist that reached 11
            // while this close was waiting for its reply.
            alreadyClosed = 11 == status;
        }
        // A null reply is logged as code -1.
        VcsLog.debug("DistCamera", MessageBuilder.newBuilder("close result code:").append(response != null ? response.code : -1)
                .append(", alreadyClosed:").append(alreadyClosed).toString());
        // ERROR_NO_CAMERA from the remote side counts as a successful close as well as code 0. On
        // any other reply, or none, the status stays at 10, so later close calls report already
        // closed and only closeDist can still move it to 11.
        if (response != null && (response.code == 0 ||
                response.code == IRpcCamera.ERROR_NO_CAMERA.code)) {
            setStatus(11);
            if (resultCallback != null) {
                HandlerUtil.postToMainThread(() -> reportCloseResult(resultCallback, alreadyClosed));
            }
        } else if (resultCallback != null) {
            if (response != null) {
                HandlerUtil.postToMainThread(() -> reportCloseError(resultCallback, response, alreadyClosed));
            } else {
                HandlerUtil.postToMainThread(() -> reportCloseFailure(resultCallback, alreadyClosed));
            }
        }
    }

    private void configureInner(StreamParam[] configSessionParams,
                                ConfigureExtras configureExtras,
                                final CameraResultCallback resultCallback) {
        ConfigureResult configResult = RpcCameraContext.get().configure(deviceId, clientId, Integer.parseInt(cameraId),
                configSessionParams, configureExtras);
        // Success also needs the reply's cameraId to equal the parsed cameraId; for example,
        // cameraId "1" with a reply cameraId of 0 and code 0 takes the else branch and posts
        // onError with code 0.
        if (configResult != null && configResult.code == 0 && Integer.parseInt(cameraId) == configResult.cameraId) {
            synchronized (this) {
                // Holding the lock across this check and castClient.start means a close either
                // sets 10 first, so the cast never starts, or waits for the lock and then stops
                // the cast that was started.
                if (this.status != 11 && this.status != 10) {
                    Channel2 channel;
                    // Devices for which isTrustedDeviceOfType8 returns true use the "cameraCar"
                    // server channel; every other device uses "cameraP2P".
                    if (DeviceTypeUtil.isTrustedDeviceOfType8(deviceId)) {
                        channel = ChannelManager.getInstance().getServerChannelForUse(deviceId, "cameraCar");
                    } else {
                        channel = ChannelManager.getInstance().getServerChannelForUse(deviceId, "cameraP2P");
                    }

                    String localIp;
                    // The local address comes from the channel when one is available; otherwise it
                    // falls back to the device's local IPv4 address.
                    if (channel != null) {
                        localIp = ((Channel) channel.raw).getChannelInfo().getLocalAddress();
                    } else {
                        localIp = NetworkUtils2.getLocalIpv4Address(MiVirtualCameraServiceApp.getAppContext());
                    }
                    String remoteIp = configResult.ip;
                    int remotePort = configResult.port;
                    // For example, deviceId "devA", cameraId "0", ownerTag "app" and sequence
                    // value 3 give "devA/0/app/3".
                    String channelName = deviceId + '/' + cameraId + '/' + ownerTag + '/' + sequence.getAndIncrement();
                    String key = configResult.encryptKey;
                    String videoDataFormat = configResult.videoFormat;
                    // Remote address, port, key and video format all come from the configure
                    // reply; the requested session params go to prepareMediaInfo unchanged.
                    CastStreamConfig config = new CastStreamConfig(localIp, remoteIp, remotePort, channelName);
                    config.encryptKey = key;
                    config.videoFormat = videoDataFormat;
                    castClient.prepareMediaInfo(config, Arrays.asList(configSessionParams));
                    castClient.start();
                    setStatus(6);
                }
            }
            // The callback still receives the configure result when the camera was closing and the
            // cast was skipped, so success here does not prove the stream started.
            if (resultCallback != null) {
                StringBuilder builder = MessageBuilder.newBuilder("   cast stream size overridden: ");
                StreamParam streamParam = null;
                // Only the first output stream of type 5 is looked at, and its size is only
                // logged; a null or empty list logs null.
                if (configResult.outputStreams != null && configResult.outputStreams.length != 0)
                {
                    for (StreamParam param : configResult.outputStreams) {
                        if (5 == param.mStreamType) {
                            streamParam = param;
                            break;
                        }
                    }
                }
                Size streamSize = null;
                if (streamParam != null) {
                    streamSize = streamParam.getStreamSize();
                }
                VcsLog.debug("DistCamera", builder.append(streamSize).toString());
                VcsLog.debug("DistCamera", "preview stream size overridden: " + SizeUtil.findFirstStreamSize(configResult.outputStreams));

                HandlerUtil.postToMainThread(() -> resultCallback.onResult(configResult));
            }
        } else {
            // Status 7 is not accepted by configure, startPreview or stopPreview.
            setStatus(7);
            if (resultCallback != null) {
                if (configResult != null) {
                    HandlerUtil.postToMainThread(() -> resultCallback.onError(configResult.code, configResult.message));
                } else {
                    HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                }
            }
        }
    }


    private void startPreviewInner(StreamParam[] streamParams, final CameraResultCallback resultCallback) {
        // An empty array is rejected before any remote call, but the status has already been set
        // to 8 by startPreview.
        if (streamParams.length < 1) {
            if (resultCallback != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.INVALID_PARAMS.code, RpcError.INVALID_PARAMS.message));
            }
            return;
        }
        // Starts the cast client again when its state is 0, so preview can run even if the stream
        // set up in configureInner is not running.
        if (castClient.state == 0) {
            VcsLog.debug("DistCamera", "startPreview: castclient.start");
            castClient.start();
        }
        CommonReturn response = RpcCameraContext.get().startPreview(deviceId, clientId, Integer.valueOf(cameraId), streamParams);
        if (resultCallback != null) {
            if (response != null && response.code == 0) {
                HandlerUtil.postToMainThread(()-> resultCallback.onResult(null));
            } else if (response != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(response.code, response.message));
            } else {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    private void stopPreviewInner(StreamParam[] streamParams, final CameraResultCallback resultCallback) {
        // Sends null stream params, so the remote side is not told which streams to stop.
        CommonReturn response = RpcCameraContext.get().stopPreview(deviceId, clientId, Integer.valueOf(cameraId), streamParams);
        if (resultCallback != null) {
            if (response != null && response.code == 0) {
                HandlerUtil.postToMainThread(() -> resultCallback.onResult(null));
            } else if (response != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(response.code, response.message));
            } else {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    private void takePictureInner(StreamParam[] streamParam, final CameraResultCallback result) {
        CommonReturn response = RpcCameraContext.get().takePicture(deviceId, clientId, Integer.valueOf(cameraId), streamParam);
        if (result != null) {
            if (response != null && response.code == 0) {
                HandlerUtil.postToMainThread(() -> result.onResult(null));
            } else if (response != null) {
                HandlerUtil.postToMainThread(() ->result.onError(response.code, response.message));
            } else {
                HandlerUtil.postToMainThread(() -> result.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    private void setOrientationHintsInner(CameraResultCallback resultCallback, int orientation, int rotation, int dx, int dy) {
        synchronized (this) {
            // Runs on the send scheduler, so this sees any close made after the hints were queued;
            // it is called only with a null callback, so a skipped send is only logged.
            if (10 == this.status || 11 == this.status) {
                VcsLog.debug("DistCamera", "setOrientationHints, invalid status " + this.status);
                if (resultCallback != null) {
                    HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
                }
                return;
            }
        }
        CommonReturn response = RpcCameraContext.get().setOrientationHints(deviceId, clientId, Integer.valueOf(cameraId), orientation, rotation, dx, dy);
        if (resultCallback != null) {
            if (response != null && response.code == 0) {
                HandlerUtil.postToMainThread(() ->resultCallback.onResult(null));
            } else if (response != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(response.code, response.message));
            } else {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    private void queryParams(String key, CameraResultCallback resultCallback) {
        GetParamResult result = RpcCameraContext.get().getParams(deviceId, clientId, Integer.valueOf(cameraId), key);
        if (resultCallback != null) {
            if (result != null && result.code == 0) {
                // On success the flat values string is parsed into an empty Camera.Parameters with
                // unflatten before being posted.
                Camera.Parameters parameters = Camera.getEmptyParameters();
                StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("getParams result = "), result.values, "DistCamera");
                parameters.unflatten(result.values);
                HandlerUtil.postToMainThread(() -> resultCallback.onResult(parameters));
            } else if (result != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(result.code, result.message));
            } else {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    private void setParamsInner(String params, CameraResultCallback resultCallback) {
        // Sends the whole params string as given; the reply is only reported when a callback is
        // passed.
        CommonReturn response = RpcCameraContext.get().setParams(deviceId, clientId, Integer.valueOf(cameraId), params);
        if (resultCallback != null) {
            if (response != null && response.code == 0) {
                HandlerUtil.postToMainThread(()-> resultCallback.onResult(null));
            } else if (response != null) {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(response.code, response.message));
            } else {
                HandlerUtil.postToMainThread(() -> resultCallback.onError(RpcError.UNKNOWN_ERROR.code, RpcError.UNKNOWN_ERROR.message));
            }
        }
    }

    // Once closed (11) the status never changes; closing (10) may only move on to closed.
    public void setStatus(int newStatus) {
        // The lock is reentrant, so callers already holding it inside a synchronized block can
        // call this. Any value other than the 10 to 11 move overwrites the status unless it is
        // already 10 or 11.
        synchronized (this) {
            // For example, status 10 with newStatus 11 becomes 11; status 10 with newStatus 6
            // stays 10; status 11 ignores every value; status 2 with newStatus 5 becomes 5.
            if ((status == 10) && (newStatus == 11)) {
                status = 11;
            } else if (status != 11 && status != 10) {
                status = newStatus;
            }
        }
    }
}
