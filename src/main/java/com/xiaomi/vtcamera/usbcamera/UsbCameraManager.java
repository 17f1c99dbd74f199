/*
 * Bridges external USB cameras to a distributed hardware service: it pairs each attached USB
 * device whose product name carries a MAC-style id with the external-facing camera whose
 * INFO_VERSION holds the same id, and registers or unregisters that pairing as a camera
 * HardwareInfo. startListening and stopListening post to one private handler thread, which
 * acquires or releases the DistributedHardwareClient and the camera availability callback and
 * reconciles existing registrations with what is attached now. After that, USB attach/detach
 * broadcasts and camera-available callbacks add or remove single registrations. The mutable state
 * is hardwareClient and availabilityCallback, and all writes to them happen on the handler thread.
 */
package com.xiaomi.vtcamera.usbcamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.kit.ClientManager;
import com.xiaomi.dist.hardware.kit.DistributedHardwareClient;
import com.xiaomi.dist.hardware.kit.HardwareStateChangeListener;
import com.xiaomi.vtcamera.ExceptionLogger;
import com.xiaomi.vtcamera.MessageBuilder;
import com.xiaomi.vtcamera.StringConcatenator;
import com.xiaomi.vtcamera.StringLogHelper;
import com.xiaomi.vtcamera.utils.FileUtil2;
import com.xiaomi.vtcamera.utils.Lazy;
import com.xiaomi.vtcamera.utils.VcsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers do the parsing, matching and registration and take every dependency as a
 * parameter; the instance holds only the listening state and the thread that changes it.
 */
public final class UsbCameraManager {

    /**
     * When true, devices or cameras without a parseable id get the fixed id BA:BE:CA:FE:BE:EF
     * instead of being skipped, and a missing name falls back to the raw product name.
     */
    public static final boolean disableValidation = SystemProperties.getBoolean(
            "debug.vcs.wired_connection.disable_validation", false);

    /**
     * Read once when the class loads, so later changes to the property do not reach a running
     * process; the default is 5000 ms.
     */
    public static final long recoveryDelayMs = SystemProperties.getLong(
            "debug.vcs.wired_connection.recovery_delay_ms", 5000);

    public static final int recoveryMaxRetries = SystemProperties.getInt(
            "debug.vcs.wired_connection.recovery_max_retries", 10);

    /**
     * getInstance casts whatever instanceFactory.get() returns; create() builds the manager, which
     * also starts its handler thread.
     */
    public static final Lazy instanceFactory = new Lazy() {
        @Override
        public Object create() {
            return new UsbCameraManager();
        }
    };

    /**
     * Work posted here runs one task at a time on a single thread, so start, stop, attach, detach
     * and availability events never interleave with each other.
     */
    public final Handler handler;

    /**
     * Set by doStartListening and cleared by doStopListening; while it is null, registerUsbCamera
     * and unregisterUsbCamera log a warning and do nothing.
     */
    public DistributedHardwareClient hardwareClient;

    /**
     * The same instance is passed to both acquire and release, so the release call can match the
     * listener that was given at acquisition.
     */
    public final NoOpHardwareStateListener stateListener = new NoOpHardwareStateListener();

    /**
     * Non-null exactly while a callback is registered with CameraManager; the null check in
     * doStartListening keeps a second start from registering a second callback.
     */
    public CameraAvailabilityCallback availabilityCallback;

    public static UsbCameraManager getInstance() {
        return (UsbCameraManager) instanceFactory.get();
    }

    /**
     * The constructor starts a named HandlerThread and binds handler to its looper, so every
     * posted Runnable runs on that thread.
     */
    public UsbCameraManager() {
        HandlerThread handlerThread = new HandlerThread("UsbCameraManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Accepts only HardwareInfo with device type 18, which is the type buildHardwareInfo writes,
     * and then delegates the camera lookup to findUsbCameraId.
     */
    public static String getUsbCameraIdForInfo(Context context, HardwareInfo hardwareInfo) {

        if (context == null) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: context is null");
            return null;
        }

        if (hardwareInfo == null) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: hardwareInfo is null");
            return null;
        }

        int deviceType = hardwareInfo.getDeviceType();

        if (deviceType != 18) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: unsupported device type: " + deviceType);
            return null;
        }

