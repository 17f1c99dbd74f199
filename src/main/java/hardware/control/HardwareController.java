/*
 * Finds services that declare the controller intent action with hardware metadata, and forwards
 * hardware events to them by starting them with intents. scanHardwareServices fills the shared
 * static configs map, keyed by hardware type string, and then sets inited. initAsync runs that
 * scan on a single-thread executor, so scans never overlap, and any scan after a completed one
 * returns at once. The notify and send methods chain their dispatch step onto initAsync, so
 * dispatching waits until the map is filled. Each dispatch method looks up the config for its
 * hardware type, checks one flag, and starts the configured service with a command number and
 * event extras.
 */
package hardware.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.filelog.Log;
import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.permission.PermissionUtil;
import permission.PermissionCallback;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HardwareController {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    public static volatile HardwareController instance;
    /**
     * Keyed by each service's hardware_type metadata string. Lookups use the DHType name in
     * lowercase, so an entry is found only if its key is exactly that lowercase name; for example,
     * a constant named FOO is looked up as "foo".
     */
    public static final ConcurrentHashMap<String, HardwareControllerConfig> configs =
        new ConcurrentHashMap<>();
    /**
     * Becomes true only at the end of a full scan. Once it is true, scans and scheduleInit return
     * without doing any work.
     */
    public boolean inited = false;
    /**
     * A single thread runs the queued scans one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HardwareController getInstance() {
        if (instance == null) {
            synchronized (HardwareController.class) {
                if (instance == null) {
                    instance = new HardwareController();
                }
            }
        }
        return instance;
    }

    /**
     * Defers the first scan by 100 ms. The future that initAsync returns is dropped, so a failed
     * scan is only seen by later initAsync callers.
     */
    public void scheduleInit() {
        if (inited) {
            Log.e("HardwareController", "mInited is true return");
            return;
        }
        try {
            // The main-looper Handler only makes the call to initAsync; the scan itself still runs
            // on the executor.
            new Handler(Looper.getMainLooper())
                .postDelayed(this::initAsync, 100L);
        } catch (Exception e) {
            Log.e("HardwareController", "onReceive device info change error", e);
        }
    }

    /**
     * Each call submits a new scan task. Once inited is true, the task returns true at once, so
     * callers chaining on the future wait only for scans already queued ahead of them.
     */
    public CompletableFuture<Boolean> initAsync() {
        return CompletableFuture.supplyAsync(this::scanHardwareServices, executor);
    }

    private Boolean scanHardwareServices() {
        if (inited) {
            Log.e("HardwareController", "mInited is true return");
            return true;
        }
        PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
        Intent hardwareDeclaredIntent = new Intent("com.xiaomi.dist.hardware.action.CONTROLLER");
        // GET_META_DATA is needed so that serviceInfo.metaData is filled in; without it, every
        // service would be skipped as having no metadata.
        List<ResolveInfo> infoList = packageManager.queryIntentServices(hardwareDeclaredIntent,
            PackageManager.GET_META_DATA);
        Log.d("HardwareController", "doRealScan: list size:" + infoList.size());
        for (ResolveInfo resolveInfo : infoList) {
            final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            // Keeps only services from this app's own package or from system apps; all other
            // services are ignored.
            if (!AppContextHolder.getContext().getPackageName().equals(serviceInfo.packageName)
                && (serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            BaseBundle meta = serviceInfo.metaData;
            if (meta == null || meta.isEmpty()) {
                continue;
            }
            Log.d("HardwareController", "serviceInfo.packageName:" + serviceInfo.packageName);
            Log.d("HardwareController", "serviceInfo.name:" + serviceInfo.name);
            String type = null;
            if (meta.containsKey("hardware_type")) {
                type = meta.getString("hardware_type");
                Log.d("HardwareController", "doRealScan metadata type = " + type);
            }
            String configStr = null;
            if (meta.containsKey("hardware_controller")) {
                configStr = meta.getString("hardware_controller");
                Log.d("HardwareController", "doRealScan metadata config = " + configStr);
            }
            // Both keys are required. A later service with the same type replaces the earlier
            // entry. parseConfig never returns null, even for bad JSON.
            if (type != null && configStr != null) {
                configs.put(type, HardwareControllerConfig
                    .parseConfig(configStr, serviceInfo.name, serviceInfo.packageName));
            }
        }
        // Reached only if the loop finishes without throwing. Otherwise inited stays false, and
        // the next initAsync scans again from the start.
        inited = true;
        return true;
    }

    /**
     * The hardware type is read on the caller's thread. The dispatch runs once the scan completes,
     * whether it succeeded or failed, and uses whatever the map holds.
     */
    public void notifyDeviceInfo(String deviceId, HardwareInfo hardwareInfo) {
        DHType dhType = hardwareInfo.getDhType();
        initAsync().whenComplete((result, th) ->
            dispatchDeviceInfo(dhType, deviceId, hardwareInfo, result, th));
    }

    /**
     * Blocks the caller until the queued scan finishes. A scan error is only logged, and the
     * lookup goes ahead anyway. Returns false when no config exists for the type.
     */
    public boolean isPermissionRequestEnabled(DHType dhType) {
        try {
            initAsync().get();
        } catch (Exception e) {
            Log.e("HardwareController", e.getMessage(), e);
        }
        HardwareControllerConfig config = configs.get(dhType.name()
            .toLowerCase(Locale.ROOT));
        return config != null && config.getRequestPermission();
    }

    /**
     * Blocks until the scan is done. Returns true without asking PermissionUtil when there is no
     * config, when request_permission is off, or when no permission name is set.
     */
    public boolean checkPermission(String deviceId, DHType dhType) {
        try {
            initAsync().get();
        } catch (Exception e) {
            Log.e("HardwareController", e.getMessage(), e);
        }
        HardwareControllerConfig config =
            configs.get(dhType.name().toLowerCase(Locale.ROOT));
        if (config != null
            && config.getRequestPermission() && config.getPermissionName() != null) {
            int result = PermissionUtil
                .checkDevicePermission(AppContextHolder.getContext(),
                    config.getPermissionName(), deviceId);
            Log.d("HardwareController", "checkPermission result:" + result);
            // PermissionUtil results 0 and 2 return true; any other result, such as 1, returns
            // false.
            return result == 0 || result == 2;
        }

        return true;
    }

    /**
     * Looks up the target device's name among trusted devices. Returns false if the id is null or
     * if no name is found. Otherwise it schedules sendActionResult after the scan and returns
     * true, which only means the dispatch was queued.
     */
    public boolean sendAction(List dataList, HardwareInfo hardwareInfo,
                              String toDeviceId, int deviceType, int mode,
                              HardwareMetaData.ActionType actionType,
                              PermissionCallback callback) {
        DHType dhType = hardwareInfo.getDhType();
        TrustedDeviceInfo trustedDeviceInfo = NetworkingManager
            .getInstance(DeviceManager.getInstance().context)
            .getTrustedDeviceInfo(toDeviceId);
        String remoteDeviceName = trustedDeviceInfo != null
            ? trustedDeviceInfo.getDeviceName() : null;
        if (toDeviceId == null || remoteDeviceName == null) {
            Log.w("HardwareController", "toDeviceId: " + toDeviceId
                + ", remoteDeviceName: " + remoteDeviceName);
            return false;
        }

        // The outcome reaches the caller's callback through the ActionResultReceiver that
        // sendActionResult builds, not through this return value.
        initAsync().whenComplete((result, th) ->
            sendActionResult(dhType, callback, dataList, hardwareInfo, toDeviceId, deviceType,
                mode, actionType, remoteDeviceName, result, th));
        return true;
    }

    /**
     * A null device or an empty hardware list is rejected before any scan is queued.
     */
    public void notifyHardwareOffline(DeviceInfo deviceInfo) {
        Log.d("HardwareController", "notifyHardwareOffline deviceinfo:" + deviceInfo);
        if (deviceInfo == null || deviceInfo.getHardwareList() == null
            || deviceInfo.getHardwareList().isEmpty()) {
            Log.e("HardwareController", "empty hardwarelist");
            return;
        }
        initAsync().whenComplete((result, th) -> dispatchHardwareOffline(deviceInfo, result, th));
    }

    public void notifyAfterAssociate(DHType dhType,
                                     HardwareInfo hardwareInfo,
                                     int remoteDeviceType) {
        Log.d("HardwareController", "notifyAfterAssociate code:101, type:" + dhType);
        // The fixed code 101 is passed on as the "code" extra; dispatchBeforeDisassociate receives
        // the same value.
        initAsync().whenComplete((result, th) -> dispatchAfterAssociate(dhType, hardwareInfo,
            101, remoteDeviceType, result, th));
    }

    public void notifyBeforeDisassociate(DHType dhType, HardwareInfo hardwareInfo) {
        Log.d("HardwareController", "notifyBeforeDisassociate code:101, type:" + dhType);
        initAsync().whenComplete((result, th) -> dispatchBeforeDisassociate(dhType, hardwareInfo,
            101, result, th));
    }

    public void notifyBeforeAssociate(DHType dhType,
                                      HardwareInfo hardwareInfo, int remoteDeviceType) {
        Log.d("HardwareController", "notifyBeforeAssociate code:15, type:" + dhType);
        initAsync().whenComplete((result, th) -> dispatchBeforeAssociate(dhType, hardwareInfo,
            15, remoteDeviceType, result, th));
    }

    public void notifyAssociationChanged(AssociationInfo associationInfo) {
        Log.d("HardwareController", "notifyAssociationChanged associationInfo:" + associationInfo);
        initAsync().whenComplete((result, th) -> dispatchAssociationChanged(associationInfo,
            result, th));
    }

    /**
     * Starts the service only when its config has request_permission set. The intent carries
     * command 35, the device id and the dh id.
     */
    public static void dispatchDeviceInfo(DHType dhType, String deviceId,
                                          HardwareInfo hardwareInfo, Boolean result,
                                          Throwable throwable) {
        String type = dhType.name().toLowerCase(Locale.ROOT);
        // A type with no config means no service registered for it, so the event is dropped
        // without a trace in the log.
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getRequestPermission()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("device_id", deviceId);
        intent.putExtra("dh_id", hardwareInfo.getDhId());
        intent.putExtra("command", 35);
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));
        Context context = AppContextHolder.getContext();
        context.startService(intent);
    }

    /**
     * Sends command 34 only when request_permission is set for the type. The intent carries the
     * target device, the mode, the action type and a receiver that leads back to the caller's
     * callback.
     */
    public static void sendActionResult(DHType dhType, PermissionCallback callback,
                                        List dataList, HardwareInfo hardwareInfo,
                                        String toDeviceId, int deviceType, int mode,
                                        HardwareMetaData.ActionType actionType,
                                        String remoteDeviceName,
                                        Boolean result, Throwable throwable) {
        String type = dhType.name().toLowerCase(Locale.ROOT);
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getRequestPermission()) {
            return;
        }
        // An inner-class instance bound to callback, so the results it receives are delivered
        // through that callback; a null callback throws NullPointerException here.
        PermissionCallback.ActionResultReceiver actionResultReceiver =
                callback.new ActionResultReceiver(dataList, hardwareInfo,
                        toDeviceId, deviceType, mode, actionType);
        Intent intent = new Intent();
        intent.putExtra("package_name", "com.drariro.service");
        intent.putExtra("device_id", toDeviceId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("dh_id", hardwareInfo.getDhId());
        intent.putExtra("remote_device_name", remoteDeviceName);
        intent.putExtra("result_receiver", actionResultReceiver);
        intent.putExtra("command", 34);
        intent.putExtra("mode", mode);
        // The action type is sent as its protobuf number rather than as the enum itself.
        intent.putExtra("actionType", actionType.getNumber());
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));
        Context context = AppContextHolder.getContext();
        context.startService(intent);
    }

    /**
     * Sends command 30 when before_associate is set. The hardware_info extra is added only if it
     * is non-null; code and remoteDeviceType are always added.
     */
    public static void dispatchBeforeAssociate(DHType dhType, HardwareInfo hardwareInfo,
                                               int code, int remoteDeviceType,
                                               Boolean result, Throwable throwable) {
        String type = dhType.name().toLowerCase(Locale.ROOT);
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getBeforeAssociate()) {
            return;
        }
        final Intent intent = new Intent();
        if (hardwareInfo != null) {
            intent.putExtra("hardware_info", hardwareInfo);
        }
        intent.putExtra("code", code);
        intent.putExtra("command", 30);
        intent.putExtra("remoteDeviceType", remoteDeviceType);
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));
        final Context context = AppContextHolder.getContext();
        context.startService(intent);
    }

    /**
     * Sends command 32 with the hardware info and code. Like dispatchBeforeAssociate, it is gated
     * on the config's before-associate flag, and no remoteDeviceType is sent.
     */
    public static void dispatchBeforeDisassociate(DHType dhType, HardwareInfo hardwareInfo,
                                                  int code, Boolean result, Throwable throwable) {
        String type = dhType.name().toLowerCase(Locale.ROOT);
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getBeforeAssociate()) {
            return;
        }
        Intent intent = new Intent();
        if (hardwareInfo != null) {
            intent.putExtra("hardware_info", hardwareInfo);
        }
        intent.putExtra("code", code);
        intent.putExtra("command", 32);
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));

        Context context = AppContextHolder.getContext();
        context.startService(intent);
    }

    /**
     * Sends command 31 when after_associate is set, with the same extras as
     * dispatchBeforeAssociate.
     */
    public static void dispatchAfterAssociate(DHType dhType, HardwareInfo hardwareInfo,
                                              int code, int remoteDeviceType,
                                              Boolean result, Throwable throwable) {
        String type = dhType.name().toLowerCase(Locale.ROOT);
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getAfterAssociate()) {
            return;
        }
        Intent intent = new Intent();
        if (hardwareInfo != null) {
            intent.putExtra("hardware_info", hardwareInfo);
        }
        intent.putExtra("code", code);
        intent.putExtra("command", 31);
        intent.putExtra("remoteDeviceType", remoteDeviceType);
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));

        Context context = AppContextHolder.getContext();
        context.startService(intent);
    }

    /**
     * Sends one command-20 intent for each hardware entry whose type has the offline flag set. Two
     * entries of the same type therefore start the same service twice, each with its own
     * hardware_info.
     */
    public static void dispatchHardwareOffline(DeviceInfo deviceInfo, Boolean result,
                                               Throwable throwable) {
        for (HardwareInfo hardwareInfo : deviceInfo.getHardwareList()) {
            String type = hardwareInfo.getDhType().name().toLowerCase(Locale.ROOT);
            if (!configs.containsKey(type)) {
                continue;
            }
            HardwareControllerConfig config = configs.get(type);
            Log.d("HardwareController", "notifyHardwareOffline key:" + config);
            if (config == null || !config.getOffline()) {
                continue;
            }
            Intent intent = new Intent();
            intent.putExtra("hardware_info", hardwareInfo);
            intent.putExtra("command", 20);
            intent.setComponent(new ComponentName(config.getPackageName(),
                config.getServiceName()));

            Context context = AppContextHolder.getContext();
            context.startService(intent);
        }
    }

    /**
     * The type comes from the association's hardware info. Command 22 is sent only when
     * association_changed is set.
     */
    public static void dispatchAssociationChanged(AssociationInfo associationInfo,
                                                  Boolean result, Throwable throwable) {
        String type = associationInfo.getHardwareInfo().getDhType()
            .name().toLowerCase(Locale.ROOT);
        if (!configs.containsKey(type)) {
            return;
        }
        HardwareControllerConfig config = configs.get(type);
        if (config == null || !config.getAssociationChanged()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("association_info", associationInfo);
        intent.putExtra("command", 22);
        intent.setComponent(new ComponentName(config.getPackageName(),
            config.getServiceName()));

        Context context = AppContextHolder.getContext();
        context.startService(intent);
    }
}
