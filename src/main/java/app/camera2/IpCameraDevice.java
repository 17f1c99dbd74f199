/*
 * Connects a local virtual camera to a remote peer. configure checks state and stream types, then
 * starts P2P channel creation. It also posts configureStreams to LocalCameraHandler, which builds
 * a GL render engine fed by a SurfaceTexture, sets up per-stream slots and configures the camera
 * output. configureStreams then waits up to 15 s for the channel callback, which starts a SytaTra
 * cast session. Streaming begins in tryFinalize once both configuration and cast readiness have
 * happened. Still frames from the slots' ImageReaders are turned into JPEGs and sent to the peer.
 */
package app.camera2;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Size;
import android.view.Surface;

import app.channel.ChannelConfig;
import app.channel.ChannelEventListener;
import app.channel.ChannelManager;
import app.cast.CastListener;
import app.cast.CastReadyListener;
import app.cast.SytaTra;
import app.cast.CastStreamConfig;
import app.cast.CastUtils;

import camera.BaseCameraManager;
import camera.IpCameraManager;

import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.melmeza.mediacastio.common.GarvoLorMediaInfo;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.StreamConfiguration;
import com.xiaomi.vtcamera.VirtualCameraDevice;
import com.xiaomi.vtcamera.rpc.jsonrpc.CallbackHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.jsonrpc.ImageHandler;
import com.xiaomi.vtcamera.rpc.jsonrpc.LocalCameraHandler;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;
import com.xiaomi.vtcamera.rpc.rmicontract.meta.CropArea;
import com.xiaomi.vtcamera.rpc.rmicontract.response.ConfigureResult;
import com.xiaomi.vtcamera.rpc.rmicontract.response.RpcError;
import com.xiaomi.vtcamera.utils.HandlerUtil;
import com.xiaomi.vtcamera.utils.ImageUtils;
import com.xiaomi.vtcamera.utils.SaveUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

import transport.Channel2;
import transport.ChannelPayload;
import transport.ChannelResult;

import callback.CameraResultCallback;

import render.GLRenderEngine;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

public final class IpCameraDevice {
    private static final String TAG = "IPCameraDevice";
    /**
     * Shared by all instances. Each P2P result takes the next value, so session names built as
     * deviceId/cameraId/n differ; for example, the first for device d and camera 0 is d/0/0.
     */
    public static final AtomicInteger sessionIdCounter = new AtomicInteger(0);

    public String deviceId;
    public String peerName;
    public String cameraId;
    /**
     * Guarded by this. It is 1 after construction, 2 once the P2P wait ends in configureStreams, 3
     * after startRepeating in tryFinalize, and 0 after close. configure accepts only 1.
     */
    public int status;
    public CameraMetaInfo cameraParams;
    public VirtualCameraDevice cameraSession;
    public IRpcCamera.Callback rpcCallback;
    public GLRenderEngine renderEngine;
    public SurfaceTexture streamingTexture;
    public StreamConfiguration streamConfiguration;
    /**
     * Raw list of StreamSlot. configureStreams replaces it whole under the lock, close clears it,
     * and isStreamConfigured matches requests against it.
     */
    public ArrayList streamSlots;
    public Size previewSize;
    public Size renderSize;
    public SytaTra sytaTra;
    /**
     * Set true when the cast session reports ready, false on any cast event or close. It is
     * volatile so a write from one thread is seen by tryFinalize on another.
     */
    public volatile boolean keepStream;

    /**
     * Each new camera frame on streamingTexture asks the engine to draw. renderEngine is read once
     * into a local, so a release between the check and the call cannot make it null.
     */
    public final SurfaceTexture.OnFrameAvailableListener frameListener = surfaceTexture ->
    {
        GLRenderEngine engine = renderEngine;
        if (engine != null) {
            engine.requestRender();
        }

    };

