package app.virtualcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageWriter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import com.xiaomi.dist.camera.kit.IRemoteCameraController;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.IntLogHelper;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.OrientationManager;
import com.xiaomi.vtcamera.OrientationMapper;
import com.xiaomi.vtcamera.StreamConfiguration;
import com.xiaomi.vtcamera.StringConcatenator;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.VirtualAppCameraService;
import com.xiaomi.vtcamera.rpc.CameraKitController;
import com.xiaomi.vtcamera.rpc.jsonrpc.ConfigureExtras;
import com.xiaomi.vtcamera.rpc.jsonrpc.FileHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.OpenExtra;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaAttribute;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.MetaData;
import com.xiaomi.vtcamera.utils.ContextUtils;
import com.xiaomi.vtcamera.utils.ThreadHandler;
import com.xiaomi.vtcamera.utils.VcsLog;

import appcamera.AppCameraSession;
import app.channel.ChannelEventListener;
import app.channel.ChannelManager;
import dist.DistCamera;
import callback.CameraResultCallback;
import camera.DistCameraApi;
import events.CastDisconnectedEvent;
import events.CastErrorEvent;
import events.ChannelCreateFailedEvent;
import events.DisconnectEvent;
import events.P2pReleaseEvent;
import camera.CameraInfo;
import render.GLRenderEngine;
import transport.Channel2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller to manage different components
 *
 */
public final class VirtualAppCameraController {
    /**
     * Session this controller serves; besides the copied camera fields, release uses its
     * remoteCamera and client to unregister the remote manager and drop the client entry.
     */
    public final AppCameraSession startInfo;

    /**
     * Every message posted by sendWhat, sendMessageWithArgs and sendMessageWithObj goes to this
     * handler, so open, configure, preview, capture and close steps are handled one after another
     * in posting order.
     */
    public final ControllerHandler messageHandler;
    /**
     * Fetched once at construction; its getCameraStateCallback receives the onConnected,
     * onDisconnected and onError reports made by the notify methods.
     */
    public final IRemoteCameraController remoteController;
    /**
     * Built on the application context with the message handler; setOrientationHints reads its
     * deviceOrientation and rotation fields when it sends hints to the remote camera.
     */
    public final OrientationManager orientationTracker;
    public final OrientationListener orientationListener;
    /**
     * Lifecycle state, read by the handler to gate orientation hints (110), stream configuration
     * (110) and picture capture (140), and by onP2pChannelRelease on the main thread.
     */
    public final CameraState cameraState = new CameraState();

    public final String cameraId;
    public final String clientPackage;
    public final int cameraFacing;
    /**
     * Always 0 in this class; it is passed unchanged as the display-rotation argument of
     * setOrientationHints.
     */
    public final int displayRotation;

    /**
     * Holds the most recent stream list from message 20, replaced as a whole each time; messages
     * 11, 21 and 40 read it, and it is never cleared on close.
     */
    public final ArrayList streamConfigurations = new ArrayList<>();
    /**
     * Taken from the MetaAttribute whose cameraId matches this camera when a camera is opened; if
     * none matches, the earlier value (initially 0) is kept, and configureStreams only logs it.
     */
    public int remoteSensorOrientation = 0;

    /**
     * Created by setupRenderEngine and dropped by releaseRenderEngine; startPreview and
     * stopPreview change its output targets and the frame listener asks it to render.
     */
    public GLRenderEngine renderEngine;
    /**
     * The render engine's input texture; configureStreams wraps it in a Surface given to the
     * remote camera as the cast target, so it must be non-null before configuring.
     */
    public SurfaceTexture streamingTexture;
    /**
     * Volatile so a camera assigned on the handler thread is seen by other threads that read it.
     */
    public volatile DistCameraApi distCamera;

    /**
     * Set first thing in release; after that notifyRemoteCameraError reports nothing.
     */
    public volatile boolean released;
    /**
     * Device currently opened; each cast, channel and close event is acted on only when its device
     * id equals this, and resetState2 sets it to null so later events for the old device are
     * ignored.
     */
    public String remoteDeviceId;
    /**
     * Session id of the last opened camera, compared by isSameSession; resetState2 does not clear
     * it, so a later error on the same session still matches.
     */
    public String sessionId;

    /**
     * Sizes last applied by configureStreams, 0 when nothing is configured; configureStreams
     * reconfigures only when the new sizes differ, and startPreview and picture capture check
     * streams against them.
     */
    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;

    /**
     * Registered for "cameraFile" channel data in register and unregistered in release; its queue
     * pairs each picture request with the next received JPEG.
     */
    public final ChannelListener2 channelListener = new ChannelListener2();
    // -1: unknown, 0: connected, 1: disconnected, 2: error
    public final AtomicInteger connectionState = new AtomicInteger(-1);

    /**
     * Only copies session fields and builds helpers; nothing is registered with EventBus, the
     * channel manager or the orientation tracker until register is called.
     */
    public VirtualAppCameraController(Context context, AppCameraSession startInfo) {
        VcsLog.debug("VirtualAppCameraController", "VirtualAppCameraController-S");
        this.startInfo = startInfo;
        this.cameraId = startInfo.cameraId;
        this.clientPackage = startInfo.clientPackage;
        this.cameraFacing = startInfo.cameraFacing;
        this.displayRotation = 0;
        this.messageHandler = new ControllerHandler();
        this.remoteController = CameraKitController.getInstance().getRemoteCameraController2();
        this.orientationTracker =
                new OrientationManager(ContextUtils.toApplicationContext(context), messageHandler);
        this.orientationListener = new OrientationListener();
        this.released = false;
        VcsLog.debug("VirtualAppCameraController", "VirtualAppCameraController-E");
    }

    /**
     * Sends mirrored device orientation plus display rotation; for example an orientation that
     * toDegrees maps to 90 gives (360 - 90) % 360 = 270, and 0 gives 360 % 360 = 0, so the value
     * stays in 0..359.
     */
    public static void setOrientationHints(VirtualAppCameraController controller) {
        VcsLog.info("VirtualAppCameraController", "setOrientationHints mDistCamera " + controller.distCamera);
        if (controller.distCamera != null) {
            OrientationManager tracker = controller.orientationTracker;
            int orientation = tracker.deviceOrientation;
            int rotation = tracker.rotation;
            controller.distCamera.setOrientationHints(controller.cameraFacing, controller.displayRotation,
                    (360 - OrientationMapper.toDegrees(orientation)) % 360, OrientationMapper.toDegrees(rotation));
        } else {
            VcsLog.error("VirtualAppCameraController", "setOrientationHints: null distCamera");
        }
    }

    /**
     * Only the session that matches the controller's sessionId is reported as an error and has its
     * state reset to idle; preview is stopped and the camera closed in every case, including for
     * another session's info.
     */
    public static void recoverFromError(VirtualAppCameraController controller, int error, String desc,
            CameraInfo info) {
        if (controller.isSameSession(info)) {
            controller.notifyRemoteCameraError(error, desc, info);
            controller.cameraState.resetState();
        }
        controller.stopPreview();
        controller.closeCamera();
    }

