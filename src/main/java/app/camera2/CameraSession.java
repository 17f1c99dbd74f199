/*
 * Holds the mutable state of one camera session as public fields that other code reads and writes
 * directly. These cover ids, sizes, surfaces, render and streaming objects, flags and orientation
 * hints. clone builds a field-by-field copy. A few static fields keep an active lens and camera id
 * shared across all instances.
 */
package app.camera2;

import android.hardware.Camera;
import android.util.Size;
import android.view.Surface;

import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

import app.cast.SytaTra;

import render.GLRenderEngine;

public final class CameraSession {
    public SytaTra sytaTra;
    public Size size;
    public Surface surface;
    public String cameraId;
    public int facingType;
    public Camera.Parameters parameters;
    public GLRenderEngine renderEngine;
    public StreamParam[] streamParams;
    public long lastActivity;
    public int captureHeight;
    public int captureWidth;
    public int orientation;
    public boolean started;
    public boolean paused;
    public String packageName;
    public boolean closing;
    public IRpcCamera.Callback rpcCallback;
    public int previewWidth;
    public String sessionId;
    public int previewHeight;
    public int state;
    public int rotation;
    public String extra;
    /**
     * Marked transient, so serializers that honour the modifier skip it.
     */
    public transient boolean connected;
    /**
     * Volatile, so a snapshot reference set on one thread is visible to readers on others; clone
     * shares the same snapshot object rather than copying it.
     */
    public volatile SettingsSnapshot settings;
    public String ownerTag;
    public boolean hdrEnabled;
    public boolean flashEnabled;
    public String deviceId;
    public String remoteCameraId;
    public String deviceName;
    public String requestId;
    public int lensFacing;
    public boolean remoteComposing;
    public boolean remoteSwitching;
    public boolean isSwitch;
    public long openTime;
    public boolean fixedConfig;
    public int mirrorMode;
    public boolean disableCropRotateScaleRequested;
    public boolean disableCropRotateScaleRespected;
    public int hintFacing;
    public int hintSensorOrientation;
    public int hintDisplayRotation;
    public int hintDeviceOrientation;
    public boolean previewReady;
    public boolean surfaceTextureEnabled;
    public Size previewSurfaceSize;

    // Static fields
    public static int activeLens = -1;
    public static String activeCameraId;
    public static StringPair instance;

    public static String toFacingString(int facingType) {
        // Maps facing 0 to "1" and every other value to "0"; for example 1 gives "0".
        return facingType == 0 ? "1" : "0";
    }

    @Override
    public final CameraSession clone() {
        CameraSession clone = new CameraSession();
        clone.sessionId = this.sessionId;
        clone.facingType = this.facingType;
        clone.ownerTag = this.ownerTag;
        clone.orientation = this.orientation;
        clone.sytaTra = this.sytaTra;
        clone.surface = this.surface;
        clone.size = this.size;
        clone.cameraId = this.cameraId;
        clone.packageName = this.packageName;
        clone.parameters = this.parameters;
        clone.streamParams = this.streamParams;
        clone.previewWidth = this.previewWidth;
        clone.captureHeight = this.captureHeight;
        clone.captureWidth = this.captureWidth;
        clone.previewHeight = this.previewHeight;
        clone.rotation = this.rotation;
        clone.state = this.state;
        clone.extra = this.extra;
        clone.lastActivity = this.lastActivity;
        clone.rpcCallback = this.rpcCallback;
        clone.closing = this.closing;
        clone.settings = this.settings;
        clone.flashEnabled = this.flashEnabled;
        clone.hdrEnabled = this.hdrEnabled;
        clone.deviceId = this.deviceId;
        clone.remoteCameraId = this.remoteCameraId;
        clone.deviceName = this.deviceName;
        clone.requestId = this.requestId;
        clone.lensFacing = this.lensFacing;
        clone.remoteComposing = this.remoteComposing;
        clone.remoteSwitching = this.remoteSwitching;
        clone.isSwitch = this.isSwitch;
        clone.openTime = this.openTime;
        clone.fixedConfig = this.fixedConfig;
        clone.mirrorMode = this.mirrorMode;
        clone.disableCropRotateScaleRequested = this.disableCropRotateScaleRequested;
        clone.hintFacing = this.hintFacing;
        clone.hintSensorOrientation = this.hintSensorOrientation;
        clone.hintDisplayRotation = this.hintDisplayRotation;
        clone.hintDeviceOrientation = this.hintDeviceOrientation;
        return clone;
    }
}