    public IpCameraDevice(String deviceId, String peerName, String cameraId, CameraMetaInfo params, VirtualCameraDevice device) {
        this.deviceId = deviceId;
        this.peerName = peerName;
        this.cameraId = cameraId;
        this.cameraParams = params;
        this.cameraSession = device;
        // 1 is the only status in which configure proceeds.
        status = 1;
    }

    /**
     * Used when an existing channel is reused; it hands over the channel's info just as
     * CarP2PChannelListener does on creation success.
     */
    public static void deliverResult(CameraResultCallback resultCallback, Channel2 channel) {
        resultCallback.onResult(channel.info);
    }

    /**
     * Static setter used from CastStateListener; it returns the value it stored.
     */
    public static boolean setKeepStream(IpCameraDevice device, boolean keepStream) {
        device.keepStream = keepStream;
        return keepStream;
    }

    /**
     * Tears down in order: render engine, cast session, image readers, stream state, then the
     * camera disconnect. A disconnect exception is only logged, and status still ends at 0.
     */
    public final void close() {
        VcsLog.info(TAG,"close " + cameraId + ", keepStream " + false);
        releaseRenderEngine();
        if (null != sytaTra) {
            sytaTra.stop();
        }

        // The readers are closed under the same lock that configureStreams uses to swap
        // streamSlots.
        synchronized (this) {
            if (null != streamSlots) {
                for (StreamSlot slot : (ArrayList<StreamSlot>)streamSlots) {
                    if (null != slot.imageReader) {
                        slot.imageReader.close();
                    }
                }
                streamSlots.clear();
            }
        }
        streamConfiguration = null;
        renderSize = null;
        previewSize = null;
        keepStream = false;
        if (null != cameraSession) {
            try {
                cameraSession.disconnect();
            } catch (Exception e) {
                VcsLog.errorWithThrowable(TAG, "error!!! close ", e);
            }
        }
        synchronized (this) {
            status = 0;
        }
    }

    /**
     * Called after configure completes and again when the cast session reports ready. Both
     * conditions must hold: keepStream true and previewSize set, with status 2 or 3. Whichever
     * event comes second starts the stream.
     */
    public final void tryFinalize() {
        if (!keepStream || previewSize == null) {
            return;
        }
        synchronized (this) {
            if (status == 0 || status == 1) {
                VcsLog.error(TAG,"tryFinalize error status " + status);
                return;
            }
        }

        ArrayList<GLRenderEngine.SurfaceConfig> surfaceConfigs = new ArrayList<>();
        // keepStream is volatile and is checked again. If a cast event cleared it after the first
        // test, an empty target list is set.
        if (keepStream) {
            GLRenderEngine.SurfaceConfig.Builder builder = new GLRenderEngine.SurfaceConfig.Builder()
                .setSurface(sytaTra.codecSurface)
                .setSize(previewSize);
            builder.glTarget = 1;
            surfaceConfigs.add(new GLRenderEngine.SurfaceConfig(builder));
        }

        // The cast session's encoder surface becomes the render output, sized to previewSize,
        // while the engine's input stays at renderSize.
        renderEngine.setTargets(surfaceConfigs);

        ArrayList<Surface> surfaceList = new ArrayList<>(1);
        // The camera repeats into the surface wrapping streamingTexture, so frames flow camera →
        // texture → frameListener → render engine → codec surface.
        surfaceList.add(streamConfiguration.surface);
        VcsLog.debug(TAG, "tryFinalize");
        try {
            cameraSession.startRepeating(surfaceList);
            synchronized (this) {
                status = 3;
            }
        } catch (Exception e) {
            // On failure status stays 2, so a later tryFinalize can try again.
            ExceptionLogger.logException(e, new StringBuilder("tryFinalize, startRepeating error "), TAG);
        }

    }