    /**
     * Message.obtain takes a pooled Message, and the handler processes messages in the order they
     * were sent.
     */
    public final void sendWhat(int what) {
        Message message = Message.obtain();
        message.what = what;
        this.messageHandler.sendMessage(message);
    }

    /**
     * Used for results that carry a code and a description, for example (22, -301, -1, text) for
     * an empty configuration, which handler case 22 reads as arg1 and obj.
     */
    public final void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        this.messageHandler.sendMessage(message);
    }

    /**
     * Used for payload-only messages such as a CameraInfo to open or close, or a DeviceIdMessage
     * for a stop-stream code.
     */
    public final void sendMessageWithObj(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        this.messageHandler.sendMessage(message);
    }

    /**
     * Reports a camera error to the remote controller at most once per connection cycle, then
     * clears device and size state.
     */
    public final void notifyRemoteCameraError(int error, String desc, CameraInfo info) {
        VcsLog.error("VirtualAppCameraController",
                MessageBuilder.newBuilder("notifyRemoteCameraError ").append(info == null ? null : info.deviceId)
                        .append(" session ").append(info != null ? info.sessionId : null).append(" ")
                        .append(error).append(" ").append(desc).toString());

        // A null info cannot identify the hardware or session, and a released controller reports
        // nothing further.
        if (info == null || this.released) {
            return;
        }
        // State 2 means an error was already delivered; it stays there until register, release or
        // a new open sets the state back to -1.
        if (this.connectionState.get() == 2) {
            VcsLog.warn("VirtualAppCameraController",
                    "notifyRemoteCameraError repeat setting, already error");
            return;
        }
        try {
            remoteController.getCameraStateCallback().onError(info.getHardwareInfo(),
                    info.sessionId, error, desc);
            // The error state is recorded only after the callback returns, so if it throws, a
            // later error can still be reported.
            this.connectionState.set(2);
            // Clearing remoteDeviceId here makes later cast or channel events for the same device
            // fail the device-id match, so they cause no second recovery.
            resetState2();
        } catch (Exception e) {
            ExceptionLogger.logException(e, MessageBuilder.newBuilder("error!!! remote callback onError "), "VirtualAppCameraController");
        }

    }

    /**
     * Reports connect (0) or disconnect (1) to the remote controller, skipping a status equal to
     * the current connectionState.
     */
    public final void notifyRemoteCameraStatus(int status, CameraInfo info) {
        StringLogHelper.appendStringAndLog(new StringBuilder().append("notifyRemoteCameraStatus ").append(status).append(", info ")
                .append(info == null ? null : info.deviceId).append(", session "),
                info != null ? info.sessionId : null, "VirtualAppCameraController");
        if (info == null) {
            return;
        }
        // For example, a second status 0 after a successful connect is only logged; status 1 after
        // an error (2) still goes through because the values differ.
        if (this.connectionState.get() == status) {
            VcsLog.warn("VirtualAppCameraController",
                    "notifyRemoteCameraStatus repeat setting, already " + status);
            return;
        }

        // Only 0 and 1 map to callbacks; any other status falls to default and changes nothing.
        switch (status) {
            case 0:
                try {
                    remoteController.getCameraStateCallback()
                            .onConnected(info.getHardwareInfo(), info.sessionId);
                    this.connectionState.set(0);

                } catch (Exception e) {
                    ExceptionLogger.logException(e,
                            MessageBuilder.newBuilder("error!!! remote callback onConnected "), "VirtualAppCameraController");
                }
                break;
            case 1:
                try {
                    remoteController.getCameraStateCallback()
                            .onDisconnected(info.getHardwareInfo(), info.sessionId);
                    this.connectionState.set(1);
                } catch (Exception e) {
                    ExceptionLogger.logException(e,
                            MessageBuilder.newBuilder("error!!! remote callback disconnect "), "VirtualAppCameraController");
                }
                break;

            default:
                break;

        }
    }

    /**
     * Returns false when no session has been opened yet or info is null; otherwise it compares the
     * two session id strings exactly.
     */
    public final boolean isSameSession(CameraInfo info) {
        if (TextUtils.isEmpty(this.sessionId) || info == null) {
            return false;
        }
        VcsLog.info("VirtualAppCameraController",
                MessageBuilder.newBuilder("isSameSession ").append(this.sessionId).append(" ").append(info.sessionId).toString());
        return this.sessionId.equals(info.sessionId);
    }

    /**
     * Clears the device id and zeroes all sizes, so the next configureStreams sees changed sizes
     * and reconfigures, and events for the old device no longer match; sessionId and cameraState
     * are left alone.
     */
    public final void resetState2() {
        this.remoteDeviceId = null;
        this.previewWidth = 0;
        this.previewHeight = 0;
        this.pictureWidth = 0;
        this.pictureHeight = 0;
        VcsLog.info("VirtualAppCameraController",
                "resetState()");
    }

    /**
     * Must be called before the controller can get events: EventBus subscribers, "cameraFile"
     * channel data and orientation callbacks only arrive after these registrations.
     */
    public final void register() {
        EventBus.getDefault().register(this);
        ChannelManager.getInstance().registerServerListener("cameraFile", this.channelListener);
        this.orientationTracker.addListener(this.orientationListener);
        this.orientationTracker.enable();
        // Starts each registration cycle in the unknown connection state, so the first connect or
        // disconnect report is never skipped as a repeat.
        this.connectionState.set(-1);
    }

    /**
     * Tears down in this order: mark released, reset state, drop queued messages so no pending
     * step runs afterwards, undo every registration made by register, then unregister the remote
     * manager and remove the client.
     */
    public final void release() {
        this.released = true;
        this.cameraState.resetState();
        this.messageHandler.removeCallbacksAndMessages(null);
        this.connectionState.set(-1);
        EventBus.getDefault().unregister(this);
        ChannelManager.getInstance().unregisterServerListener("cameraFile", channelListener);
        this.orientationTracker.removeListener(this.orientationListener);
        this.orientationTracker.disable();

        AppCameraSession startInfo = this.startInfo;
        VcsLog.info("VirtualAppCamera", "release");
        CameraKitController.getInstance().unregisterRemoteCameraManager(startInfo.remoteCamera);
        VirtualAppCameraService.AppCameraClient client = startInfo.client;
        VcsLog.debug("VirtualAppCameraService", "VirtualAppCameraClient-removeClient");
        VirtualAppCameraService.AppCameraStub clientManager = client.stub;
        VcsLog.debug("VirtualAppCameraService", "removeClient");
        // The stub's client map is shared with the service, so the scan and removal run under its
        // lock, with unlock in finally so an exception cannot leave it held.
        clientManager.lock.lock();
        try {
            Iterator iterator = clientManager.clients.entrySet().iterator();
            while (iterator.hasNext()) {
                VirtualAppCameraService.AppCameraClient value =
                        (VirtualAppCameraService.AppCameraClient) ((Map.Entry) iterator.next()).getValue();
                // Matches by object identity, not by key, so every entry that points to this same
                // client object is removed, whatever camera id it is stored under.
                if (value == null || client != value) {
                    continue;
                }
                VcsLog.debug("VirtualAppCameraService", "removeClient: clear camera " + value.cameraId);
                // Removal goes through the iterator so the map can be changed while it is being
                // walked.
                iterator.remove();
            }
        } finally {
            clientManager.lock.unlock();
        }
    }

    /**
     * Runs on the main thread; it only posts code -130 to the handler, which checks the device id
     * again before recovering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastDisconnected(CastDisconnectedEvent event) {
        VcsLog.error("VirtualAppCameraController",
                MessageBuilder.newBuilder("onCastDisconnected: ").append(event.deviceId).toString());
        String deviceId = remoteDeviceId;
        if (deviceId != null && deviceId.equals(event.deviceId)) {
            sendMessageWithObj(-130, new DeviceIdMessage(event.deviceId));
        }
    }

    /**
     * Cast errors for the opened device are posted as -120 and handled by the same stop-stream
     * case as the other disconnect events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastError(CastErrorEvent event) {
        VcsLog.error("VirtualAppCameraController",
                MessageBuilder.newBuilder("onCastError: ").append(event.deviceId).toString());
        String deviceId = remoteDeviceId;
        if (deviceId != null && deviceId.equals(event.deviceId)) {
            sendMessageWithObj(-120, new DeviceIdMessage(event.deviceId));
        }
    }

    /**
     * Only failures of the "cameraP2P" channel matter; failures of other channels for the same
     * device are logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelCreateFailed(ChannelCreateFailedEvent event) {
        StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("onChannelFailed: ").append(event.deviceId).append(" ,"),
                event.channelName, "VirtualAppCameraController");
        if ("cameraP2P".equals(event.channelName)) {
            String deviceId = remoteDeviceId;
            if (deviceId != null && deviceId.equals(event.deviceId)) {
                sendMessageWithObj(-140, new DeviceIdMessage(event.deviceId));
            }
        }
    }

    /**
     * A general disconnect for the opened device becomes code -150, which ends in recoverFromError
     * with -150 as the error code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectEvent(DisconnectEvent event) {
        VcsLog.error("VirtualAppCameraController",
                MessageBuilder.newBuilder("onDisconnectEvent: ").append(event.deviceId).toString());
        String deviceId = remoteDeviceId;
        if (deviceId != null && deviceId.equals(event.deviceId)) {
            sendMessageWithObj(-150, new DeviceIdMessage(event.deviceId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2pChannelRelease(P2pReleaseEvent event) {
        // The state is read once so the log and the check below see the same value.
        int cameraState = this.cameraState.state;
        VcsLog.debug("VirtualAppCameraController", MessageBuilder.newBuilder("onP2pChannelRelease: ")
                .append(event.deviceId).append(", cameraState: ").append(cameraState).toString());
        String deviceId = remoteDeviceId;
        // only while configured (130) or previewing (140)
        if (deviceId != null && deviceId.equals(event.deviceId)
                && (cameraState == 130 || cameraState == 140)) {
            sendMessageWithObj(-160, new DeviceIdMessage(event.deviceId));
        }
    }

    /**
     * Holds one lifecycle code: 0 idle, then 100, 110, 120, 130, 140 and 150 in step order, which
     * stateName turns into text for logs.
     */
    public static final class CameraState {
        public int state = 0;

        /**
         * Synchronized so the previous value read for logging and the new value stored cannot
         * interleave with another update.
         */
        public final synchronized void updateState(int state) {
            int preState = this.state;
            this.state = state;
            VcsLog.info("VirtualAppCameraController", MessageBuilder.newBuilder("CameraState:updateState preState ").append(stateName(
                    preState)).append(", newState ").append(stateName(this.state)).toString());
        }

        public final void logState() {
            VcsLog.info("VirtualAppCameraController", MessageBuilder.newBuilder("currState ").append(stateName(
                    state)).toString());
        }

        /**
         * Returns to idle (0); called by recoverFromError for the current session and by release.
         */
        public void resetState() {
            state = 0;
            VcsLog.info("VirtualAppCameraController",
                    "CameraState:resetState");
        }

        public int getState() {
            return state;
        }

        /**
         * Any code not listed, for example 125, is logged as STATE_UNKNOWN.
         */
        public final String stateName(int state) {
            String stateName = "STATE_UNKNOWN";
            switch (state) {
                case 0:
                    stateName = "STATE_IDLE";
                    break;
                case 100:
                    stateName = "STATE_OPENING";
                    break;
                case 110:
                    stateName = "STATE_OPENED";
                    break;
                case 120:
                    stateName = "STATE_CONFIGURING";
                    break;
                case 130:
                    stateName = "STATE_CONFIGURED";
                    break;
                case 140:
                    stateName = "STATE_PREVIEW";
                    break;
                case 150:
                    stateName = "STATE_STOPPED";
                    break;
                default:
                    break;
            }
            return stateName;
        }
    }

    /**
     * Message payload for the stop-stream codes; the handler checks its deviceId against
     * remoteDeviceId again, because the device may have changed after the message was posted.
     */
    public static final class DeviceIdMessage {
        public final String deviceId;

        public DeviceIdMessage(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * One pending picture delivery: the app's JPEG surface plus the mirror mode, which is the
     * camera facing at capture time.
     */
    public static final class JpegImageWriter {
        public final int mirrorMode;
        public final Surface surface;

        public JpegImageWriter(int mirrorMode, Surface surface) {
            this.mirrorMode = mirrorMode;
            this.surface = surface;
        }

        /**
         * A mirror mode of 1 returns the bytes unchanged; any other value decodes the JPEG, flips
         * it horizontally and re-encodes it at quality 100.
         */
        public final byte[] mirrorJpeg(byte[] jpegBytes) {
            if (mirrorMode == 1) {
                return jpegBytes;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap =
                    BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);

            Matrix matrix = new Matrix();
            // A scale of -1 on x and 1 on y mirrors the image left to right without changing its
            // size.
            matrix.postScale(-1, 1);
            Bitmap resultBitmap =
                    Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding at quality 100 gives new JPEG bytes, usually of a different length from
            // the input.
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] jpegData = baos.toByteArray();
            // The returned array has exactly the length of the re-encoded data, because the buffer
            // is sized to it.
            ByteBuffer buffer = ByteBuffer.allocate(jpegData.length);
            buffer.put(jpegData);
            return buffer.array();
        }

        /**
         * Copies one JPEG into the target surface with a single-image ImageWriter that is closed
         * after each frame.
         */
        public final void writeToSurface(byte[] jpeg) {
            ImageWriter imageWriter = null;
            try {
                jpeg = mirrorJpeg(jpeg);
                // From Android Q the writer can be created with an explicit JPEG format; on
                // earlier versions it uses the surface's own format.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageWriter = ImageWriter.newInstance(surface, 1, ImageFormat.JPEG);
                } else {
                    imageWriter = ImageWriter.newInstance(surface, 1);
                }

                // With maxImages 1 only one image can be dequeued, which is enough because each
                // writer delivers a single picture.
                Image image = imageWriter.dequeueInputImage();
                ByteBuffer imgBuf = image.getPlanes()[0].getBuffer();
                // If the JPEG is larger than the plane buffer's remaining space, ByteBuffer.put
                // throws BufferOverflowException and the image is not queued.
                imgBuf.put(jpeg);
                imageWriter.queueInputImage(image);
            } finally {
                // The finally block closes the writer even when decoding, dequeuing or copying
                // throws.
                if (imageWriter != null) {
                    imageWriter.close();
                }
            }
        }
    }

    /**
     * Receives "cameraFile" channel data and pairs each received byte array with the oldest
     * waiting picture request.
     */
    public static final class ChannelListener2 implements ChannelEventListener {
        /**
         * FIFO of JpegImageWriter objects, added by handler case 40 and removed here; both sides
         * lock on the list itself.
         */
        public final LinkedList pendingQueue = new LinkedList();

        @Override
        public final Handler getCallbackHandler() {
            return FileHandler.HANDLER;
        }

        /**
         * One writer is removed per received array; data that arrives while the queue is empty is
         * dropped, and a writer whose data never arrives stays queued.
         */
        @Override
        public final void onChannelReceived(Channel2 channel, byte[] data) {
            synchronized (pendingQueue) {
                // The surface write runs while the lock is held, so a new request in case 40 waits
                // until the current write finishes.
                JpegImageWriter imageWriter = (JpegImageWriter)pendingQueue.poll();
                if (imageWriter != null) {
                    imageWriter.writeToSurface(data);
                }
            }
        }
    }

    /**
     * Inner class so it can post to the outer controller's handler; only orientation changes
     * matter.
     */
    public final class OrientationListener implements OrientationManager.OrientationListener {
        public OrientationListener() {
        }

        @Override
        public final void onOrientationChanged(OrientationManager sender) {
            // Posts code 60 instead of acting here, so hints are sent on the handler thread and
            // only while the state is 110.
            sendWhat(60);
        }

        /**
         * Rotation changes post nothing; the current rotation is still read whenever
         * setOrientationHints runs.
         */
        @Override
        public final void onRotationChanged(OrientationManager sender) {
        }
    }

    /**
     * Turns the app's stream list into remote StreamParams, sets up rendering when the preview
     * size changes, and either starts remote configuration or, when nothing changed, posts
     * configure success (21) at once.
     */
    public static void configureStreams(VirtualAppCameraController controller,
            List streamConfigurations) {
        // keyed by stream usage
        SparseArray streamParams = new SparseArray();
        // keyed by stream type
        SparseArray streamParamsByFormat = new SparseArray();
        int previewW = 0;
        int previewH = 0;
        int pictureW = 0;
        int pictureH = 0;
        Iterator iterator = streamConfigurations.iterator();
        while (iterator.hasNext()) {
            StreamConfiguration config =
                    (StreamConfiguration)iterator.next();
            // Only usage 1 (preview) and usage 6 (picture) are accepted; each accepted stream is
            // stored by usage and by stream type.
            switch (config.usage) {
                case 1:
                    // The requested preview size is ignored and replaced with 1920x1080, so the
                    // positive-size check below always passes for preview.
                    int preW = 1920;
                    int preH = 1080;
                    StreamParam previewParam = new StreamParam();
                    previewParam.mWidth = preW;
                    previewParam.mHeight = preH;
                    VcsLog.debugFormat("VirtualAppCameraController",
                            "override preview stream size to %dx%d", new Object[]{preW, previewParam.mHeight});
                    if (previewParam.mWidth < 1 || previewParam.mHeight < 1) {
                        VcsLog.debug("VirtualAppCameraController",
                                "preview stream size must be positive");
                        previewParam.mStreamType = 0;
                    } else {
                        previewParam.mStreamType = 1;
                        // A second preview stream in the same list is rejected; only the first one
                        // is kept.
                        if (streamParams.get(1) != null) {
                            VcsLog.debug("VirtualAppCameraController",
                                    "preview stream has already been registered");
                            previewParam.mStreamType = 0;
                        } else {
                            StreamParam sameFormatParam =
                                    (StreamParam)streamParams.get(2);
                            if (sameFormatParam != null &&
                                    sameFormatParam.mWidth != previewParam.mWidth &&
                                    sameFormatParam.mHeight != previewParam.mHeight) {
                                VcsLog.debug("VirtualAppCameraController",
                                        "preview streams need to be the same size");
                                previewParam.mStreamType = 0;
                            }
                        }
                    }

                    // A rejected stream keeps type 0 and is left out of both maps and the size
                    // variables.
                    if (previewParam.mStreamType != 0) {
                        previewW = previewParam.mWidth;
                        previewH = previewParam.mHeight;
                        streamParams.put(config.usage, previewParam);
                        streamParamsByFormat.put(previewParam.mStreamType, previewParam);
                    }
                    break;
                // Picture streams keep the requested size and must use ImageFormat.JPEG; they get
                // stream type 3.
                case 6:
                    StreamParam picParam = new StreamParam();
                    picParam.mWidth = config.width;
                    picParam.mHeight = config.height;
                    if (picParam.mWidth < 1 || picParam.mHeight < 1) {
                        picParam.mStreamType = 0;
                        VcsLog.debug("VirtualAppCameraController",
                                "picture stream size must be positive");
                    } else if (config.format == ImageFormat.JPEG) {
                        picParam.mStreamType = 3;
                        // A second picture stream in the same list is rejected; only the first is
                        // kept.
                        if (streamParams.get(6) != null) {
                            VcsLog.debug("VirtualAppCameraController",
                                    "picture stream has already been registered");
                            picParam.mStreamType = 0;
                        } else {
                            StreamParam sameFormatParam = (StreamParam)streamParams.get(6);
                            if (sameFormatParam != null &&
                                    sameFormatParam.mStreamType != picParam.mStreamType &&
                                    sameFormatParam.mWidth != picParam.mWidth &&
                                    sameFormatParam.mHeight != picParam.mHeight) {
                                VcsLog.debug("VirtualAppCameraController",
                                        "picture streams need to the be the same size!");
                                VcsLog.debug("VirtualAppCameraController",
                                        "picture stream size desired: " + picParam.mWidth + "x" +
                                                picParam.mHeight);
                                IntLogHelper.appendIntAndLog(new StringBuilder().append("picture stream size allowed: ")
                                                .append(sameFormatParam.mWidth).append("x"),
                                        sameFormatParam.mHeight, "VirtualAppCameraController");
                                picParam.mStreamType = 0;
                            }
                        }
                    } else {
                        IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("picture stream format unsupported: "),
                                config.format, "VirtualAppCameraController");
                        picParam.mStreamType = 0;
                    }

                    // The accepted picture size becomes pictureWidth and pictureHeight, which case
                    // 40 later requires the capture surface to match.
                    if (picParam.mStreamType != 0) {
                        pictureW = picParam.mWidth;
                        pictureH = picParam.mHeight;
                        streamParams.put(config.usage, picParam);
                        streamParamsByFormat.put(picParam.mStreamType, picParam);
                    }
                    break;
                default:
                    // Streams with other usages are logged and skipped; they count toward nothing.
                    IntLogHelper.appendIntAndLog(MessageBuilder.newBuilder("Unknown stream usage: "), config.usage,
                            "VirtualAppCameraController");
            }

        }

        // If no stream was accepted, configure failure (22) is posted with error -301, which leads
        // to recoverFromError.
        if (streamParamsByFormat.size() == 0) {
            controller.sendMessageWithArgs(22, -301, -1, "empty stream configuration list");
        } else {
            ArrayList streamParamList = new ArrayList();

            int count = streamParamsByFormat.size();
            // SparseArray keeps keys in ascending order, so the list holds the preview (type 1)
            // before the picture (type 3).
            for (int i = 0; i < count; ++i) {
                StreamParam param = (StreamParam)streamParamsByFormat.valueAt(i);
                streamParamList.add(param);
            }

            streamParamsByFormat.clear();
            boolean needsConfigure = false;
            // Example: first configuration with preview 1920x1080 against stored 0x0 rebuilds the
            // render engine and marks reconfiguration; the same list on a later call changes
            // nothing and needs no reconfiguration.
            if (previewW != controller.previewWidth || previewH != controller.previewHeight) {
                controller.setupRenderEngine(previewW, previewH);
                controller.previewWidth = previewW;
                controller.previewHeight = previewH;
                needsConfigure = true;
            }

            // A list with no picture stream sets the picture size to 0x0, so dropping or adding a
            // picture stream also forces a reconfiguration.
            if (pictureW != controller.pictureWidth || pictureH != controller.pictureHeight) {
                controller.pictureWidth = pictureW;
                controller.pictureHeight = pictureH;
                needsConfigure = true;
            }

            VcsLog.debug("VirtualAppCameraController", "reconfigureRequired: " + needsConfigure +
                    ", previewSize[" + controller.previewWidth + "," + controller.previewHeight + "]" +
                    ", pictureSize[" + controller.pictureWidth + "," +
                    controller.pictureHeight + "]");
            // Only type 1 parameters are passed on, to the configure callback or with message 21.
            ArrayList previewParams = new ArrayList(2);
            for (Object item : streamParamList) {
                StreamParam streamParam = (StreamParam)item;
                if (streamParam.mStreamType == 1) {
                    previewParams.add(streamParam);
                }
            }

            StreamParam[] previewParamArr = (StreamParam[])previewParams.toArray(new
                    StreamParam[0]);
            VcsLog.debug("VirtualAppCameraController",
                    MessageBuilder.newBuilder("configureStreams: previewStreamParams: ")
                            .append(previewParamArr.length).toString());
            IntLogHelper.appendIntAndLog(new StringBuilder().append("configureStreams: remoteCameraSensorOrientation: "),
                    controller.remoteSensorOrientation, "VirtualAppCameraController");
            // Reconfiguration needs both a camera and a streaming texture; if either is null it
            // only logs an error, so the state stays at 120 with no result message.
            if (needsConfigure) {
                controller.cameraState.updateState(120);
                DistCameraApi distCamera = controller.distCamera;
                if (distCamera == null) {
                    VcsLog.error("VirtualAppCameraController",
                            "configureStreams: null distCamera");
                } else if (controller.streamingTexture == null) {
                    VcsLog.error("VirtualAppCameraController",
                            "configureStreams: null mStreamingTexture");
                } else {
                    // The remote camera streams into a Surface over the render engine's texture,
                    // and each frame then triggers frameAvailableListener.
                    distCamera.setCastSurface(new Surface(controller.streamingTexture));
                    ConfigureExtras configureExtras = new ConfigureExtras();
                    int cameraFacing = controller.cameraFacing;
                    // Facing 0 gets rotation 0 and mirror mode 2; any other facing gets rotation
                    // -1 and mirror mode 1.
                    configureExtras.rotation = cameraFacing == 0 ? 0 : -1;
                    configureExtras.mirrorMode = cameraFacing != 0 ? 1 : 2;
                    configureExtras.disableCropRotateScale = false;
                    distCamera.configure((StreamParam[])streamParamList.toArray(new StreamParam[0]),
                            configureExtras, new ConfigureStreamCallback(controller, distCamera, previewParamArr));
                }
            } else {
                // Unchanged sizes skip the remote call and post configure success (21) directly,
                // with arg1 1 and the preview parameters as obj.
                controller.sendMessageWithArgs(21, 1, 0, previewParamArr);
            }
        }

    }

    /**
     * Sends the remote camera a preview request for the preview streams and points the render
     * engine at their surfaces; it must run after configureStreams has set previewWidth and
     * previewHeight.
     */
    public static void startPreview(VirtualAppCameraController controller, List streams) {
        VcsLog.debug("VirtualAppCameraController", "startPreview: E");
        if (streams.size() == 0) {
            VcsLog.debug("VirtualAppCameraController", "startPreview: X (empty stream list)");
        } else {
            ArrayList streamParams = new ArrayList();
            ArrayList surfaceParams = new ArrayList();
            Surface castSurface = null;

            int size = streams.size();
            for (int i = 0; i < size; ++i) {
                StreamConfiguration streamConfig =
                        (StreamConfiguration)streams.get(i);
                VcsLog.debug("VirtualAppCameraController", "stream[" + i + "] = {");
                VcsLog.debug("VirtualAppCameraController", "  id      : " + String.format("0x%x",
                        new Object[]{streamConfig.getId()}));
                VcsLog.debug("VirtualAppCameraController", "  surface : " + streamConfig.surface);
                VcsLog.debug("VirtualAppCameraController", "  size    : " + streamConfig.width + "x" + streamConfig.height);
                VcsLog.debug("VirtualAppCameraController", "  format  : " + streamConfig.format);
                VcsLog.debug("VirtualAppCameraController", "  usage   : " + streamConfig.usage);
                VcsLog.debug("VirtualAppCameraController", "}");
                // Only preview streams (usage 1) can be repeating; picture streams are skipped
                // here and used by case 40.
                if (streamConfig.usage != 1) {
                    VcsLog.debug("VirtualAppCameraController", "repeating capturing not allowed");
                } else {
                    StreamParam streamParam = new StreamParam();
                    // The same 1920x1080 override as configureStreams, so the check below passes
                    // whenever that size was configured.
                    int previewWidth = 1920;
                    int previewHeight = 1080;
                    streamParam.mWidth = previewWidth;
                    streamParam.mHeight = previewHeight;
                    VcsLog.debugFormat("VirtualAppCameraController",
                            "override preview stream size to %dx%d", new Object[]{previewWidth, streamParam.mHeight});
                    streamParam.mStreamType = 1;
                    // If preview was not configured at this size, for example previewWidth still 0
                    // after resetState2, start-preview failure (31) is posted with -302 and
                    // nothing is started.
                    if (controller.previewWidth != streamParam.mWidth ||
                            controller.previewHeight != streamParam.mHeight) {
                        VcsLog.error("VirtualAppCameraController",
                                "preview size does not match the stream that has been configured");
                        controller.sendMessageWithArgs(31, -302,
                                -1, "preview size does not match the stream that has been configured");
                        return;
                    }
                    VcsLog.debug("VirtualAppCameraController",
                            MessageBuilder.newBuilder("preview params ").append(streamParam.mWidth).append(" ")
                                    .append(streamParam.mHeight).toString());
                    streamParams.add(streamParam);
                    // If there are several preview streams, the last one's surface is kept, while
                    // every one adds a render target.
                    castSurface = streamConfig.surface;

                    // The render target uses the app's requested stream size, while the remote
                    // stream stays at the overridden 1920x1080.
                    GLRenderEngine.SurfaceConfig.Builder castSurfaceBuilder = new GLRenderEngine.SurfaceConfig.Builder()
                            .setSurface(castSurface)
                            .setWidth(streamConfig.width)
                            .setHeight(streamConfig.height)
                            .setPixelFormat(1)
                            .setDegrees(0).setFlip(0);
                    castSurfaceBuilder.glTarget = 2;
                    surfaceParams.add(new GLRenderEngine.SurfaceConfig(castSurfaceBuilder));
                }
            }

            GLRenderEngine renderEngine = controller.renderEngine;
            if (renderEngine != null) {
                // Old targets are always cleared first; new targets are set only when a preview
                // surface was found, so with none the engine is left with no outputs.
                renderEngine.setTargets(null);
                if (castSurface != null) {
                    controller.renderEngine.setTargets(surfaceParams);
                    controller.renderEngine.disableBlur();
                }
            } else {
                VcsLog.error("VirtualAppCameraController", "startPreview: null renderengine");
            }

            if (controller.distCamera != null) {
                // StartCaptureCallback gets the controller; with no preview stream in the list the
                // remote call gets an empty parameter array.
                controller.distCamera.startPreview((StreamParam[])streamParams.toArray(new StreamParam[0]), new StartCaptureCallback(controller));
            } else {
                VcsLog.error("VirtualAppCameraController", "startPreview: null distCamera");
            }

            VcsLog.debug("VirtualAppCameraController", "startPreview: X");
        }
    }

    /**
     * Any existing engine and texture are released first, so each call creates a new engine
     * initialised at width by height.
     */
    private void setupRenderEngine(int width, int height) {
        releaseRenderEngine();
        if (this.renderEngine != null && (this.previewWidth != width || this.previewHeight != height)) {
            VcsLog.debug("VirtualAppCameraController", "setupRenderEngine: size changed");
            releaseRenderEngine();
        }

        if (this.renderEngine == null) {
            VcsLog.debug("VirtualAppCameraController", "setupRenderEngine: create new one");
            this.renderEngine = new GLRenderEngine();
            this.renderEngine.init(width, height);
            this.streamingTexture = this.renderEngine.surfaceTexture;
            VcsLog.debug("VirtualAppCameraController", MessageBuilder.newBuilder("mStreamingTexture = ").append(this.streamingTexture).toString());
            // The texture's buffer size matches the engine size so that remote frames arrive at
            // the configured preview size.
            this.streamingTexture.setDefaultBufferSize(width, height);
            // Frame callbacks are delivered on the engine's GL handler, the thread where
            // requestRender is called.
            this.streamingTexture.setOnFrameAvailableListener(this.frameAvailableListener,
                    this.renderEngine.glHandler);
        }

    }

    /**
     * Releases local rendering before asking the remote camera to close, so frames that arrive
     * during the close have no engine to render into.
     */
    public final void closeCamera() {
        VcsLog.debug("VirtualAppCameraController", "closeCamera");
        this.releaseRenderEngine();
        if (this.distCamera != null) {
            StringLogHelper.appendStringAndLog(MessageBuilder.newBuilder("close distCamera , session "),
                    this.distCamera.getCameraInfo().sessionId, "VirtualAppCameraController");
            this.distCamera.close(new CloseCameraCallback(this));
        }

    }

    /**
     * Engine and texture are released separately and each is nulled, so repeated calls do nothing;
     * enableBlur is called on the engine before it quits.
     */
    public final void releaseRenderEngine() {
        GLRenderEngine renderEngine = this.renderEngine;
        if (renderEngine != null) {
            renderEngine.enableBlur();
            this.renderEngine.quit();
            this.renderEngine = null;
        }
        SurfaceTexture streamingTexture = this.streamingTexture;
        if (streamingTexture != null) {
            streamingTexture.release();
            this.streamingTexture = null;
        }
    }

    /**
     * Render targets are cleared first so the app's surfaces stop getting frames; the remote
     * result comes back as message 50 on success or 51 on failure.
     */
    public final void stopPreview() {
        if (this.renderEngine != null) {
            VcsLog.debug("VirtualAppCameraController", "stopPreview: destroy surfaces: E");
            this.renderEngine.setTargets(null);
            VcsLog.debug("VirtualAppCameraController", "stopPreview: destroy surfaces: X");
        }

        if (this.distCamera != null) {
            this.distCamera.stopPreview(new CameraResultCallback() {
                @Override
                public final void onResult(Object userData) {
                    // Code 50 has no case in the handler, so a successful stop only shows in the
                    // handler's log.
                    sendWhat(50);
                }

                @Override
                public final void onError(int error, String desc) {
                    sendWhat(51);
                }
            });
        } else {
            VcsLog.error("VirtualAppCameraController", "stopPreview: null distCamera");
        }
    }

    /**
     * Handles the controller's message codes one at a time on the handler named "vir_app_msg";
     * each case below is one step of open, configure, preview, capture, recovery or close.
     */
    public final class ControllerHandler extends ThreadHandler {
        public ControllerHandler() {
            super("vir_app_msg");
        }

        @Override
        public final void handleMessage(Message msg) {
            // The base handler runs first, then the message code is logged before dispatch.
            super.handleMessage(msg);
            VcsLog.info("VirtualAppCameraController", MessageBuilder.newBuilder("handleMessage ").append(msg.what).toString());
            switch (msg.what) {
                // open camera
                case 10:
                    CameraInfo info = (CameraInfo)msg.obj;
                    if (info != null) {
                        String deviceId = info.deviceId;
                        // A null device id, or the device that is already open, is ignored; the
                        // same device can only be reopened after resetState2 clears
                        // remoteDeviceId.
                        if (deviceId == null || deviceId.equals(VirtualAppCameraController.this.remoteDeviceId)) {
                            VcsLog.error("VirtualAppCameraController", "same remote device id!!");
                            break;
                        }

                        String cameraId = VirtualAppCameraController.this.cameraId;
                        MetaData meta = info.metaData;
                        MetaAttribute attr = null;
                        if (meta != null) {
                            List<MetaAttribute> attributes = meta.attributes;
                            if (attributes != null && attributes.size() > 0) {
                                for (MetaAttribute attribute : attributes) {
                                    // Integer.valueOf needs a numeric camera id; a non-numeric one
                                    // throws NumberFormatException and the open stops here.
                                    if (attribute.cameraId == Integer.valueOf(cameraId).intValue()) {
                                        attr = attribute;
                                        break;
                                    }
                                }
                            }
                        }

                        if (attr != null) {
                            VirtualAppCameraController.this.remoteSensorOrientation = attr.orientation;
                        }

                        // Device and session are recorded before the open request, so events and
                        // close messages for this device match while it is opening.
                        VirtualAppCameraController.this.remoteDeviceId = info.deviceId;
                        VirtualAppCameraController.this.sessionId = info.sessionId;
                        // A new open starts a new connection cycle, so an earlier error or connect
                        // state does not block new status reports.
                        VirtualAppCameraController.this.connectionState.set(-1);
                        String openDeviceId = info.deviceId;
                        String openCameraId = VirtualAppCameraController.this.cameraId;
                        StringLogHelper.appendStringAndLog(StringConcatenator.concat("openCamera: ", openDeviceId, "/", openCameraId, "/"),
                                info.hardwareId, "VirtualAppCameraController");
                        VirtualAppCameraController.this.cameraState.updateState(100);
                        // The camera is assigned at once so stop and close paths can use its
                        // CameraInfo before the open finishes; case 11 later assigns the camera
                        // passed in msg.obj.
                        VirtualAppCameraController.this.distCamera = DistCamera.create(openDeviceId, 1, openCameraId,
                                VirtualAppCameraController.this.clientPackage, info.hardwareId, info);
                        VirtualAppCameraController.this.distCamera.open(null, new OpenExtra(false, false),
                                new OpenCameraCallback(VirtualAppCameraController.this));
                    }
                    break;
                // orientation change
                case 60:
                    VcsLog.debug("VirtualAppCameraController", "orientation change");
                    VirtualAppCameraController.this.cameraState.logState();
                    // Orientation hints are sent only in state 110; in other states the change is
                    // ignored, and configure success sends hints in any case.
                    if (VirtualAppCameraController.this.cameraState.state == 110) {
                        VirtualAppCameraController.setOrientationHints(VirtualAppCameraController.this);
                    }
                    break;
                // open camera success
                case 11:
                    VirtualAppCameraController.this.distCamera = (DistCameraApi)msg.obj;
                    // Configuration starts here only if a stream list has already arrived;
                    // otherwise case 20 starts it when the list comes while the state is 110.
                    if (VirtualAppCameraController.this.streamConfigurations.size() > 0) {
                        VirtualAppCameraController.configureStreams(VirtualAppCameraController.this,
                                VirtualAppCameraController.this.streamConfigurations);
                    } else {
                        VcsLog.error("VirtualAppCameraController", "not configure streams");
                    }
                    break;
                // open camera failure
                case 12:
                    VcsLog.error("VirtualAppCameraController",
                            MessageBuilder.newBuilder("open remote camera failure ").append(msg.obj).toString());
                    Object objOpen = msg.obj;
                    // Recovery needs the failed camera's CameraInfo; a payload that is not a
                    // DistCameraApi or has no info is only logged.
                    if (objOpen instanceof DistCameraApi) {
                        CameraInfo openInfo = ((DistCameraApi)objOpen).getCameraInfo();
                        if (openInfo != null) {
                            VirtualAppCameraController.recoverFromError(VirtualAppCameraController.this, msg.arg1,
                                    "open remote camera failure", openInfo);
                        } else {
                            VcsLog.info("VirtualAppCameraController", "hardwareInfo null, maybe already closed!!");
                        }
                    }
                    break;
                // stream configurations received
                case 20:
                    // The stored list is replaced, not merged, so a shorter list drops earlier
                    // streams.
                    VirtualAppCameraController.this.streamConfigurations.clear();
                    VirtualAppCameraController.this.streamConfigurations.addAll((List)msg.obj);
                    VcsLog.debug("VirtualAppCameraController",
                            "configuration streams: " + VirtualAppCameraController.this.streamConfigurations.size());
                    VirtualAppCameraController.this.cameraState.logState();
                    // Only in state 110 does a new list trigger configuration right away;
                    // otherwise it waits for case 11, 21 or 40 to read it.
                    if (VirtualAppCameraController.this.cameraState.state == 110) {
                        VirtualAppCameraController.configureStreams(VirtualAppCameraController.this,
                                VirtualAppCameraController.this.streamConfigurations);
                    }
                    break;
                // All five disconnect and channel codes share one path, and the code itself is
                // passed as the error code, for example -120 for a cast error.
                case -160:
                case -150:
                case -140:
                case -130:
                case -120:
                    VcsLog.debug("VirtualAppCameraController", "stop stream message");
                    Object objStop = msg.obj;
                    if (objStop instanceof DeviceIdMessage) {
                        String exitDeviceId =
                                ((DeviceIdMessage)objStop).deviceId;
                        // The device id is checked again on this thread because resetState2 or a
                        // new open may have changed remoteDeviceId after the event was posted.
                        if (exitDeviceId != null && exitDeviceId.equals(VirtualAppCameraController.this.remoteDeviceId)) {
                            CameraInfo stopInfo = null;
                            if (VirtualAppCameraController.this.distCamera != null) {
                                stopInfo =
                                        VirtualAppCameraController.this.distCamera.getCameraInfo();
                            }

                            if (stopInfo != null) {
                                VirtualAppCameraController.recoverFromError(VirtualAppCameraController.this, msg.what,
                                        "msg stop stream", stopInfo);
                            } else {
                                VcsLog.info("VirtualAppCameraController", "hardwareInfo null, maybe already closed!!");
                            }
                        } else {
                            VcsLog.warn("VirtualAppCameraController", "mRemoteDeviceId null, maybe already closed!!");
                        }
                    }
                    break;
                // configure success
                case 21:
                    VcsLog.debug("VirtualAppCameraController", "configure success");
                    // Configured (130) comes before orientation hints and startPreview, and it is
                    // also the state in which a P2P release event is acted on.
                    VirtualAppCameraController.this.cameraState.updateState(130);
                    VirtualAppCameraController.setOrientationHints(VirtualAppCameraController.this);
                    if (VirtualAppCameraController.this.streamConfigurations.size() > 0) {
                        VirtualAppCameraController.startPreview(VirtualAppCameraController.this,
                                VirtualAppCameraController.this.streamConfigurations);
                    } else {
                        VcsLog.error("VirtualAppCameraController", "not configure streams");
                    }
                    break;
                // start preview success
                case 30:
                    VcsLog.debug("VirtualAppCameraController", "start preview success");
                    VirtualAppCameraController.this.cameraState.updateState(140);
                    break;
                // take picture
                case 40:
                    VirtualAppCameraController.this.cameraState.logState();
                    // Pictures can only be taken in preview state (140); requests in any other
                    // state are logged and dropped.
                    if (VirtualAppCameraController.this.cameraState.state == 140) {
                        if (VirtualAppCameraController.this.streamConfigurations.size() > 0) {
                            if (VirtualAppCameraController.this.distCamera != null) {
                                Surface jpegSurface = null;
                                StreamParam jpegParam = null;

                                int size = VirtualAppCameraController.this.streamConfigurations.size();
                                for (int i = 0; i < size; ++i) {
                                    StreamConfiguration streamConfig =
                                            (StreamConfiguration)VirtualAppCameraController.this.streamConfigurations
                                                    .get(i);
                                    VcsLog.debug("VirtualAppCameraController", "stream[" + i + "] = {");
                                    VcsLog.debug("VirtualAppCameraController", "  id      : " +
                                            String.format("0x%x", new Object[]{streamConfig.getId()}));
                                    VcsLog.debug("VirtualAppCameraController", "  surface : " + streamConfig.surface);
                                    VcsLog.debug("VirtualAppCameraController", "  size    : " + streamConfig.width + "x" + streamConfig.height);
                                    VcsLog.debug("VirtualAppCameraController", "  format  : " + streamConfig.format);
                                    VcsLog.debug("VirtualAppCameraController", "  usage   : " + streamConfig.usage);
                                    VcsLog.debug("VirtualAppCameraController", "}");
                                    // The first picture stream with a surface, JPEG format and the
                                    // configured picture size is used; a stream of the wrong size
                                    // leaves jpegParam null.
                                    if (streamConfig.usage == 6) {
                                        jpegSurface = streamConfig.surface;
                                        if (jpegSurface != null &&
                                                streamConfig.format ==
                                                        ImageFormat.JPEG &&
                                                streamConfig.width ==
                                                        VirtualAppCameraController.this.pictureWidth &&
                                                streamConfig.height ==
                                                        VirtualAppCameraController.this.pictureHeight) {
                                            // Stream type 3 at the configured picture size, the
                                            // same values configureStreams registered for the
                                            // picture stream.
                                            jpegParam = new StreamParam(
                                                    3,
                                                    VirtualAppCameraController.this.pictureWidth,
                                                    VirtualAppCameraController.this.pictureHeight);
                                            break;
                                        }
                                    }
                                }

                                if (jpegParam != null) {
                                    ChannelListener2 listener = VirtualAppCameraController.this.channelListener;
                                    // The current facing decides mirroring: facing 1 leaves the
                                    // JPEG as is, other facings flip it before it is written.
                                    JpegImageWriter imageWriter = new JpegImageWriter(
                                            VirtualAppCameraController.this.cameraFacing, jpegSurface);
                                    // The writer is queued before takePicture so it is waiting
                                    // when the JPEG bytes arrive on the "cameraFile" channel.
                                    synchronized (listener.pendingQueue) {
                                        listener.pendingQueue.offer(imageWriter);
                                    }
                                    VirtualAppCameraController.this.distCamera.takePicture(
                                            new StreamParam[]{ jpegParam },
                                            new TakePictureCallback(VirtualAppCameraController.this));
                                    // Returning skips the break; the effect is the same because
                                    // nothing follows the switch.
                                    return;
                                }
                                VcsLog.error("VirtualAppCameraController", "No jpeg stream found");
                                return;
                            }
                            VcsLog.error("VirtualAppCameraController", "takePicture: null distCamera");
                        } else {
                            VcsLog.error("VirtualAppCameraController", "not configure streams");
                        }
                    }
                    break;
                // configure failure
                case 22:
                    VcsLog.error("VirtualAppCameraController", "configure failure!!!");
                    CameraInfo cameraInfo = null;
                    if (VirtualAppCameraController.this.distCamera != null) {
                        cameraInfo = VirtualAppCameraController.this.distCamera.getCameraInfo();
                    }

                    // Recovery uses the code and description sent with the failure message, for
                    // example -301 with "empty stream configuration list".
                    if (cameraInfo != null) {
                        VirtualAppCameraController.recoverFromError(VirtualAppCameraController.this, msg.arg1,
                                (String)msg.obj, cameraInfo);
                    } else {
                        VcsLog.info("VirtualAppCameraController", "hardwareInfo null, maybe already closed!!");
                    }
                    break;
                // start preview failure
                case 31:
                    VcsLog.error("VirtualAppCameraController", "start preview failure!!!");
                    CameraInfo previewInfo = null;
                    if (VirtualAppCameraController.this.distCamera != null) {
                        previewInfo = VirtualAppCameraController.this.distCamera.getCameraInfo();
                    }

                    if (previewInfo != null) {
                        VirtualAppCameraController.recoverFromError(VirtualAppCameraController.this, msg.arg1,
                                (String)msg.obj, previewInfo);
                    } else {
                        VcsLog.info("VirtualAppCameraController", "hardwareInfo null, maybe already closed!!");
                    }
                    break;
                // stop preview failure
                case 51:
                    VcsLog.error("VirtualAppCameraController", "stop preview failure!!!");
                    break;
                // close camera
                case -1:
                    VcsLog.debug("VirtualAppCameraController", "close camera");
                    // Closing needs a CameraInfo whose device id equals the opened device;
                    // anything else is only logged.
                    CameraInfo closeInfo = (CameraInfo)msg.obj;
                    if (closeInfo != null) {
                        String closeDeviceId = closeInfo.deviceId;
                        if (closeDeviceId != null &&
                                closeDeviceId.equals(VirtualAppCameraController.this.remoteDeviceId)) {
                            // State is cleared before stopping so that disconnect events raised
                            // during teardown no longer match this device.
                            VirtualAppCameraController.this.resetState2();
                            VirtualAppCameraController.this.stopPreview();
                            // A disconnect is reported only if the last report was a connect;
                            // after an error or an unknown state nothing more is sent.
                            if (VirtualAppCameraController.this.connectionState.get() == 0) {
                                VirtualAppCameraController.this.notifyRemoteCameraStatus(
                                        1,
                                        VirtualAppCameraController.this
                                                .distCamera != null
                                                ? VirtualAppCameraController
                                                .this.distCamera.getCameraInfo() : null);
                            }

                            // Closing the camera comes before release, since release clears queued
                            // messages and removes all listeners and the client entry.
                            VirtualAppCameraController.this.closeCamera();
                            VirtualAppCameraController.this.release();
                        } else {
                            VcsLog.warn("VirtualAppCameraController", "mRemoteDeviceId null, maybe already closed!!");
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Each new remote frame on the streaming texture asks the render engine to draw to its current
     * targets; setupRenderEngine makes it run on the GL handler.
     */
    public final SurfaceTexture.OnFrameAvailableListener frameAvailableListener
            = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public final void onFrameAvailable(SurfaceTexture texture) {
            VcsLog.logContinuous("VirtualAppCameraController", "onFrameAvailable");
            renderEngine.requestRender();
        }
    };
}
