/*
 * Serves the IVirtualCamera binder interface for one client camera session, turning each incoming
 * call into a numbered message for a VirtualCamera2Controller that is created and started in the
 * constructor and stopped by close(). Output streams are kept in mOutputStreams keyed by surface
 * id. configureOutputStreams rebuilds that map, and startRepeating and startCapture later look
 * requested surfaces up in it, so a surface must be configured before those calls can forward it.
 * Surfaces whose usecase is not preview, preview callback or video are connected through
 * SurfaceUtils on configuration and disconnected when the map is reset or the camera closes.
 * notifyCallback goes the other way, turning message codes into EventDesc events for the client
 * callback.
 */
package com.xiaomi.vtcamera.injection;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.xiaomi.camera.companion.util.SurfaceUtils;
import com.xiaomi.vtcamera.cloud.bean2.SessionCloudInfo;
import com.xiaomi.vtcamera.ConcatLogHelper;
import com.xiaomi.vtcamera.utils.RecyclableMessage;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vendor.xiaomi.hardware.camera.synthetic.CameraMetadata;
import vendor.xiaomi.hardware.camera.synthetic.EventDesc;
import vendor.xiaomi.hardware.camera.synthetic.IVirtualCamera;
import vendor.xiaomi.hardware.camera.synthetic.IVirtualCameraCallback;
import vendor.xiaomi.hardware.camera.synthetic.OutputConfiguration;

public class VirtualCamera2 extends IVirtualCamera.Stub {

    /**
     * Bundle key under which callers pass a compose-layout int array to notifyCallback.
     */
    public static final String BUNDLE_KEY_COMPOSE_LAYOUT = "compose_layout";
    /**
     * A HashMap, so iteration, and with it the order of the stream lists sent to the controller,
     * follows hash order rather than configuration order.
     */
    private final Map<Long /* surfaceId */, StreamConfiguration> mOutputStreams = new HashMap<>();
    private static final String TAG = "VirtualCamera2";
    public final IVirtualCameraCallback mVirtualCameraCallback;
    public final String mCameraId;
    public final int mCameraFacing;
    public final int mCameraOrientation;
    public int mDisplayOrientation;
    /**
     * Last string accepted by setParameters; cleared on close.
     */
    private String mCameraParameters;
    public final String mPackageName;

    public final String mActivityName;

    public final int mClientUid;
    public final int mClientPid;
    public SessionCloudInfo mSessionCloudInfo;

    private final VirtualCamera2Controller mVirtualCameraController;

    public VirtualCamera2(
        Context context,
        IVirtualCameraCallback virtualCameraCallback,
        String cameraId,
        int cameraFacing,
        int cameraOrientation,
        String packageName,
        String activityName,
        int clientUid,
        int clientPid,
        SessionCloudInfo sessionCloudInfo) {
        mVirtualCameraCallback = virtualCameraCallback;

        mCameraId = cameraId;
        mCameraFacing = cameraFacing;
        mCameraOrientation = cameraOrientation;
        mCameraParameters = null;
        mPackageName = packageName;
        mActivityName = activityName;
        mClientUid = clientUid;
        mClientPid = clientPid;
        mSessionCloudInfo = sessionCloudInfo;

        VcsLog.debug(TAG, "VirtualCamera2 created: id = " + cameraId + ", facing = " + cameraFacing + ", orientation = " + cameraOrientation);

        // The controller receives this instance and is started here, so any later call can hand
        // messages to it.
        mVirtualCameraController = new VirtualCamera2Controller(context, VirtualCamera2.this);
        mVirtualCameraController.start();
    }

    @Override
    public void autoFocus() {
        VcsLog.debug(TAG, "autoFocus");
        // Each call hands the controller its own fixed message code, here with no payload.
        mVirtualCameraController.sendMessage(49161);
    }

    @Override
    public void cancelAutoFocus() {
        VcsLog.debug(TAG, "cancelAutoFocus");
        mVirtualCameraController.sendMessage(49162);
    }