    /**
     * If ChannelManager already has a cameraCar channel for the device, its info is posted to
     * CallbackHandler, the handler CarP2PChannelListener also returns. Otherwise a new command
     * channel is requested. Either path ends in P2PChannelCallback, which opens channelDone.
     */
    public final void tryCreateP2PChannel(ConditionVariable channelDone) {
        CameraResultCallback resultCallback = new P2PChannelCallback(channelDone);
        VcsLog.debug(TAG, "tryCreateP2PChannel");
        Channel2 channel = ChannelManager.getInstance().getChannelForUse(deviceId, "cameraCar");
        if (null != channel) {
            CallbackHandler.HANDLER.post(() -> deliverResult(resultCallback, channel));
        } else {
            ChannelConfig config = new ChannelConfig(128, 1, false);
            config.optionVersion = 2;
            ChannelManager.getInstance().createCommandChannel(deviceId, "cameraCar",
                    new CarP2PChannelListener(deviceId, resultCallback), config);
        }
    }

    /**
     * Links channel creation to the waiting configureStreams. A result, even null, starts a fresh
     * SytaTra and then opens channelReady; an error opens it without starting one.
     */
    public final class P2PChannelCallback implements CameraResultCallback {
        public final ConditionVariable channelReady;

        public P2PChannelCallback(ConditionVariable channelReady) {
            this.channelReady = channelReady;
        }

        @Override
        public final void onResult(Object result) {
            // A null result still starts the cast session, with a null address.
            ChannelResult channelResult = (ChannelResult) result;
            String address = null;
            if (null != channelResult) {
                VcsLog.debug(TAG,"p2p onResult success");
                ChannelInfo channelInfo = (ChannelInfo) channelResult.channelInfo;
                if (null != channelInfo) {
                    address = channelInfo.getLocalAddress();
                }
            } else {
                VcsLog.error(TAG,"create p2p channel fail");
            }
            GarvoLorMediaInfo videoParam = CastUtils.createServerMediaInfo(deviceId);
            CastStateListener castStateListener = new CastStateListener();
            // A running session is stopped before it is replaced, so this device holds only one
            // SytaTra at a time.
            if (null != sytaTra) {
                VcsLog.errorWithThrowable(TAG, "!!! SytaTra already has been started: " + sytaTra, new Exception());
                sytaTra.stop();
            }

            sytaTra = new SytaTra(MiVirtualCameraServiceApp.getAppContext(), deviceId);
            String sessionName = deviceId + '/' + cameraId  + '/' + sessionIdCounter.getAndIncrement();
            CastStreamConfig streamConfig = new CastStreamConfig(address, sessionName);
            // One CastStateListener receives both the cast events and the readiness signal.
            sytaTra.callback = castStateListener;
            sytaTra.listener = castStateListener;
            sytaTra.dataSource = streamConfig;
            sytaTra.mediaInfo = CastUtils.createServerMediaInfo(sytaTra.deviceName);
            sytaTra.start();
            VcsLog.debug(TAG, "startSytaTra: " + videoParam.getVideoWidth() + "x" + videoParam.getVideoHeight() + '@' + sytaTra);
            // Opened last so that the thread waiting in configureStreams sees the new sytaTra.
            channelReady.open();
        }

        @Override
        public final void onError(int errorCode, String errorMsg) {
            VcsLog.error(TAG,"p2p onResult error");
            // Releases the waiting configureStreams early instead of letting it run to its 15 s
            // timeout. sytaTra is not replaced here.
            channelReady.open();
            RpcError error = IRpcCamera.ERROR_CONFIGURE_FAIL;
            // Reports the configure-failure code for this device and peer through
            // BaseCameraManager.
            BaseCameraManager.notifyLocalCameraError(deviceId, peerName, error.code, error.message);
        }
    }

