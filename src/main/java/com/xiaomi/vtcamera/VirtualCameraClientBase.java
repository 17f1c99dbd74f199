/*
 * Binder implementation of IVirtualCamera for one client app: each incoming call becomes a message
 * to a VirtualCameraController that the constructor creates and starts. It keeps a map from
 * surface id to StreamEntry for the configured output streams. configureOutputStreams rebuilds
 * that map, startCapture and startRepeating look up the client's Surfaces in it by id, and
 * disconnect stops the controller and then empties it. Surfaces are only found after
 * configureOutputStreams has stored them, so a start call made before configuring sends an empty
 * list. Events go back to the client through notifyCallback.
 */
package com.xiaomi.vtcamera;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Surface;

import com.xiaomi.camera.companion.IVirtualCamera;
import com.xiaomi.camera.companion.IVirtualCameraClient;
import com.xiaomi.camera.companion.util.SurfaceUtils;
import com.xiaomi.vtcamera.utils.RecyclableMessage;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VirtualCameraClientBase extends IVirtualCamera.Stub {

    private static final String TAG = "VirtualCamera";
    public final String mCameraId;
    public final int mCameraFacing;
    public final int mCameraOrientation;
    public final String mPackageName;
    public final IVirtualCameraClient mVirtualCameraClient;
    public final int mClientUid;
    private final VirtualCameraController mVirtualCameraController;
    /**
     * Keyed by SurfaceUtils surface id and holding only valid entries whose id lookup and connect
     * step succeeded. HashMap iteration order is unspecified, so loops over it do not follow
     * configuration order.
     */
    private final Map<Long, StreamEntry> mOutputStreams;
    public String mActivityName;
    public int mClientPid;
    public int mDisplayOrientation;
    /**
     * The last parameter string forwarded, used to drop repeats. It is reset on disconnect so the
     * same string is forwarded again afterwards.
     */
    private String mCameraParameters;

    public VirtualCameraClientBase(Context context, IVirtualCameraClient client, String id, int facing,
            int orientation, String pkgName, String activityName, int uid, int pid) {
        mOutputStreams = new HashMap<>();
        mVirtualCameraClient = client;
        mCameraId = id;
        mCameraFacing = facing;
        mCameraOrientation = orientation;
        mCameraParameters = null;

        mPackageName = pkgName;
        mActivityName = activityName;
        mClientUid = uid;
        mClientPid = pid;
        VcsLog.debug(TAG, "VirtualCamera created: id = " + id
                + ", facing = " + facing
                + ", orientation = " + orientation
                + ", activityName = " + activityName
                + ", mClientPkgName = " + pkgName);
        // The controller gets a reference to this client and is started before the constructor
        // returns, one per client object.
        mVirtualCameraController = new VirtualCameraController(context, this);
        mVirtualCameraController.start();
    }

    /**
     * Disconnects only surfaces this class connected itself (valid and not alreadyConnected) and
     * leaves ones the client connected. A failure is logged and the loop goes on, and the map is
     * cleared in every case; counter counts only the surfaces it tried.
     */
    private void disconnectSurfaces() {
        VcsLog.debug(TAG, "disconnectSurfaces: E");
        int counter = 0;
        for (Map.Entry<Long, StreamEntry> entry : mOutputStreams.entrySet()) {
            StreamEntry streamEntry = entry.getValue();
            StreamConfiguration streamConfiguration = streamEntry.streamConfiguration;
            if (streamEntry.valid && !streamEntry.alreadyConnected) {
                try {
                    StreamConfiguration config = streamConfiguration;
                    VcsLog.debug(TAG, "stream[" + counter + "] = {");
                    VcsLog.debug(TAG, "  id      : " + String.format("0x%x", config.getId()));
                    VcsLog.debug(TAG, "  surface : " + config.surface());
                    VcsLog.debug(TAG, "  size    : " + config.width() + "x" + config.height());
                    VcsLog.debug(TAG, "  format  : " + config.format());
                    VcsLog.debug(TAG, "  usage   : " + config.usage());
                    VcsLog.debug(TAG, "}");
                    SurfaceUtils.disconnectSurface(streamConfiguration.surface());
                } catch (Exception e) {
                    VcsLog.warnWithThrowable(TAG, "try to disconnect surface failed", e);
                }
                counter++;
            }
        }
        mOutputStreams.clear();
        VcsLog.debug(TAG, "disconnectSurfaces: X");
    }

    public void autoFocus() {
        VcsLog.debug(TAG, "autoFocus");
        mVirtualCameraController.sendMessage(49161);
    }

    public void cancelAutoFocus() {
        VcsLog.debug(TAG, "cancelAutoFocus");
        mVirtualCameraController.sendMessage(49162);
    }

    public void configureOutputStreams(List<StreamConfiguration> streamConfigurations) {
        VcsLog.debug(TAG, "configureOutputStreams: E");
        // Each reconfiguration starts from an empty map, with earlier surfaces disconnected before
        // new ones are connected.
        disconnectSurfaces();
        int size = streamConfigurations.size();
        for (int i = 0; i < size; i++) {
            StreamConfiguration config = streamConfigurations.get(i);
            StreamEntry entry = new StreamEntry(config);
            // A skipped entry is left out of the map but is still in the list forwarded to the
            // controller at the end.
            if (!entry.valid) {
                VcsLog.debug(TAG, "configureOutputStreams: invalid stream " + config);
            } else {
                try {
                    // The id is written into the caller's config object itself. If the lookup
                    // throws, the stream is skipped before anything is connected.
                    config.setId(SurfaceUtils.getSurfaceId(config.surface()));
                } catch (Exception e) {
                    VcsLog.warnWithThrowable(TAG, "failed to get surface id", e);
                    continue;
                }
                try {
                    // Surfaces with usage 1, 2 or 3 are not connected here, and disconnectSurfaces
                    // will not disconnect them.
                    if (!entry.alreadyConnected) {
                        SurfaceUtils.connectSurface(config.surface());
                    }
                } catch (Exception e2) {
                    VcsLog.warnWithThrowable(TAG, "failed to connect surface", e2);
                    continue;
                }
                VcsLog.debug(TAG, "stream[" + i + "] = {");
                VcsLog.debug(TAG, "  id      : " + String.format("0x%x", config.getId()));
                VcsLog.debug(TAG, "  surface : " + config.surface());
                VcsLog.debug(TAG, "  size    : " + config.width() + "x" + config.height());
                VcsLog.debug(TAG, "  format  : " + config.format());
                VcsLog.debug(TAG, "  usage   : " + config.usage());
                VcsLog.debug(TAG, "}");
                VcsLog.debug(TAG, "surface connect required : " + !entry.alreadyConnected);
                // If two configs share a surface id, the later one replaces the earlier in the
                // map.
                mOutputStreams.put(config.getId(), entry);
            }
        }
        // The whole input list goes to the controller, including invalid or failed configurations.
        mVirtualCameraController.sendMessage(49154, streamConfigurations);
        VcsLog.debug(TAG, "configureOutputStreams: X");
    }

    public void disconnect() {
        VcsLog.debug(TAG, "disconnect");
        mCameraParameters = null;
        // The controller is stopped before surfaces are disconnected and the map cleared.
        mVirtualCameraController.stop();
        disconnectSurfaces();
    }

    /**
     * Returns its argument unchanged.
     */
    public String getParameters(String s) {
        return s;
    }

    /**
     * Lists every stored stream in map iteration order, logging each one.
     */
    public List<StreamConfiguration> getRequestedOutputStreams() {
        ArrayList<StreamConfiguration> arrayList = new ArrayList<>();
        int counter = 0;
        for (Map.Entry<Long, StreamEntry> entry : mOutputStreams.entrySet()) {
            StreamEntry streamEntry = entry.getValue();
            StreamConfiguration streamConfiguration = streamEntry.streamConfiguration;
            StreamConfiguration config = streamEntry.streamConfiguration;
            VcsLog.debug(TAG, "stream[" + counter + "] = {");
            VcsLog.debug(TAG, "  id      : " + String.format("0x%x", config.getId()));
            VcsLog.debug(TAG, "  surface : " + config.surface());
            VcsLog.debug(TAG, "  size    : " + config.width() + "x" + config.height());
            VcsLog.debug(TAG, "  format  : " + config.format());
            VcsLog.debug(TAG, "  usage   : " + config.usage());
            VcsLog.debug(TAG, "}");
            arrayList.add(streamConfiguration);
            counter++;
        }
        return arrayList;
    }

    public void notifyCallback(int msgType, int data1, int data2, Bundle data) {
        // With no client nothing is sent; a RemoteException means the client process is gone and
        // is logged, not rethrown.
        if (mVirtualCameraClient != null) {
            try {
                VcsLog.debug(TAG, "notifyCallback: " + msgType);
                mVirtualCameraClient.notifyCallback(msgType, data1, data2, data);
            } catch (RemoteException e) {
                VcsLog.debugSpecialLayer(TAG, "Client has died", e);
            }
        }
    }

    public Bundle sendCommand(int cmd, int arg1, int arg2, Bundle data) {
        // Only cmd, arg1 and arg2 reach the controller; the data Bundle is not forwarded. The
        // method returns Bundle.EMPTY at once without waiting for a result.
        RecyclableMessage msg = RecyclableMessage.obtain();
        msg.what = cmd;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mVirtualCameraController.sendMessage(49155, msg);
        return Bundle.EMPTY;
    }

    public void setDisplayOrientation(int degree) {
        ConcatLogHelper.log("setDisplayOrientation: ", degree, TAG);
        mDisplayOrientation = degree;
        mVirtualCameraController.sendMessage(49156, degree);
    }

    public void setParameters(String parameters) {
        // Null, empty or unchanged strings are dropped; calling with "a" twice posts a single
        // message.
        if (parameters == null || parameters.isEmpty() || parameters.equals(mCameraParameters)) {
            return;
        }
        mCameraParameters = parameters;
        mVirtualCameraController.sendMessage(49158, parameters);
    }

    /**
     * Each Surface is matched by id against the configured map. Unknown surfaces are dropped, and
     * a failed id lookup is logged and skipped. The message is posted even when no surface
     * matched, carrying an empty list.
     */
    public void startCapture(List<Surface> surfaceList) {
        VcsLog.debug(TAG, "startCapture: E");
        ArrayList arrayList = new ArrayList();

        int i = 0;
        for (Surface surface : surfaceList) {
            try {
                long id = SurfaceUtils.getSurfaceId(surface);
                for (Map.Entry<Long, StreamEntry> entry : mOutputStreams.entrySet()) {
                    if (id == entry.getKey().longValue()) {
                        StreamConfiguration config = entry.getValue().streamConfiguration;
                        VcsLog.debug(TAG, "stream[" + i + "] = {");
                        VcsLog.debug(TAG, "  id      : " + String.format("0x%x", config.getId()));
                        VcsLog.debug(TAG, "  surface : " + config.surface());
                        VcsLog.debug(TAG, "  size    : " + config.width() + "x" + config.height());
                        VcsLog.debug(TAG, "  format  : " + config.format());
                        VcsLog.debug(TAG, "  usage   : " + config.usage());
                        VcsLog.debug(TAG, "}");
                        arrayList.add(entry.getValue().streamConfiguration);
                        i++;
                        break;
                    }
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "surface can't be used for still capturing", e);
            }
        }
        mVirtualCameraController.sendMessage(49163, arrayList);
        VcsLog.debug(TAG, "startCapture: X");
    }

    /**
     * Same matching as startCapture, but the resulting list is posted as a repeating request.
     */
    public void startRepeating(List<Surface> surfaceList) {
        VcsLog.debug(TAG, "startRepeating: E");
        ArrayList arrayList = new ArrayList();

        int i = 0;
        for (Surface surface : surfaceList) {
            try {
                long id = SurfaceUtils.getSurfaceId(surface);
                for (Map.Entry<Long, StreamEntry> entry : mOutputStreams.entrySet()) {
                    if (id == entry.getKey().longValue()) {
                        StreamConfiguration config = entry.getValue().streamConfiguration;
                        VcsLog.debug(TAG, "stream[" + i + "] =  {");
                        VcsLog.debug(TAG, "  id      : " + String.format("0x%x", config.getId()));
                        VcsLog.debug(TAG, "  surface : " + config.surface());
                        VcsLog.debug(TAG, "  size    : " + config.width() + "x" + config.height());
                        VcsLog.debug(TAG, "  format  : " + config.format());
                        VcsLog.debug(TAG, "  usage   : " + config.usage());
                        VcsLog.debug(TAG, "}");
                        arrayList.add(entry.getValue().streamConfiguration);
                        i++;
                        break;
                    }
                }
            } catch (Exception e) {
                VcsLog.warnWithThrowable(TAG, "surface can't be used for repeating capturing", e);
            }
        }
        mVirtualCameraController.sendMessage(49159, arrayList);
        VcsLog.debug(TAG, "startRepeating: X");
    }

    public void stopRepeating() {
        VcsLog.debug(TAG, "stopRepeating");
        mVirtualCameraController.sendMessage(49160);
    }

    /**
     * Records, once at construction, whether a configuration is usable and whether its surface
     * counts as already connected.
     */
    public static final class StreamEntry {
        public final StreamConfiguration streamConfiguration;
        public final boolean valid;
        public final boolean alreadyConnected;

        public StreamEntry(StreamConfiguration config) {
            streamConfiguration = config;
            valid = isValid(config);
            alreadyConnected = config != null && isAlreadyConnected(config);
        }

        public static boolean isAlreadyConnected(StreamConfiguration config) {
            // True for usage 1, 2 or 3. Such surfaces are neither connected by
            // configureOutputStreams nor disconnected by disconnectSurfaces.
            return config.usage() == 1 || config.usage() == 2 || config.usage() == 3;
        }

        /**
         * A config with a surface, 640x480, and non-zero format and usage is valid; a width of 0
         * or a usage of 0 makes it invalid.
         */
        public static boolean isValid(StreamConfiguration config) {
            return config != null
                    && config.surface() != null
                    && config.width() >= 1
                    && config.height() >= 1
                    && config.format() != 0
                    && config.usage() != 0;
        }
    }
}
