/*
 * Wraps a vendor camera extensions library around the platform CameraManager so that capture
 * requests and sessions carry vendor tags. The constructor builds a device wrapper, plus a legacy
 * helper when the library version is 41 or lower. isSdkEnabled then gates every wrapper call
 * except the two size lookups. createCaptureSession records the session mode, and later
 * applyCommonParam and applyBeauty calls reuse it through applySessionParams. openCamera records
 * the camera id used by the algorithm checks. The library version is read by reflection into a
 * static cache shared by all instances.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import app.layout.size.Dimensions;
import device2.DeviceManager2;

import com.xiaomi.extensions.MiCameraDeviceWrapper;
import com.xiaomi.extensions.vendortag.CameraCharacteristicsVendorTags;
import com.xiaomi.extensions.vendortag.CaptureRequestVendorTags;
import com.xiaomi.extensions.vendortag.VendorTagHelper;

import java.lang.reflect.Field;
import java.util.List;

public class MiCameraController {

    /**
     * Cached library version. A value of 0 means it has not been read or was not found, and
     * getLibExtensionsVersion repeats the lookup while it stays 0.
     */
    private static int libVersion = 0;
    /**
     * Static value that applySessionParams writes to the UHDR_ENABLED tag when the library version
     * is above 64.
     */
    private static int uhdrValue = 0;
    public Context context;
    private CameraManager cameraManager;
    private String cameraId;
    /**
     * Holds the last mode of at least 65290 passed to createCaptureSession. It stays 0 until then,
     * and applySessionParams writes no vendor tags while it is below 65290.
     */
    private int sessionOperation = 0;
    /**
     * Created only when the library version is 41 or lower, and only used by the size lookups at
     * those versions.
     */
    private LegacyCameraHelper legacyHelper;
    /**
     * Stays null when its creation in the constructor fails, which makes isSdkEnabled return
     * false.
     */
    private MiCameraDeviceWrapper deviceWrapper;

    public MiCameraController(Context context) {
        this.context = context;
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String VIVId;
            // Camera "0" characteristics are read here only to log the version tag. If this read
            // throws CameraAccessException, neither the wrapper nor the legacy helper is created.
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics("0");
            VIVId = VendorTagHelper.getValueSafely(characteristics, CameraCharacteristicsVendorTags.MIVI_VERSION);
            Log.d("MiCamera", "MiCamera: MIVI VERSION > " + VIVId);
            deviceWrapper = new MiCameraDeviceWrapper(this.context);
            if (getLibExtensionsVersion() <= 41) {
                legacyHelper = new LegacyCameraHelper(this.context);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            Log.e("MiCamera", "MiCamera: sdk is not supported in this devices");
        }
    }

    // 应用会话参数
    private void applySessionParams(CaptureRequest.Builder builder) {
        // Every tag is gated on sessionOperation being at least 65290, so nothing is written
        // before createCaptureSession has stored such a mode. Example: with version 64 and
        // sessionOperation 65290, the mirror tag is set (if the device checks pass) and so is the
        // session-operation tag. The full-size tag needs a version above 65 and the UHDR tag one
        // above 64, so neither is set.
        Log.d("MiCamera", "applySessionParams: sessionOperation > " + sessionOperation);
        if (sessionOperation >= 65290) {
            // The mirror value comes from DeviceManager2.getPostureValue. It is skipped for the
            // listed Build.DEVICE and Build.MODEL values even when the other checks pass.
            if (getLibExtensionsVersion() > 63 && DeviceManager2.isType4() && !"ruyi".equals(Build.DEVICE) && !"2405CPX3DC".equals(Build.MODEL)) {
                VendorTagHelper.setValueSafely(
                        builder,
                        CaptureRequestVendorTags.PREVIEW_MIRROR,
                        DeviceManager2.getPostureValue(context)
                );
            }
            if (DeviceManager2.isType3Or5() && getLibExtensionsVersion() > 65) {
                VendorTagHelper.setValueSafely(
                        builder,
                        CaptureRequestVendorTags.PREVIEW_FULL_SIZE,
                        DeviceManager2.getDisplaySize(context)
                );
            }
            if (getLibExtensionsVersion() > 64) {
                VendorTagHelper.setValueSafely(builder, CaptureRequestVendorTags.UHDR_ENABLED, uhdrValue);
            }
            // Written last and regardless of library version, so any stored mode at or above the
            // threshold reaches the request.
            VendorTagHelper.setValueSafely(builder, CaptureRequestVendorTags.SESSION_OPERATION, sessionOperation);
        } else {
            Log.i("MiCamera", "applySessionParams: don't set session operation with unsupported mode > " + sessionOperation);
        }
    }

    // 应用美颜算法
    public void applyBeauty(CaptureRequest.Builder builder, Dimensions size) {
        if (!isSdkEnabled()) {
            Log.w("MiCamera", "applyBeauty: return because sdk is disable");
            return;
        }
        // Session tags are applied before the size check, so a null size still leaves them on the
        // builder.
        applySessionParams(builder);
        if (size == null) {
            Log.w("MiCamera", "applyBeauty: but beautyConfig is null");
            return;
        }
        if (isModeIgnoringMetadata()) {
            Log.w("MiCamera", "applyBeauty: return because CurrentModeIngoreMetaData " + sessionOperation);
            return;
        }
        // Width carries the skin-smoothing level and height the slim-face level. For example, a
        // size of 30 by 10 writes 30 and 10.
        int smoothSkinLevel = size.getWidth();
        int slimFaceLevel = size.getHeight();
        // When algorithm type 2 is unsupported for the stored mode and camera, both levels are
        // still written, but as 0. This overwrites any earlier beauty values on this builder.
        if (!isAlgoSupported(2)) {
            Log.w("MiCamera", "applyBeauty: fail because currentMode is not support | mode > " + sessionOperation + " | cameraId " + cameraId);
            smoothSkinLevel = 0;
            slimFaceLevel = 0;
        }
        Log.d("MiCamera", "applyBeauty: smoothSkin " + smoothSkinLevel + " | slimFaceRatio " + slimFaceLevel);
        VendorTagHelper.setValueSafely(builder, CaptureRequestVendorTags.BEAUTY_SKIN_SMOOTH, smoothSkinLevel);
        VendorTagHelper.setValueSafely(builder, CaptureRequestVendorTags.BEAUTY_SLIM_FACE_RATIO, slimFaceLevel);
    }

    /**
     * Writes only the session tags from applySessionParams, for requests that carry no beauty
     * levels, and does nothing when the SDK is disabled.
     */
    public void applyCommonParam(CaptureRequest.Builder builder) {
        if (!isSdkEnabled()) {
            Log.w("MiCamera", "applyCommonParam: return because sdk is disable");
            return;
        }
        applySessionParams(builder);
    }

    // 创建捕获会话
    public void createCaptureSession(int mode, CameraDevice cameraDevice, int sessionType, SessionConfiguration config) throws CameraAccessException {
        // The builder uses the template given by sessionType and serves only to carry the session
        // parameters into config.
        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(sessionType);
        Log.d("MiCamera", "createCaptureSession: sessionOperation " + mode);
        // 只记录不小于 65290 的 sessionOperation
        if (mode >= 65290) {
            // A smaller mode leaves the earlier stored value in place. For example, 65290 followed
            // by 100 keeps 65290.
            this.sessionOperation = mode;
        }
        // Storing the mode first matters because applySessionParams reads sessionOperation, so
        // this session gets the new mode's tags. Without the SDK the session is still created,
        // just without session parameters.
        if (isSdkEnabled()) {
            applySessionParams(builder);
            config.setSessionParameters(builder.build());
        }
        cameraDevice.createCaptureSession(config);
    }

    // 根据摄像头类型获取摄像头 ID
    public String getCameraIdByType(int cameraType) {
        if (!isSdkEnabled()) {
            Log.w("MiCamera", "getCameraIdByType: return null because sdk is unable");
            return null;
        }
        // Library versions above 50 answer through the wrapper. Older versions scan every camera
        // id and return the first whose lens type equals cameraType, or null when none matches or
        // the id list cannot be read.
        if (getLibExtensionsVersion() > 50) {
            return deviceWrapper.getCameraIdByType(cameraType);
        }
        Log.e("MiCamera", "getCameraIdByType: use getCameraLensType in the older extensions version");
        try {
            for (String id : cameraManager.getCameraIdList()) {
                if (getCameraLensType(id) == cameraType) {
                    return id;
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取镜头类型
    public int getCameraLensType(String cameraId) {
        if (!isSdkEnabled()) {
            Log.w("MiCamera", "getCameraLensType: return -1 because sdk is unable");
            return -1;
        }
        return deviceWrapper.getCameraLensType(cameraId);
    }

    //获取捕获尺寸
    public List<Size> getCaptureSize(int videoMode, String cameraId) {
        // No SDK check here; at version 41 or below, including 0 when no BuildConfig was found,
        // the legacy helper answers, or null is returned when it was not created.
        if (getLibExtensionsVersion() > 41) {
            return deviceWrapper.getCaptureSize(videoMode, cameraId);
        } else {
            if (legacyHelper == null) {
                Log.w("MiCamera", "getCaptureSize: return null because legacy helper is unavailable");
                return null;
            }
            return legacyHelper.getCaptureSizes(videoMode, cameraId);
        }
    }

    //获取预览尺寸
    public List<Size> getPreviewSize(int videoMode, String cameraId) {
        // Uses the same version split as getCaptureSize, and likewise has no SDK check.
        if (getLibExtensionsVersion() > 41) {
            return deviceWrapper.getPreviewSize(videoMode, cameraId);
        } else {
            if (legacyHelper == null) {
                Log.w("MiCamera", "getPreviewSize: return null because legacy helper is unavailable");
                return null;
            }
            return legacyHelper.getPreviewSizes(videoMode, cameraId);
        }
    }

    //获取 SAT 缩放范围
    public Range<Float> getSatZoomRange(CameraCharacteristics characteristics) {
        if (!isSdkEnabled()) {
            Log.w("MiCamera", "getSATZoomRange: return because sdk is disable");
            return null;
        }
        if (characteristics == null) {
            Log.w("MiCamera", "getSATZoomRange: return because CameraCharacteristics is null");
            return null;
        }
        Log.d("MiCamera", "getSATZoomRange: sessionOperation > " + sessionOperation + " | cameraID > " + cameraId);
        // Only the first two entries are used, as lower and upper bounds, so {1.0, 10.0} gives
        // [1.0, 10.0]. A missing tag or a shorter array yields null, and android.util.Range throws
        // IllegalArgumentException if the first value exceeds the second.
        float[] zoomRatios = VendorTagHelper.getValueSafely(characteristics, CameraCharacteristicsVendorTags.SAT_ZOOM_RATIO_RANGE);
        if (zoomRatios != null && zoomRatios.length >= 2) {
            return new Range<Float>(zoomRatios[0], zoomRatios[1]);
        } else {
            return null;
        }
    }

    /**
     * Checks against the stored session mode and the camera id from the last openCamera call,
     * which are 0 and null before those calls.
     */
    public boolean isAlgoSupported(int algoType) {
        return isAlgoSupportedFor(sessionOperation, cameraId, algoType);
    }

    public boolean isAlgoSupportedFor(int sessionOperation, String cameraId, int algoType) {
        if (!isSdkEnabled()) {
            return false;
        }
        return deviceWrapper.isAlgoSupported(sessionOperation, cameraId, algoType);
    }

    //查询 sdk 是否开启
    public boolean isSdkEnabled() {
        // Requires both a created wrapper and the wrapper's own enable flag.
        return deviceWrapper != null && deviceWrapper.isAlgoEnable();
    }

    //打开摄像头
    public void openCamera(String cameraId, CameraDevice.StateCallback callback,Handler handler) throws CameraAccessException {
        // Recorded before opening so that isAlgoSupported sees this id. It stays set even if
        // openCamera throws.
        this.cameraId = cameraId;
        cameraManager.openCamera(cameraId,callback,handler);
    }

    private boolean isModeIgnoringMetadata() {
        return false;
    }

    // 获取库扩展版本
    private static int getLibExtensionsVersion() {
        // Only a positive version is cached, so a lookup that returns 0 runs the reflection again
        // on the next call.
        if (libVersion > 0) {
            return libVersion;
        } else {
            Class buildConfig = null;
            Field field = null;

            try {
                // The vendor BuildConfig is tried first and the androidx extensions impl
                // BuildConfig second, and the first class found is used.
                buildConfig = Class.forName("com.xiaomi.extensions.BuildConfig");
            } catch (ClassNotFoundException e) {
                Log.i("MiCamera", "getLibExtensionsVersion: can not find class：com.xiaomi.extensions.BuildConfig");
            }

            if (buildConfig == null) {
                try {
                    buildConfig = Class.forName("androidx.camera.extensions.impl.BuildConfig");
                } catch (ClassNotFoundException e) {
                    Log.i("MiCamera", "getLibExtensionsVersion: can not find class: androidx.camera.extensions.impl.BuildConfig");
                }
            }
            if (buildConfig == null) {
                Log.w("MiCamera", "getLibExtensionsVersion: can not find class : BuildConfig");
                return 0;
            }
            try {
                // VERSION_CODE is read as a static int, so Field.getInt ignores the object passed
                // to it. setAccessible lets the read succeed even if the field is not public.
                field = buildConfig.getDeclaredField("VERSION_CODE");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            try {
                if (field == null) {
                    Log.w("MiCamera", "getLibExtensionsVersion: can not find Field VERSION_CODE");
                    return 0;
                }
                field.setAccessible(true);
                libVersion = field.getInt(buildConfig);
                Log.i("MiCamera", "getLibExtensionsVersion: > " + libVersion);
            } catch (IllegalAccessException e) {
                // On an access failure libVersion keeps its earlier, non-positive value, and that
                // value is returned.
                e.printStackTrace();
            }
            return libVersion;
        }
    }



}