    /**
     * The future is completed here for immediate rejections: no camera session, status not 1 (a
     * second configure), any HEIF stream, or a null or empty stream list. Otherwise
     * configureStreams completes it.
     */
    public final void configure(StreamParam[] streams, int width, int height, CompletableFuture completableFuture) {
        if (null == cameraSession) {
            completableFuture.complete(new ConfigureResult(IRpcCamera.ERROR_NO_CAMERA.code, IRpcCamera.ERROR_NO_CAMERA.message));
            return;
        }
        synchronized (this) {
            if (status != 1) {
                VcsLog.info(TAG,"configured twice");
                completableFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CAMERA_STATUS_ERROR.code,
                        IRpcCamera.ERROR_CAMERA_STATUS_ERROR.message));
                return;
            } else if (containsHeif(streams)) {
                VcsLog.info(TAG,"configured contains heif");
                completableFuture.complete(new ConfigureResult(RpcError.INVALID_PARAMS.code,
                        RpcError.INVALID_PARAMS.message));
                return;
            }
        }

        // Channel creation starts before stream setup is posted, so the two proceed together.
        // configureStreams waits on channelReady only after the camera outputs are configured.
        if (null != streams && streams.length > 0) {
            ConditionVariable channelReady = new ConditionVariable(false);
            tryCreateP2PChannel(channelReady);
            LocalCameraHandler.HANDLER.post(
                    () -> configureStreams(streams, width, height, completableFuture, channelReady));
        } else {
            completableFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
        }
    }

    /**
     * On success the cast session's name goes in the ip field, with the port from waitForPort and
     * the encryption key. cameraId must parse as an int, or NumberFormatException escapes.
     */
    public final void completeConfigure(boolean configureDone, CompletableFuture completableFuture) {
        VcsLog.debug(TAG, "configureDone " + configureDone);
        if (configureDone) {
            ConfigureResult configureResult = new ConfigureResult();
            configureResult.cameraId = Integer.parseInt(cameraId);
            configureResult.ip = sytaTra.getSessionName();
            configureResult.port = sytaTra.waitForPort();
            configureResult.encryptKey = sytaTra.getEncryptKey();
            completableFuture.complete(configureResult);
        } else {
            completableFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code, IRpcCamera.ERROR_CONFIGURE_FAIL.message));
        }
    }

    // stream type 4 is HEIF
    public final boolean containsHeif(StreamParam[] streams) {
        // Null streams count as containing no HEIF.
        return streams != null && Arrays.stream(streams).anyMatch(streamParams ->
                4 == streamParams.mStreamType);
    }

    /**
     * True only if every requested param matches some slot by type, width and height. For example,
     * type 2 at 1920x1080 needs a slot of type 2 at that size. An empty array returns true.
     * streamSlots is iterated directly, so it must be non-null.
     */
    public final boolean isStreamConfigured(StreamParam[] params) {
        boolean ok;
        synchronized (this) {
            for (StreamParam param : params) {
                ok = false;
                for (StreamSlot slot : (ArrayList<StreamSlot>)streamSlots) {
                    if (slot.streamType == param.mStreamType
                           && param.mWidth == slot.configuration.width
                            && param.mHeight == slot.configuration.height) {
                        ok = true;
                    }
                }
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on LocalCameraHandler. It picks the render size, builds or reuses the engine, replaces
     * the stream slots and configures one PRIVATE camera output feeding streamingTexture. It then
     * blocks for the P2P callback before completing the future.
     */
    private void configureStreams(StreamParam[] streamParams, int width, int height, CompletableFuture completableFuture, ConditionVariable channelReady) {
        if (null == cameraSession)
        {
            return;
        }
        Size rSize;
        // The render size is the largest-area entry of cameraParams.items; of 1280x720 and
        // 1920x1080 it picks 1920x1080. Ties keep the earlier entry because the comparison is
        // strict. With no items, the low-quality preview size is used.
        if (this.cameraParams.items != null && this.cameraParams.items.size() > 0) {
            rSize = (Size) this.cameraParams.items.get(0);
            for (int i = 1; i < this.cameraParams.items.size(); i++) {
                Size base = (Size) this.cameraParams.items.get(i);
                if (rSize.getWidth() * rSize.getHeight() < base.getWidth() * base.getHeight()) {
                    rSize = base;
                }
            }
        } else {
            rSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
        }

        // An engine built for a different size is released, so a new one is created below at
        // rSize.
        if (renderEngine != null && !rSize.equals(renderSize)) {
            VcsLog.debug(TAG, "initRenderEngine: size changed");
            releaseRenderEngine();
        }
        renderSize = rSize;
        if (renderEngine == null) {
            VcsLog.debug(TAG, "initRenderEngine: create new one");
            renderEngine = new GLRenderEngine();
            // A non-zero crop area is applied. Its bottom may be overridden by the cropBottom
            // system property, and that override is also written back into cameraParams. The rect
            // is copied before it reaches the engine.
            if (cameraParams.cropArea != null && !CropArea.ZERO_CROP_AREA.equals(cameraParams.cropArea)) {
                cameraParams.cropArea.bottom = SystemProperties.getInt("com.xiaomi.vtcamera.cropBottom", cameraParams.cropArea.bottom);
                Rect cropRect = cameraParams.cropArea.toCropRect();
                renderEngine.cropRect = cropRect == null ? null : new Rect(cropRect);
            }
            renderEngine.init(rSize.getWidth(), rSize.getHeight());
            streamingTexture = renderEngine.surfaceTexture;
            VcsLog.debug(TAG, "mStreamingTexture = " + streamingTexture);
            // The buffer size matches rSize so camera frames arrive at the render size; frame
            // callbacks run on the engine's GL handler.
            streamingTexture.setDefaultBufferSize(rSize.getWidth(), rSize.getHeight());
            streamingTexture.setOnFrameAvailableListener(frameListener, renderEngine.glHandler);
        } else {
            VcsLog.debug(TAG, "initRenderEngine: use old one");
        }

        if (streamParams != null && streamParams.length > 0) {
            ArrayList streamSlots = new ArrayList(streamParams.length);
            Size peerSize = null;
            for (StreamParam param : streamParams) {
                int mUsage;
                // Peer stream type maps to usage and format: 1 → RAW_PRIVATE, 2 → YUV_420_888, 3 →
                // JPEG, 4 → HEIC. Any other type gets 0 for both.
                switch (param.mStreamType) {
                    case 1: mUsage = 1; break;
                    case 2: mUsage = 5; break;
                    case 3:
                    case 4: mUsage = 6; break;
                    default: mUsage = 0; break;
                }
                int mFormat;
                switch (param.mStreamType) {
                    case 1: mFormat = ImageFormat.RAW_PRIVATE; break;
                    case 2: mFormat = ImageFormat.YUV_420_888; break;
                    case 3: mFormat = ImageFormat.JPEG; break;
                    case 4: mFormat = ImageFormat.HEIC; break;
                    default: mFormat = 0; break;
                }

                StreamConfiguration.Builder builder = new StreamConfiguration.Builder();
                builder.width = param.mWidth;
                builder.height = param.mHeight;
                builder.usage = mUsage;
                builder.format = mFormat;
                // Slot configurations carry no surface. Only the render output built below is
                // given to the camera.
                builder.surface = null;
                StreamConfiguration config = builder.build();
                StreamSlot slot = new StreamSlot(config, param.mStreamType);
                if (param.mStreamType == 2
                        || param.mStreamType == 3
                        || param.mStreamType == 4) {
                    int format = config.format;
                    if (format == ImageFormat.JPEG || format == ImageFormat.HEIC || format == ImageFormat.YUV_420_888) {
                        // Types 2–4 get a reader at the requested size in RGBA_8888, whatever
                        // their format, holding one image. The listener acquires the latest image
                        // and closes it before another can be taken.
                        slot.imageReader = ImageReader.newInstance(config.width, config.height,
                            PixelFormat.RGBA_8888, 1);
                        slot.imageReader.setOnImageAvailableListener(new ImageSlotListener(slot), ImageHandler.HANDLER);
                    }
                }
                streamSlots.add(slot);
                // The type 1 stream's size becomes previewSize, the codec target size in
                // tryFinalize; with several type 1 streams, the last one wins.
                if (param.mStreamType == 1) {
                    peerSize = param.getStreamSize();
                }
            }
            if (null == peerSize) {
                peerSize = CastUtils.getPreviewSize(CastUtils.lowQuality);
            } else {
                VcsLog.info(TAG, "peer preview size " + peerSize);
            }
            previewSize = peerSize;
            // Old readers are closed and the fully built list is swapped under the lock, the same
            // lock isStreamConfigured and close take.
            synchronized (this) {
                if (null != this.streamSlots && this.streamSlots.size() > 0) {
                    for (StreamSlot slot : (ArrayList<StreamSlot>)this.streamSlots) {
                        if (null != slot.imageReader) {
                            slot.imageReader.close();
                        }
                    }
                    this.streamSlots.clear();
                }
                this.streamSlots = streamSlots;
            }
        }
        StreamConfiguration.Builder builder = new StreamConfiguration.Builder();
        builder.width = rSize.getWidth();
        builder.height = rSize.getHeight();
        // This single output wraps streamingTexture; tryFinalize later repeats on it.
        builder.surface = new Surface(streamingTexture);
        builder.format = ImageFormat.PRIVATE;
        builder.usage = 1;
        StreamConfiguration config = builder.build();
        ArrayList<StreamConfiguration> streamConfigurations = new ArrayList<>(1);
        streamConfigurations.add(config);
        streamConfiguration = config;
        try {
            cameraSession.configureOutputStreams(streamConfigurations);
        } catch (Exception e) {
            VcsLog.error(TAG, "error configureOutputStreams " + e.getMessage());
            completableFuture.complete(new ConfigureResult(IRpcCamera.ERROR_CONFIGURE_FAIL.code,
                    IRpcCamera.ERROR_CONFIGURE_FAIL.message));
            return;
        }
        // Blocks this handler until P2PChannelCallback opens channelReady, for up to 15 s. Once
        // opened, by a result or an error, status becomes 2 and success depends on whether a
        // sytaTra exists. tryFinalize streams only if the cast is already ready; otherwise onReady
        // triggers it. On timeout status stays 1.
        if (channelReady.block(15000L)) {
            VcsLog.error(TAG, "waiting p2p channel done");
            synchronized (this) {
                status = 2;
            }
            completeConfigure(sytaTra != null, completableFuture);
            tryFinalize();
        } else {
            VcsLog.error(TAG,"error!!! waiting p2p channel timeout");
            completeConfigure(false, completableFuture);
        }
    }

    /**
     * One requested stream: its configuration, its peer stream type, and for types 2–4 an
     * ImageReader that receives captured frames.
     */
    public static final class StreamSlot {
        public StreamConfiguration configuration;
        public ImageReader imageReader;
        public int streamType;

        public StreamSlot(StreamConfiguration configuration, int streamType) {
            this.configuration = configuration;
            this.streamType = streamType;
        }
    }
    /**
     * The engine gets enableBlur, then waitForIdle, then quit; the texture is released after it.
     * Both fields are nulled, so configureStreams creates new ones.
     */
    public final void releaseRenderEngine() {
        if (null != renderEngine) {
            renderEngine.enableBlur();
            renderEngine.waitForIdle();
            renderEngine.quit();
            renderEngine = null;
        }

        if (null != streamingTexture) {
            streamingTexture.release();
            streamingTexture = null;
        }
    }

    /**
     * Runs on ImageHandler. It converts each RGBA image to a Bitmap of the slot's size, compresses
     * it to JPEG at quality 80, and sends it to the peer under a generated .JPEG name. The finally
     * block closes the image and recycles the bitmap even when a step throws.
     */
    public final class ImageSlotListener implements ImageReader.OnImageAvailableListener {
        public StreamSlot slot;
        public ImageSlotListener(StreamSlot slot) {
            this.slot = slot;
        }

        @Override
        public final void onImageAvailable(ImageReader imageReader) {
            Image img = imageReader.acquireLatestImage();
            VcsLog.logContinuous(TAG, "onImageAvailable");
            if (null == img) {
                VcsLog.warn(TAG, "onImageAvailable: image is null");
                return;
            }

            Bitmap bitmap = null;
            try {
                // copyPixelsFromBuffer needs at least width×height×4 bytes; a 1920x1080 slot needs
                // 8,294,400.
                byte[] argbBytes = ImageUtils.imageToByteArray(img);
                bitmap = Bitmap.createBitmap(slot.configuration.width, slot.configuration.height,
                        Bitmap.Config.ARGB_8888);

                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argbBytes));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] sendBuf = stream.toByteArray();

                String fileName = SaveUtil.createImageFileName() + ".JPEG";
                BaseCameraManager.sendImage(sendBuf, deviceId, fileName);
            } finally {
                img.close();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Readiness sets keepStream and calls tryFinalize through LocalCameraHandler, where
     * configureStreams also runs. Any cast event clears keepStream, after which tryFinalize
     * returns early.
     */
    public final class CastStateListener implements CastListener, CastReadyListener
    {
        @Override
        public final void onReady() {
            HandlerUtil.runOrPost(this::markReadyAndFinalize, LocalCameraHandler.HANDLER);
        }

        @Override
        public final void onCastEvent(int event, int data) {
            // The event code and data are ignored; every event stops keepStream.
            setKeepStream(IpCameraDevice.this, false);
        }

        private void markReadyAndFinalize()
        {
            setKeepStream(IpCameraDevice.this, true);
            tryFinalize();
        }
    }

    /**
     * Forwards a created channel's info, or the failure code, to the result callback. Failure or
     * release of a channel for this listener's peer also reports the camera closed to
     * IpCameraManager.
     */
    public static final class CarP2PChannelListener implements ChannelEventListener {
        public final String peerId;
        public final CameraResultCallback resultCallback;
        public CarP2PChannelListener(String peerId, CameraResultCallback callback) {
            this.peerId = peerId;
            this.resultCallback = callback;
        }

        @Override
        public final void confirmChannel(ContinuityChannelManager continuityChannelManager, String deviceId, String channelPeerRole, int channelId, int channelType) {
            continuityChannelManager.confirmChannel(channelId, 0);
        }

        @Override
        public final Handler getCallbackHandler() {
            return CallbackHandler.HANDLER;
        }

        @Override
        public final void onChannelCreateFailed(String deviceId, String channelPeerRole, int channelType, int code, boolean reuse) {
            VcsLog.debug("CarP2PChannelListener", "p2p channel create failed");
            resultCallback.onError(code, "p2p channel create failed");
            if (deviceId.equals(peerId)) {
                IpCameraManager.getInstance().onCameraClosed(deviceId);
            }
        }

        @Override
        public final void onChannelCreateSuccess(Channel2 channelInstance, int code) {
            VcsLog.debug("CarP2PChannelListener", "p2p channel create success");
            resultCallback.onResult(channelInstance.info);
        }

        @Override
        public final void onChannelReceived(Channel2 channelInstance, ChannelPayload payload) {
            VcsLog.debug("CarP2PChannelListener", "p2p channel received");
        }

        @Override
        public final void onChannelReleased(String deviceId, String channelPeerRole, int channelType, int code,  boolean reuse) {
            VcsLog.debug("CarP2PChannelListener", "P2P channel released");
            if (deviceId.equals(peerId)) {
                IpCameraManager.getInstance().onCameraClosed(deviceId);
            }
        }
    }

}