    @Override
    public void close() {
        VcsLog.debug(TAG, "disconnect");

        // Clearing the parameters first means a later setParameters with the same string is
        // forwarded again; the controller stops before the surfaces are disconnected.
        mCameraParameters = null;

        mVirtualCameraController.stop();

        disconnectSurfaces();
    }

    @Override
    public void configureOutputStreams(OutputConfiguration[] configs) {

        VcsLog.debug(TAG, "configureOutputStreams: E");
        // The earlier configuration is torn down first: its connected surfaces are disconnected
        // and the map is cleared, so new configs replace the current set rather than adding to it.
        disconnectSurfaces();

        for (int i = 0, c = configs.length; i < c; i++) {

            final StreamConfiguration stream = new StreamConfiguration(configs[i]);
            // Streams with a null surface, a size below 1x1, format 0 or an unknown usecase are
            // skipped before any id is read.
            if (!stream.isValid) {
                VcsLog.debug(TAG, "configureOutputStreams: invalid stream " + stream);
                continue;
            }

            try {
                // The surface id becomes the map key; if it cannot be read the stream is dropped.
                stream.setId(SurfaceUtils.getSurfaceId(stream.surface()));
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "failed to get surface id", e);
                continue;
            }

            try {
                // Only non-renderable usecases are connected, which matches disconnectSurfaces
                // disconnecting only those; a failed connect drops the stream.
                if (!stream.isRenderable) {
                    SurfaceUtils.connectSurface(stream.surface());
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "failed to connect surface", e);
                continue;
            }

            VcsLog.debug(TAG, "stream[" + i + "] = {");
            VcsLog.debug(TAG, "  id      : " + String.format("0x%x", stream.getId()));
            VcsLog.debug(TAG, "  surface : " + stream.surface());
            VcsLog.debug(TAG, "  size    : " + stream.width() + "x" + stream.height());
            VcsLog.debug(TAG, "  format  : " + stream.format());
            VcsLog.debug(TAG, "  usage   : " + stream.usage());
            VcsLog.debug(TAG, "}");

            VcsLog.debug(TAG, "surface connect required : " + !stream.isRenderable);

            // Streams that share a surface id keep only the last one put.
            mOutputStreams.put(stream.getId(), stream);
        }

        // The controller receives the whole surviving set, possibly empty, in map order.
        List<StreamConfiguration> requestedStreams = getRequestedOutputStreams();
        mVirtualCameraController.sendMessage(49154, requestedStreams);