        String deviceId = hardwareInfo.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: usb device id is empty");
            return null;
        }

        String deviceName = hardwareInfo.getDeviceName();

        if (TextUtils.isEmpty(deviceName)) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: usb device name is empty");
            return null;
        }

        return findUsbCameraId(context, deviceId, deviceName);
    }

    /**
     * Scans every camera id and returns the first external-facing camera whose INFO_VERSION parses
     * to an id equal to deviceId. deviceName is only checked for being non-empty and plays no part
     * in the match. Returns null when there is no match or when camera access throws.
     */
    public static String findUsbCameraId(Context context, String deviceId, String deviceName) {

        if (context == null) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: context is null");
            return null;
        }

        if (TextUtils.isEmpty(deviceId)) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: usb device id is empty");
            return null;
        }

        if (TextUtils.isEmpty(deviceName)) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: usb device name is empty");
            return null;
        }

        CameraManager cameraManager = context.getSystemService(CameraManager.class);

        if (cameraManager == null) {
            VcsLog.warn("UsbCameraManager", "getUsbCameraId: camera manager is not available");
            return null;
        }

        String cameraId = null;

        try {

            String[] cameraIdList = cameraManager.getCameraIdList();

            VcsLog.debug("UsbCameraManager", "getUsbCameraId: camera id list: " + Arrays.toString(cameraIdList));

            for (String id : cameraIdList) {

                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                // Built-in front and back cameras are skipped; only LENS_FACING_EXTERNAL cameras
                // can belong to a USB device.
                if (lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    continue;
                }

                // INFO_VERSION is expected to hold a description such as
                // "MAC:AA:BB:CC:DD:EE:FF-Cam", which getUsbDeviceId parses.
                String productInfo = characteristics.get(CameraCharacteristics.INFO_VERSION);

                VcsLog.debug("UsbCameraManager", "getUsbCameraId: camera " + id + ": " + productInfo);

                if (TextUtils.isEmpty(productInfo)) {
                    continue;
                }

                String usbDeviceId = getUsbDeviceId(productInfo);

                // With validation disabled, every external camera without a parseable id maps to
                // the fixed id, so the first such camera matches a deviceId equal to that id.
                if (TextUtils.isEmpty(usbDeviceId)) {

                    if (!disableValidation) {
                        continue;
                    }

                    usbDeviceId = "BA:BE:CA:FE:BE:EF";
                }

                // The comparison is exact and case-sensitive: the regex accepts both "aa:bb:..."
                // and "AA:BB:...", but those two spellings of one address do not match each other
                // here.
                if (usbDeviceId.equals(deviceId)) {

                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            // An exception stops the scan; cameraId is still null at this point because a match
            // breaks out of the loop before any further camera call.
            ExceptionLogger.logException(e, MessageBuilder.newBuilder("getUsbCameraId: could not access camera: "),
                    "UsbCameraManager");
        }

        // The result is logged whether or not a camera was found, so a null here appears in the
        // log as the failed lookup.
        StringLogHelper.appendStringAndLog(
                StringConcatenator.concat("getUsbCameraId: ", deviceId, "/", deviceName, ": "), cameraId,
                "UsbCameraManager");
        return cameraId;
    }

    /**
     * Builds the registration record for one USB camera. It returns null when any input is empty
     * or when no attribute JSON can be loaded, and both register and unregister treat null as "do
     * nothing".
     */
    public static HardwareInfo buildHardwareInfo(Context context, String deviceId, String deviceName) {

        if (context == null) {
            VcsLog.warn("UsbCameraManager", "buildHardwareInfo: context is null");
            return null;
        }

        if (TextUtils.isEmpty(deviceId)) {
            VcsLog.warn("UsbCameraManager", "buildHardwareInfo: usb device id is empty");
            return null;
        }

        if (TextUtils.isEmpty(deviceName)) {
            VcsLog.warn("UsbCameraManager", "buildHardwareInfo: usb device name is empty");
            return null;
        }

        // A missing asset file or a JSON file without an "attr" object both end up here as null,
        // so the device cannot be registered.
        String usbCameraAttributes = getUsbCameraAttributes(context, deviceId, deviceName);

        if (TextUtils.isEmpty(usbCameraAttributes)) {

            VcsLog.warn("UsbCameraManager", "buildHardwareInfo: usb camera attributes is empty");
            return null;
        }

        // Device type 18, the owner string and DHType.CAMERA are the three fields doStartListening
        // later filters on to recognise its own registrations; changing any one of them hides
        // existing entries from that reconciliation.
        return new HardwareInfo.Builder().setDeviceId(deviceId).setDeviceName(deviceName)
                .setDeviceType(18).setDhId("").setDhOwner("com.xiaomi.vtcamera/usbcamera")
                .setDhType(DHType.CAMERA).setDhProperty("dynamic_data").setDhAttr(usbCameraAttributes).build();
    }

    /**
     * Example: "MAC:AA:BB:CC:DD:EE:FF-Glasses" yields "AA:BB:CC:DD:EE:FF". A string that does not
     * start with "MAC:" followed by six hex pairs yields null.
     */
    public static String getUsbDeviceId(String productInfo) {

        if (TextUtils.isEmpty(productInfo)) {

            VcsLog.warn("UsbCameraManager", "getUsbDeviceId: description is empty");
            return null;
        }

        try {

            // matches() requires the whole input to fit the pattern, so the "MAC:" prefix must
            // come first; DOTALL lets the trailing ".*" also span newlines.
            Pattern pattern = Pattern.compile("MAC:(([0-9A-Fa-f]{2}:){5}([0-9A-Fa-f]{2})).*", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(productInfo);

            if (matcher.matches() && matcher.groupCount() >= 1) {

                return matcher.group(1);
            }
        } catch (Exception e) {

            ExceptionLogger.logException(e, MessageBuilder.newBuilder("failed to extract usb device id: "),
                    "UsbCameraManager");
        }

        return null;
    }

    /**
     * Returns the text after the last hyphen, because the first ".*" is greedy. Example:
     * "MAC:AA:BB:CC:DD:EE:FF-Cam-X" gives "X". With no hyphen the result is null, and a trailing
     * hyphen gives an empty string, which callers treat like a missing name.
     */
    public static String getUsbDeviceName(String productInfo) {

        if (TextUtils.isEmpty(productInfo)) {

            VcsLog.warn("UsbCameraManager", "getUsbDeviceName: description is empty");
            return null;
        }

        try {

            // This pattern does not check the id part, so it can return a name even when
            // getUsbDeviceId returns null for the same string.
            Pattern pattern = Pattern.compile("MAC:.*-(.*)", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(productInfo);

            if (matcher.matches() && matcher.groupCount() >= 1) {

                return matcher.group(1);
            }
        } catch (Exception e) {

            ExceptionLogger.logException(e, MessageBuilder.newBuilder("failed to extract usb device name: "),
                    "UsbCameraManager");
        }

        return null;
    }

    /**
     * Returns the "attr" object from the config asset, pretty-printed, or null. The
     * device-specific file camera_configs/<deviceName>.json is tried first and
     * camera_configs/glasses.json is used as the fallback.
     */
    private static String getUsbCameraAttributes(Context context, String deviceId, String deviceName) {

        String usbCameraAttr = null;

        if (TextUtils.isEmpty(deviceName)) {

            VcsLog.warn("UsbCameraManager", "getUsbCameraAttributes: usb device name is empty");
            return usbCameraAttr;
        }

        // 加载特定Usb camera的配置,或者通用的Usb camera配置

        String configContent = FileUtil2.readAssetAsString(context, "camera_configs/" + deviceName + ".json");

        // An empty device-specific file counts as not found, because TextUtils.isEmpty is true for
        // both null and "".
        if (TextUtils.isEmpty(configContent)) {

            VcsLog.debug("UsbCameraManager", "usb camera configuration file not found: " + deviceName);

            configContent = FileUtil2.readAssetAsString(context, "camera_configs/glasses.json");
        }

        if (TextUtils.isEmpty(configContent)) {

            VcsLog.warn("UsbCameraManager", "default usb camera configuration file not found");
            return usbCameraAttr;
        }

        try {

            // The expected shape is an array whose first element holds an "attr" object, for
            // example [{"attr":{...}}]. Any further elements are ignored, and a non-array root
            // throws JSONException.
            JSONArray attrArray = new JSONArray(configContent);
            JSONObject attrObject = attrArray.optJSONObject(0);

            if (attrObject != null) {

                JSONObject dataObject = attrObject.optJSONObject("attr");

                if (dataObject != null) {
                    // toString(2) indents the JSON by two spaces; that pretty-printed text is what
                    // is stored in dhAttr.
                    usbCameraAttr = dataObject.toString(2);
                }
            }
        } catch (JSONException e) {

            VcsLog.error("UsbCameraManager", MessageBuilder.newBuilder("invalid usb camera configuration file: ")
                    .append(e.getMessage()).toString());
        }

        if (usbCameraAttr == null) {

            VcsLog.warn("UsbCameraManager", "failed to get usb camera attributes");
            return usbCameraAttr;
        }

        return usbCameraAttr;
    }

    /**
     * Builds the HardwareInfo and hands it to addHardware. The call returns before the outcome is
     * known, and the listener only logs success or failure, so a failure leaves no state behind to
     * retry from.
     */
    public static void registerUsbCamera(Context context, DistributedHardwareClient hardwareClient, String deviceId,
            String deviceName) {
        if (context == null) {
            VcsLog.warn("UsbCameraManager", "registerUsbCamera: context is null");
            return;
        }

        if (hardwareClient == null) {
            VcsLog.warn("UsbCameraManager", "registerUsbCamera: distributed hardware client is null");
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            VcsLog.warn("UsbCameraManager", "registerUsbCamera: usb device id is empty");
            return;
        }

        if (TextUtils.isEmpty(deviceName)) {
            VcsLog.warn("UsbCameraManager", "registerUsbCamera: usb device name is empty");
            return;
        }

        HardwareInfo hardwareInfo = buildHardwareInfo(context, deviceId, deviceName);

        if (hardwareInfo == null) {
            VcsLog.warn("UsbCameraManager", "registerUsbCamera: failed to build hardware info");
            return;
        }

        VcsLog.debug("UsbCameraManager",
                StringConcatenator.concat("try to register usb camera: ", deviceId, "/", deviceName, "/")
                        .append(hardwareInfo.getDhId()).toString());
        // The listener is an anonymous class that writes to the log and nothing else; no field of
        // the manager is updated on success.
        hardwareClient.addHardware(hardwareInfo, new DistributedHardwareClient.HardwareAddRemoveListener() {
            @Override
            public void onSuccess(HardwareInfo info) {
                if (info != null) {
                    VcsLog.debug("UsbCameraManager", MessageBuilder.newBuilder("successfully registered usb camera: ")
                            .append(info.getDeviceId()).append("/").append(info.getDeviceName()).append("/")
                            .append(info.getDhId()).toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                VcsLog.debug("UsbCameraManager", "failed to register usb camera: " + msg + " (" + code + ")");
            }
        });
    }

    /**
     * The record to remove is built the same way as for registration, so it also needs a loadable
     * config asset. If that asset cannot be read, buildHardwareInfo returns null and nothing is
     * removed.
     */
    public static void unregisterUsbCamera(Context context, DistributedHardwareClient hardwareClient, String deviceId,
            String deviceName) {
        if (context == null) {
            VcsLog.warn("UsbCameraManager", "unregisterUsbCamera: context is null");
            return;
        }

        if (hardwareClient == null) {
            VcsLog.warn("UsbCameraManager", "unregisterUsbCamera: distributed hardware client is null");
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            VcsLog.warn("UsbCameraManager", "unregisterUsbCamera: usb device id is empty");
            return;
        }

        if (TextUtils.isEmpty(deviceName)) {
            VcsLog.warn("UsbCameraManager", "unregisterUsbCamera: usb device name is empty");
            return;
        }

        HardwareInfo hardwareInfo = buildHardwareInfo(context, deviceId, deviceName);

        if (hardwareInfo == null) {
            VcsLog.debug("UsbCameraManager", "unregisterUsbCamera: failed to build hardware info");
            return;
        }

        VcsLog.debug("UsbCameraManager",
                StringConcatenator.concat("try to unregister usb camera: ", deviceId, "/", deviceName, "/")
                        .append(hardwareInfo.getDhId()).toString());
        // Like registration, the result is only logged; the registration list is not re-read
        // afterwards.
        hardwareClient.removeHardware(hardwareInfo, new DistributedHardwareClient.HardwareAddRemoveListener() {
            @Override
            public void onSuccess(HardwareInfo info) {
                if (info != null) {
                    VcsLog.debug("UsbCameraManager", MessageBuilder
                            .newBuilder("successfully unregistered usb camera: ").append(info.getDeviceId())
                            .append("/").append(info.getDeviceName()).append("/").append(info.getDhId()).toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                VcsLog.debug("UsbCameraManager", "failed to unregister usb camera: " + msg + " (" + code + ")");
            }
        });
    }

    /**
     * Maps each attached device's parsed id to its parsed name, for example "AA:BB:CC:DD:EE:FF" to
     * "Glasses". Devices whose product name does not parse are left out unless validation is
     * disabled. If two devices share an id, the one enumerated later overwrites the earlier entry.
     */
    public static Map<String, String> getAttachedUsbDevices(Context context) {

        // A null context fails fast with NullPointerException instead of returning an empty map.
        Objects.requireNonNull(context, "context must not be null");

        HashMap<String, String> deviceMap = new HashMap<>();
        UsbManager usbManager = context.getSystemService(UsbManager.class);

        if (usbManager != null) {

            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

            VcsLog.debug("UsbCameraManager", MessageBuilder.newBuilder("current attached usb device count: ")
                    .append(deviceList.size()).toString());

            for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {

                UsbDevice device = entry.getValue();

                if (device == null) {
                    continue;
                }

                String deviceName = device.getProductName();

                VcsLog.debug("UsbCameraManager", "enumerating attached usb device: " + deviceName);

                if (TextUtils.isEmpty(deviceName)) {
                    continue;
                }

                // The USB product name is parsed with the same "MAC:" format that cameras carry in
                // INFO_VERSION, which is what lets the map's keys be looked up with ids taken from
                // cameras.
                String deviceId = getUsbDeviceId(deviceName);

                if (TextUtils.isEmpty(deviceId)) {

                    if (!disableValidation) {
                        continue;
                    }

                    deviceId = "BA:BE:CA:FE:BE:EF";
                }

                String usbDeviceName = getUsbDeviceName(deviceName);

                // With validation disabled, the unparsed product name is kept as the value;
                // otherwise the device is skipped.
                if (TextUtils.isEmpty(usbDeviceName)) {

                    if (!disableValidation) {
                        continue;
                    }
                } else {
                    deviceName = usbDeviceName;
                }

                VcsLog.debug("UsbCameraManager", "adding attached usb device: " + deviceId + "/" + deviceName);
                deviceMap.put(deviceId, deviceName);
            }
        }

        return deviceMap;
    }

    /**
     * Returns at once; the client acquisition, the remote registration query and the
     * reconciliation all run later on the handler thread.
     */
    public void startListening(final Context context) {

        Objects.requireNonNull(context, "startListening: context must not be null");

        handler.post(new Runnable() {
            @Override
            public void run() {
                doStartListening(context);
            }
        });
    }

    /**
     * Also asynchronous, and ordered after any start already posted, because the handler runs
     * tasks in the order they were posted.
     */
    public void stopListening(final Context context) {

        Objects.requireNonNull(context, "stopListening: context must not be null");

        handler.post(new Runnable() {
            @Override
            public void run() {
                doStopListening(context);
            }
        });
    }

    /**
     * Reconciles registrations with current hardware. Each owned registration is listed, every
     * external camera with a matching attached USB device is registered unless already listed, and
     * listed entries that no camera matched are unregistered. Example: with no USB device
     * attached, no camera is checked, so every listed registration is removed.
     */
    private void doStartListening(Context context) {

        if (hardwareClient == null) {

            // The client is acquired only when none is held, so calling start twice reuses the
            // first client.
            hardwareClient = ClientManager.getInstance(context).acquireDistributedHardwareClient(DHType.CAMERA,
                    stateListener);
        }

        if (hardwareClient == null) {

            VcsLog.error("UsbCameraManager", "startListening: failed to acquire distributed hardware client");
            return;
        }

        CameraManager cameraManager = context.getSystemService(CameraManager.class);

        if (cameraManager != null) {

            if (availabilityCallback == null) {

                availabilityCallback = new CameraAvailabilityCallback(context);
                // Passing handler makes the availability callbacks run on the manager thread, in
                // sequence with all other posted work.
                cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
            } else {
                VcsLog.warn("UsbCameraManager", "startListening: availability callback already registered");
            }
        } else {
            VcsLog.warn("UsbCameraManager", "startListening: camera manager is not available");
        }

        ArrayList<RegisteredHardware> hardwareList = new ArrayList<>();
        List<HardwareInfo> registeredHardwareList = Collections.emptyList();

        // future.get blocks the handler thread for up to 5000 ms; on timeout or error the list
        // stays empty, so nothing is unregistered and every matched camera is registered again.
        Future<List<HardwareInfo>> future = hardwareClient.getRemoteHardwares();
        final long timeoutMs = 5000;

        try {
            registeredHardwareList = future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ExceptionLogger.logException(e,
                    MessageBuilder.newBuilder("startListening: failed to get registered hardware list: "),
                    "UsbCameraManager");
        }

        for (HardwareInfo hardwareInfo : registeredHardwareList) {

            if (hardwareInfo == null) {
                continue;
            }

            String dhOwner = hardwareInfo.getDhOwner();

            // Only entries carrying this manager's owner string, type CAMERA and device type 18
            // are kept, so registrations made by other owners are never touched here.
            if (!"com.xiaomi.vtcamera/usbcamera".equals(dhOwner)) {
                continue;
            }

            DHType dhType = hardwareInfo.getDhType();

            if (dhType != DHType.CAMERA) {
                continue;
            }

            int deviceType = hardwareInfo.getDeviceType();

            if (deviceType != 18) {
                continue;
            }

            String deviceId = hardwareInfo.getDeviceId();
            String deviceName = hardwareInfo.getDeviceName();
            String dhId = hardwareInfo.getDhId();

            VcsLog.debug("UsbCameraManager",
                    StringConcatenator.concat("startListening: enumerating registered hardware: ", deviceId, "/",
                            deviceName, "/").append(dhId).toString());
            hardwareList.add(new RegisteredHardware(deviceId, deviceName, dhId));
        }

        registeredHardwareList.clear();

        Map<String, String> attachedUsbDevices = getAttachedUsbDevices(context);

        if (attachedUsbDevices.isEmpty()) {
            VcsLog.debug("UsbCameraManager", "startListening: no usd device attached");
        }

        // Cameras are checked only when some USB device is attached; a null cameraManager also
        // skips straight to the unregister pass.
        if (cameraManager != null && !attachedUsbDevices.isEmpty()) {

            try {

                String[] cameraIdList = cameraManager.getCameraIdList();

                VcsLog.debug("UsbCameraManager", "startListening: camera id list: " + Arrays.toString(cameraIdList));

                // The label is not used by any break or continue inside the loop; each continue
                // applies to this loop because it is the innermost one at those points.
                cameraLoop: for (String cameraId : cameraIdList) {

                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                    if (lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_EXTERNAL) {
                        continue;
                    }

                    String productInfo = characteristics.get(CameraCharacteristics.INFO_VERSION);

                    VcsLog.debug("UsbCameraManager", "camera " + cameraId + ": " + productInfo);

                    if (!TextUtils.isEmpty(productInfo)) {

                        String usbDeviceId = getUsbDeviceId(productInfo);

                        if (TextUtils.isEmpty(usbDeviceId)) {

                            if (!disableValidation) {
                                continue;
                            }

                            // With validation disabled, cameras without a parseable id are checked
                            // under the fixed id, the same key getAttachedUsbDevices uses for
                            // devices that do not parse.
                            usbDeviceId = "BA:BE:CA:FE:BE:EF";
                        }

                        boolean alreadyRegistered = false;

                        for (RegisteredHardware hardwareInfo : hardwareList) {

                            if (hardwareInfo == null) {
                                continue;
                            }

                            if (usbDeviceId.equals(hardwareInfo.deviceId)) {

                                // registered is cleared to mean "still present, keep it". Only the
                                // first entry with this id is cleared, so a second listed entry
                                // with the same id keeps true and is unregistered in the final
                                // pass.
                                hardwareInfo.registered = false;

                                alreadyRegistered = true;
                                break;
                            }
                        }

                        if (alreadyRegistered) {

                            VcsLog.debug("UsbCameraManager", "camera " + cameraId + " already registered");
                            continue;
                        }

                        // If the camera's id is not among the attached devices, deviceName is null
                        // and registerUsbCamera returns after logging a warning.
                        String deviceName = attachedUsbDevices.get(usbDeviceId);
                        registerUsbCamera(context, hardwareClient, usbDeviceId, deviceName);
                    }
                }
            } catch (Exception e) {

                ExceptionLogger.logException(e, MessageBuilder.newBuilder("startListening: could not access camera: "),
                        "UsbCameraManager");
            }
        }

        for (RegisteredHardware hardwareInfo : hardwareList) {

            if (hardwareInfo == null) {
                continue;
            }

            // true here means no current camera matched this entry, so it is treated as stale and
            // unregistered.
            if (hardwareInfo.registered) {

                String deviceId = hardwareInfo.deviceId;
                String deviceName = hardwareInfo.deviceName;
                String dhId = hardwareInfo.dhId;

                StringLogHelper.appendStringAndLog(StringConcatenator.concat(
                        "startListening: removing registered hardware: ", deviceId, "/", deviceName, "/"), dhId,
                        "UsbCameraManager");
                unregisterUsbCamera(context, hardwareClient, deviceId, deviceName);
            }
        }

        hardwareList.clear();
    }

    /**
     * The client and the callback are torn down independently, so a partial earlier start (client
     * acquired, no CameraManager) can still be stopped without error.
     */
    private void doStopListening(Context context) {
        if (hardwareClient != null) {
            ClientManager.getInstance(context).releaseDistributedHardwareClient(hardwareClient, stateListener);
            hardwareClient = null;
        } else {
            VcsLog.warn("UsbCameraManager", "stopListening: distributed hardware client already unregistered");
        }

        if (availabilityCallback != null) {
            CameraManager cameraManager = context.getSystemService(CameraManager.class);

            if (cameraManager != null) {
                cameraManager.unregisterAvailabilityCallback(availabilityCallback);
            } else {
                VcsLog.warn("UsbCameraManager", "stopListening: camera manager is not available");
            }
            availabilityCallback = null;
        } else {
            VcsLog.warn("UsbCameraManager", "stopListening: camera availability callback already unregistered");
        }
    }

    /**
     * Reads hardwareClient when it runs on the handler thread, so a stop posted before this task
     * makes it log and skip.
     */
    private void registerAttachedUsbCamera(Context context, String deviceId, String deviceName) {
        registerUsbCamera(context, hardwareClient, deviceId, deviceName);
    }

    private void unregisterDetachedUsbCamera(Context context, String deviceId, String deviceName) {
        unregisterUsbCamera(context, hardwareClient, deviceId, deviceName);
    }

    /**
     * Parsing and the camera lookup run on the calling thread, and only the registration is
     * posted. If the camera for this device is not enumerated yet, findUsbCameraId returns null
     * and this event registers nothing; the availability callback can register it later.
     */
    public void onUsbDeviceAttached(final Context context, UsbDevice usbDevice) {
        if (context == null) {
            VcsLog.debug("UsbCameraManager", "onUsbDeviceAttached: context is null");
            return;
        }

        if (usbDevice == null) {
            VcsLog.warn("UsbCameraManager", "onUsbDeviceAttached: usb device is null");
            return;
        }

        String productName = usbDevice.getProductName();
        VcsLog.debug("UsbCameraManager", "onUsbDeviceAttached: " + productName);

        if (TextUtils.isEmpty(productName)) {
            return;
        }

        String deviceId = getUsbDeviceId(productName);

        if (TextUtils.isEmpty(deviceId)) {

            if (!disableValidation) {
                VcsLog.warn("UsbCameraManager", "onUsbDeviceAttached: could not get usb device id");
                return;
            }

            deviceId = "BA:BE:CA:FE:BE:EF";
        }

        final String usbDeviceId = deviceId;
        String deviceName = getUsbDeviceName(productName);

        if (TextUtils.isEmpty(deviceName)) {

            if (!disableValidation) {
                VcsLog.warn("UsbCameraManager", "onUsbDeviceAttached: could not get usb device name");
                return;
            }

            // Falls back to the full product name, which is also the name getAttachedUsbDevices
            // uses in this mode, so the two paths build the same registration.
            deviceName = productName;
        }

        final String usbDeviceName = deviceName;
        // The lookup only confirms that a matching camera exists; the camera id itself is not
        // passed on to registration.
        String usbCameraId = findUsbCameraId(context, usbDeviceId, usbDeviceName);

        if (TextUtils.isEmpty(usbCameraId)) {

            VcsLog.warn("UsbCameraManager", "onUsbDeviceAttached: usb camera is not available");
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    registerAttachedUsbCamera(context, usbDeviceId, usbDeviceName);
                }
            });
        }
    }

    /**
     * Unlike attach, there is no camera lookup, because the camera may already be gone by the time
     * this runs; removal is keyed only on the parsed id and name.
     */
    public void onUsbDeviceDetached(final Context context, UsbDevice usbDevice) {
        if (context == null) {
            VcsLog.debug("UsbCameraManager", "onUsbDeviceDetached: context is null");
            return;
        }

        if (usbDevice == null) {
            VcsLog.warn("UsbCameraManager", "onUsbDeviceDetached: usb device is null");
            return;
        }

        String productName = usbDevice.getProductName();
        VcsLog.debug("UsbCameraManager", "onUsbDeviceDetached: " + productName);

        // An empty or null product name reaches getUsbDeviceId, which returns null; unless
        // validation is disabled, that ends the call here.
        String deviceId = getUsbDeviceId(productName);

        if (TextUtils.isEmpty(deviceId)) {

            if (!disableValidation) {

                VcsLog.warn("UsbCameraManager", "onUsbDeviceDetached: could not get usb device id");
                return;
            }

            deviceId = "BA:BE:CA:FE:BE:EF";
        }

        final String usbDeviceId = deviceId;
        String deviceName = getUsbDeviceName(productName);

        if (TextUtils.isEmpty(deviceName)) {

            if (!disableValidation) {

                VcsLog.warn("UsbCameraManager", "onUsbDeviceDetached: could not get usb device name");
                return;
            }

            // If the product name was null or empty, deviceName stays empty, and
            // unregisterUsbCamera later rejects it and removes nothing.
            deviceName = productName;
        }

        final String usbDeviceName = deviceName;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    unregisterDetachedUsbCamera(context, usbDeviceId, usbDeviceName);
                }
            });
        }
    }

    /**
     * Passed to the client only because acquire and release require a listener; every state change
     * it receives is ignored.
     */
    public static final class NoOpHardwareStateListener implements HardwareStateChangeListener {

        @Override
        public void onHardwareOnline(HardwareInfo info) {

        }

        @Override
        public void onHardwareOffline(HardwareInfo info) {

        }

        @Override
        public void onHardwareInfoChange(HardwareInfo info, int status) {

        }

        @Override
        public void onAssociationInfoChange(AssociationInfo info) {

        }
    }

    /**
     * A snapshot of one owned registration, used only within a single doStartListening pass.
     */
    public static final class RegisteredHardware {

        public final String deviceId;
        public final String deviceName;
        public final String dhId;
        /**
         * Starts true and is set to false when a current camera matches deviceId; entries still
         * true after the camera scan are unregistered.
         */
        public boolean registered;

        public RegisteredHardware(String deviceId, String deviceName, String dhId) {

            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.dhId = dhId;

            this.registered = true;
        }
    }

    /**
     * Inner class, so it reads the manager's current hardwareClient on each event rather than a
     * copy taken at construction.
     */
    public final class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
        public final Context context;

        public CameraAvailabilityCallback(Context context) {
            Objects.requireNonNull(context);
            this.context = context;
        }

        @Override
        public void onCameraAvailable(String cameraId) {
            super.onCameraAvailable(cameraId);

            VcsLog.debug("UsbCameraManager", "onCameraAvailable: " + cameraId);

            // The field is read into a local once, so every step of this event uses the same
            // client.
            DistributedHardwareClient hardwareClient = UsbCameraManager.this.hardwareClient;
            if (hardwareClient == null) {
                VcsLog.warn("UsbCameraManager", "onCameraAvailable: distributed hardware client is null");
                return;
            }

            // The camera must map to a currently attached USB device by id; otherwise deviceName
            // is null and the register call below does nothing.
            Map<String, String> attachedUsbDevices = getAttachedUsbDevices(context);

            if (attachedUsbDevices.isEmpty()) {

                VcsLog.warn("UsbCameraManager", "onCameraAvailable: no usb device attached");
                return;
            }

            CameraManager cameraManager = context.getSystemService(CameraManager.class);
            if (cameraManager == null) {
                VcsLog.debug("UsbCameraManager", "onCameraAvailable: camera manager is not available");
                return;
            }

            try {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

                if (lensFacing == null || lensFacing != CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    return;
                }

                String productInfo = characteristics.get(CameraCharacteristics.INFO_VERSION);

                VcsLog.debug("UsbCameraManager", "camera " + cameraId + ": " + productInfo);

                if (TextUtils.isEmpty(productInfo)) {
                    return;
                }

                String usbDeviceId = UsbCameraManager.getUsbDeviceId(productInfo);

                if (TextUtils.isEmpty(usbDeviceId)) {

                    if (!UsbCameraManager.disableValidation) {
                        return;
                    }

                    usbDeviceId = "BA:BE:CA:FE:BE:EF";
                }

                String deviceName = attachedUsbDevices.get(usbDeviceId);
                // Nothing stops this from registering a camera that is already registered; such
                // repeats are left to addHardware.
                registerUsbCamera(context, hardwareClient, usbDeviceId, deviceName);
            } catch (Exception e) {
                // Exceptions, for example a camera that disconnects before its characteristics are
                // read, are logged at debug level and the event is dropped.
                VcsLog.debug("UsbCameraManager", MessageBuilder.newBuilder("onCameraAvailable: ").append(e.getMessage())
                        .toString());
            }
        }

        /**
         * Only logs; unregistration happens on USB detach or in the next reconciliation, not here.
         */
        @Override
        public void onCameraUnavailable(String cameraId) {
            super.onCameraUnavailable(cameraId);
            VcsLog.debug("UsbCameraManager", "onCameraUnavailable: " + cameraId);
        }
    }

    /**
     * Forwards USB attach and detach broadcasts to the manager returned by getInstance; any other
     * action is ignored.
     */
    public static class UsbDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Bundle extras = intent.getExtras();

            // Without extras there is no EXTRA_DEVICE to read, so the broadcast is dropped before
            // the action is even checked.
            if (extras == null) {
                return;
            }

            // The application context is passed on because the manager uses it after onReceive
            // returns, inside posted tasks and the availability callback.
            Context appContext = context.getApplicationContext();
            UsbDevice usbDevice;

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                usbDevice = (UsbDevice) extras.getParcelable(UsbManager.EXTRA_DEVICE);
                UsbCameraManager.getInstance().onUsbDeviceAttached(appContext, usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

                usbDevice = (UsbDevice) extras.getParcelable(UsbManager.EXTRA_DEVICE);
                UsbCameraManager.getInstance().onUsbDeviceDetached(appContext, usbDevice);
            }
        }
    }
}