        VcsLog.debug(TAG, "configureOutputStreams: X");
    }

    /**
     * Fixed hash and version values answer the versioned-interface queries of the stub.
     */
    @Override
    public String getInterfaceHash() {
        VcsLog.debug(TAG, "getInterfaceHash");
        return "a9adc6dfac8563839d9c2abe372030eb1e4fb930";
    }

    @Override
    public int getInterfaceVersion() {
        VcsLog.debug(TAG, "getInterfaceVersion");
        return 1;
    }

    @Override
    public String getLastestCameraParameters() {
        return mCameraParameters;
    }

    @Override
    public String getParameters(String params) {
        return params;
    }

    /**
     * Builds a new list of every configured stream in map iteration order, logging each; changing
     * the list does not touch the map.
     */
    public List<StreamConfiguration> getRequestedOutputStreams() {

        ArrayList<StreamConfiguration> surfaces = new ArrayList<>();
        int index = 0;
        for (Map.Entry<Long, StreamConfiguration> entry : mOutputStreams.entrySet()) {
            StreamConfiguration stream = entry.getValue();

            VcsLog.debug(TAG, "stream[" + index + "] = {");
            VcsLog.debug(TAG, "  id      : " + String.format("0x%x", stream.getId()));
            VcsLog.debug(TAG, "  surface : " + stream.surface());
            VcsLog.debug(TAG, "  size    : " + stream.width() + "x" + stream.height());
            VcsLog.debug(TAG, "  format  : " + stream.format());
            VcsLog.debug(TAG, "  usage   : " + stream.usage());
            VcsLog.debug(TAG, "}");

            surfaces.add(entry.getValue());
            index++;
        }

        return surfaces;
    }

    @Override
    public void notifyCallback(int msgType, int ext1, int ext2, Bundle extra) {
        // With no callback, every message is dropped before any event is built.
        if (mVirtualCameraCallback == null) {
            return;
        }

        ConcatLogHelper.log("notifyCallback: ", msgType, TAG);

        // Each handled type builds an EventDesc whose deviceId is this object's hash code as text;
        // if the event is still null at the end, nothing is sent.
        EventDesc event = null;
        switch (msgType) {
            case Constants.CAMERA_MSG_CHANGE_LAYOUT:
                event = new EventDesc();
                event.deviceId = String.valueOf(this.hashCode());
                event.type = 6; // layout change
                // The caller's layout array is used as it is; without one the payload is a single
                // record, stream 1 over 0..1000 on both axes, the same values as
                // StreamLayoutResolver's full-fill record.
                if (extra != null && extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT) != null) {
                    event.payload = extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT);
                } else
                    event.payload = new int[]{1, 0, 0, 0, 1000, 1000};
                break;
            case Constants.CAMERA_MSG_CHANGE_STREAM:
                // An ext1 of 1 sends a type 0 event carrying a layout, an ext1 of 0 sends a type 1
                // event with an empty payload, and any other ext1 sends nothing.
                if (ext1 == 1) {
                    event = new EventDesc();
                    event.deviceId = String.valueOf(this.hashCode());
                    event.type = 0;
                    if (extra != null && extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT) != null) {
                        VcsLog.error(TAG, "notifyCallback stream payload " + extra);
                        event.payload = extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT);
                    } else
                        event.payload = new int[]{1, 0, 0, 0, 1000, 1000};
                } else if (ext1 == 0) {
                    event = new EventDesc();
                    event.deviceId = String.valueOf(this.hashCode());
                    event.type = 1;
                    event.payload = new int[0];
                }
                break;
            case Constants.CAMERA_MSG_CHANGE_DEVICE_ORIENTATION:
                event = new EventDesc();
                event.deviceId = String.valueOf(this.hashCode());
                event.type = 7; // device orientation change
                // The payload holds only the new orientation, taken from ext1.
                event.payload = new int[]{ext1};
                break;
            // A progress message is reported as a layout change, with the same payload rules as
            // CAMERA_MSG_CHANGE_LAYOUT.
            case Constants.CAMERA_PROGRESS:
                event = new EventDesc();
                event.deviceId = String.valueOf(this.hashCode());
                event.type = 6; // layout change
                if (extra != null && extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT) != null) {
                    VcsLog.error(TAG, "notifyCallback layout change " + extra);
                    event.payload = extra.getIntArray(BUNDLE_KEY_COMPOSE_LAYOUT);
                } else
                    event.payload = new int[]{1, 0, 0, 0, 1000, 1000};
                break;
            default:
                VcsLog.warnFormat(TAG, "unknown camera message type: %d", msgType);
                event = null;
                break;
        }

        if (event == null) {
            return;
        }
        // A failing callback is only logged, so the error never reaches the caller of
        // notifyCallback.
        try {
            mVirtualCameraCallback.notify(event);
        } catch (Exception e) {
            VcsLog.errorWithThrowable(TAG, "Client has died", e);
        }
    }

    @Override
    public Bundle sendCommand(int command, int arg1, int arg2, Bundle extra) {
        // The command and both args travel in a pooled message under code 49155; extra is not
        // read, and the empty bundle is returned whatever the command.
        RecyclableMessage message = RecyclableMessage.obtain();
        message.what = command;
        message.arg1 = arg1;
        message.arg2 = arg2;
        mVirtualCameraController.sendMessage(49155, message);

        return Bundle.EMPTY;
    }

    @Override
    public void setCameraParameters(int version, CameraMetadata metadata) {
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        ConcatLogHelper.log("setDisplayOrientation: ", degrees, TAG);
        // The orientation is stored in the public field before it is forwarded to the controller.
        mDisplayOrientation = degrees;

        mVirtualCameraController.sendMessage(49156, degrees);
    }

    @Override
    public void setParameters(String params) {
        // Null, empty and repeated strings are ignored, so the controller sees only changes;
        // sending "a", "a", "b" forwards "a" and then "b".
        if (params == null || params.isEmpty()) {
            return;
        }

        if (params.equals(mCameraParameters)) {
            return;
        }

        mCameraParameters = params;
        mVirtualCameraController.sendMessage(49158, params);
    }

    @Override
    public void startCapture(Surface[] surfaces) {

        VcsLog.debug(TAG, "startCapture: E");
        ArrayList<StreamConfiguration> surfaces2 = new ArrayList<>();
        int index = 0;
        // Each given surface is matched by id against the configured streams; an unconfigured
        // surface adds nothing, and one whose id cannot be read is logged and skipped while the
        // rest continue.
        for (Surface surface : surfaces) {
            try {
                long surfaceId = SurfaceUtils.getSurfaceId(surface);
                // Keys are unique, so each surface adds at most one stream, but passing the same
                // surface twice adds its stream twice.
                for (Map.Entry<Long, StreamConfiguration> entry : mOutputStreams.entrySet()) {
                    if (surfaceId != entry.getKey()) {
                        continue;
                    }

                    StreamConfiguration stream = entry.getValue();
                    VcsLog.debug(TAG, "stream[" + index + "] = {");
                    VcsLog.debug(TAG, "  id      : " + String.format("0x%x", stream.getId()));
                    VcsLog.debug(TAG, "  surface : " + stream.surface());
                    VcsLog.debug(TAG, "  size    : " + stream.width() + "x" + stream.height());
                    VcsLog.debug(TAG, "  format  : " + stream.format());
                    VcsLog.debug(TAG, "  usage   : " + stream.usage());
                    VcsLog.debug(TAG, "}");

                    surfaces2.add(entry.getValue());
                    index++;
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "surface can't be used for still capturing", e);
            }
        }
        // The list is sent even when nothing matched and it is empty.
        mVirtualCameraController.sendMessage(49163, surfaces2);

        VcsLog.debug(TAG, "startCapture: X");

    }

    @Override
    public void startRepeating(Surface[] surfaces) {
        VcsLog.debug(TAG, "startRepeating: E");
        ArrayList<StreamConfiguration> surfaces2 = new ArrayList<>();
        int index = 0;
        // Matches surfaces the same way as startCapture, but sends the list under a different
        // message code.
        for (Surface surface : surfaces) {
            try {
                long surfaceId = SurfaceUtils.getSurfaceId(surface);
                for (Map.Entry<Long, StreamConfiguration> entry : mOutputStreams.entrySet()) {
                    if (surfaceId != entry.getKey()) {
                        continue;
                    }

                    StreamConfiguration stream = entry.getValue();
                    VcsLog.debug(TAG, "stream[" + index + "] =  {");
                    VcsLog.debug(TAG, "  id      : " + String.format("0x%x", stream.getId()));
                    VcsLog.debug(TAG, "  surface : " + stream.surface());
                    VcsLog.debug(TAG, "  size    : " + stream.width() + "x" + stream.height());
                    VcsLog.debug(TAG, "  format  : " + stream.format());
                    VcsLog.debug(TAG, "  usage   : " + stream.usage());
                    VcsLog.debug(TAG, "}");

                    surfaces2.add(entry.getValue());
                    index++;
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "surface can't be used for repeating capturing", e);
            }
        }
        mVirtualCameraController.sendMessage(49159, surfaces2);
        VcsLog.debug(TAG, "startRepeating: X");
    }

    @Override
    public void stopRepeating() {
        VcsLog.debug(TAG, "stopRepeating");
        mVirtualCameraController.sendMessage(49160);
    }

    /**
     * Disconnects each valid non-renderable stream, counting only those in the log index, then
     * empties the map whatever happened; a failed disconnect is logged and does not stop the
     * others.
     */
    private void disconnectSurfaces() {

        VcsLog.debug(TAG, "disconnectSurfaces: E");
        int streamId = 0;
        for (Map.Entry<Long, StreamConfiguration> entry : mOutputStreams.entrySet()) {
            StreamConfiguration stream = entry.getValue();
            if (!stream.isValid) {
                continue;
            }

            if (stream.isRenderable) {
                continue;
            }

            try {
                VcsLog.debug(TAG, "stream[" + streamId + "] = {");
                VcsLog.debug(TAG, "  id      : " + String.format("0x%x", stream.getId()));
                VcsLog.debug(TAG, "  surface : " + stream.surface());
                VcsLog.debug(TAG, "  size    : " + stream.width() + "x" + stream.height());
                VcsLog.debug(TAG, "  format  : " + stream.format());
                VcsLog.debug(TAG, "  usage   : " + stream.usage());
                VcsLog.debug(TAG, "}");

                SurfaceUtils.disconnectSurface(stream.surface());
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "try to disconnect surface failed", e);
            }

            streamId++;
        }

        mOutputStreams.clear();
        VcsLog.debug(TAG, "disconnectSurfaces: X");
    }

    /**
     * Wraps one OutputConfiguration, exposes its fields, and decides once, at construction,
     * whether it is valid and whether it is renderable.
     */
    public static class StreamConfiguration {
        public static final int STREAM_USECASE_UNKNOWN = -1;
        public static final int STREAM_USECASE_PREVIEW = 0;
        public static final int STREAM_USECASE_PREVIEW_CALLBACK = 1;
        public static final int STREAM_USECASE_VIDEO = 2;
        public static final int STREAM_USECASE_VIDEO_SNAPSHOT = 3;
        public static final int STREAM_USECASE_PICTURE = 4;
        public static final int STREAM_USECASE_PICTURE_COMPRESSED = 5;

        public final boolean isValid;
        public final boolean isRenderable;
        private final OutputConfiguration stream;
        /**
         * Surface id assigned by configureOutputStreams; it is 0 until setId is called.
         */
        private long id = 0;
        public StreamConfiguration(OutputConfiguration stream) {
            this.stream = stream;

            // Both flags are fixed here, so later changes to the wrapped configuration's fields
            // are not reflected in them.
            isValid = isStreamValid();
            isRenderable = isStreamRenderable();
        }

        public int format() {
            return stream.format;
        }

        public long getId() {
            return id;
        }

        public int height() {
            return stream.height;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Surface surface() {
            return stream.surface;
        }

        @NonNull
        @Override
        public String toString() {
            return "";
        }

        /**
         * Returns the usecase, which the checks compare against the STREAM_USECASE values.
         */
        public int usage() {
            return stream.usecase;
        }

        public int width() {
            return stream.width;
        }

        /**
         * Preview, preview callback and video usecases count as renderable; VirtualCamera2 never
         * connects or disconnects surfaces for such streams.
         */
        private boolean isStreamRenderable() {
            return (usage() == STREAM_USECASE_PREVIEW)
                || (usage() == STREAM_USECASE_PREVIEW_CALLBACK)
                || (usage() == STREAM_USECASE_VIDEO);
        }

        /**
         * Requires a surface, a size of at least 1x1, a nonzero format and a usecase other than
         * unknown.
         */
        private boolean isStreamValid() {
            return stream != null
                && surface() != null
                && width() >= 1
                && height() >= 1
                && format() != 0
                && usage() != STREAM_USECASE_UNKNOWN;
        }
    }
}
