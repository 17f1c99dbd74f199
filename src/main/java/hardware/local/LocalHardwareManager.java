/*
 * Scans installed services that declare the distributed-hardware action and builds the local
 * device's hardware list from their metadata. It publishes a new metadata version when that list
 * or the device id changes. startScan hands scanLocalHardwareInfo to a cached pool. The scan reads
 * the local identity from DeviceManager, gathers JSON from each permitted service (inline or from
 * a content provider) and turns each entry into HardwareInfo. A hash of the gathered JSON and the
 * device id, both stored in SettingsSp, decide whether ResourceManager2 is updated. scanDone and
 * hasError decide whether a later call scans again, and lock is notified once a scan completes.
 */
package hardware.local;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.device.DeviceManager;
import com.xiaomi.dist.hardware.utils.AppContextHolder;
import com.xiaomi.dist.hardware.utils.HardwareInfoExt;
import com.xiaomi.dist.hardware.utils.SettingsSp;
import com.xiaomi.dist.hardware.utils.ThreadPoolHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.resource2.ResourceManager2;

/**
 * 本地硬件资源管理
 */
public final class LocalHardwareManager {

    private static final String TAG = "LocalHardwareManager";

    public static volatile LocalHardwareManager instance;

    /**
     * Set to true at the end of each scan that gets past the device-id check, even one that hit
     * errors.
     */
    public final AtomicBoolean scanDone = new AtomicBoolean(false);

    /**
     * Monitor that is notified once a scan reaches its end, for threads waiting on the result.
     */
    public final Object lock = new Object();

    /**
     * Set by any provider or JSON failure during a scan; while it is true, the next scan is not
     * skipped.
     */
    public final AtomicBoolean hasError = new AtomicBoolean(false);

    public final Context context = AppContextHolder.getContext();

    /**
     * Double-checked locking; the volatile field keeps a half-built instance from being seen by
     * another thread.
     */
    public static LocalHardwareManager getInstance() {
        if (instance == null) {
            synchronized (LocalHardwareManager.class) {
                if (instance == null) {
                    instance = new LocalHardwareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the scan again unless an earlier one finished without error. Returns false when the
     * device id is missing.
     */
    private Boolean scanLocalHardwareInfo() {
        // Both flags must allow the skip: a finished scan that recorded an error is repeated in
        // full.
        if (this.scanDone.get() && !this.hasError.get()) {
            Log.i(TAG, "scanLocalHardwareInfo already finished and no exception");
            return true;
        }
        Log.i(TAG, "--------scanLocalHardwareInfo start----------");
        long startTime = System.currentTimeMillis();
        DeviceManager deviceManager = DeviceManager.getInstance();
        TrustedDeviceInfo trustedDeviceInfo = deviceManager.getLocalDeviceInfo2(false);
        DeviceInfo deviceInfo;
        if (trustedDeviceInfo == null) {
            com.xiaomi.dist.filelog.Log.e("Dist-DeviceManager", "getLocalDeviceInfo error, null trustedDeviceInfo");
            deviceInfo = new DeviceInfo.Builder().setDeviceId("local_device_id").setDeviceName("local_device_name")
                    .setDeviceType(-1).build();
        } else {
            String deviceId = trustedDeviceInfo.getDeviceId();
            String deviceName = trustedDeviceInfo.getDeviceName();
            int deviceType = trustedDeviceInfo.getDeviceType();
            deviceInfo = new DeviceInfo.Builder().setDeviceId(deviceId).setDeviceName(deviceName)
                    .setDeviceType(deviceType).build();
        }
        // The fallback id means no trusted device info was available. The scan stops, leaves
        // scanDone false and hasError true so the next startScan retries, and bumps the local meta
        // version by one only when SettingsSp reports it as the default.
        if ("local_device_id".equals(deviceInfo.getDeviceId())) {
            Log.e(TAG, "get local device info failed");
            scanDone.set(false);
            hasError.set(true);
            if (SettingsSp.ins().isDefaultLocalMetaVersion()) {
                SettingsSp.ins().setLocalMetaVersion(SettingsSp.ins().getLocalMetaVersion() + 1);
            }
            return false;
        }
        String allMetaData = "";
        // GET_META_DATA is needed, or serviceInfo.metaData would be null and every service would
        // be skipped.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentServices(new Intent("com.xiaomi.dist.action.DIST_HARDWARE_SERVICE"),
                        PackageManager.GET_META_DATA);
        Log.d(TAG, "scanLocalHardwareInfo: list size:" + list.size());
        // Sorting by package name fixes the order in which payloads are concatenated, so the hash
        // does not depend on query order.
        Collections.sort(list, Comparator.comparing(item -> item.serviceInfo.packageName));
        for (ResolveInfo resolveInfo : list) {
            // A service without this permission is skipped; the other services are still scanned.
            if (!"com.xiaomi.dist.permission.DIST_HARDWARE_SERVICE".equals(resolveInfo.serviceInfo.permission)) {
                Log.e(TAG, "not has permission skip " + resolveInfo.serviceInfo.packageName);
                continue;
            }
            Log.d(TAG, "scanLocalHardwareInfo packageName=" + resolveInfo.serviceInfo.packageName);
            Bundle metaData = resolveInfo.serviceInfo.metaData;
            if (metaData != null && !metaData.isEmpty()) {
                String data = null;
                // When a service declares both keys, the provider key wins and the inline metadata
                // is ignored.
                if (metaData.containsKey("distributed_hardware_info_provider")) {
                    String provideReference = metaData.getString("distributed_hardware_info_provider");
                    Log.d(TAG, "scanLocalHardwareInfo metadata provider = " + provideReference);
                    try {
                        Bundle bundle = AppContextHolder.getContext().getContentResolver()
                                .call(Uri.parse(provideReference), "METHOD_GET_META_DATA", null, null);
                        if (bundle != null) {
                            data = bundle.getString("KEY_META_DATA");
                        } else {
                            Log.e(TAG, "scanLocalHardwareInfo bundle is null.");
                        }
                        Log.d(TAG, "scanLocalHardwareInfo data=" + data);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                        // The scan goes on with the remaining services, but the error flag makes
                        // the next call scan again.
                        hasError.set(true);
                    }
                } else if (metaData.containsKey("distributed_hardware_info")) {
                    data = metaData.getString("distributed_hardware_info");
                }
                // A service with no payload (null or empty) is skipped without setting hasError.
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                try {
                    // Expects a JSON array of objects with dhOwner, dhType and attr. A parse
                    // failure stops the rest of this package's entries, but entries already added
                    // to deviceInfo stay.
                    JSONArray arr = new JSONArray(data);
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        String owner = jsonObject.getString("dhOwner");
                        int dhType = jsonObject.getInt("dhType");
                        String attr;
                        try {
                            attr = jsonObject.getString("attr");
                        } catch (Exception e) {
                            // Used when attr cannot be read as a string; the nested object is
                            // serialized back to JSON text.
                            attr = jsonObject.getJSONObject("attr").toString();
                        }
                        HardwareInfo hardwareInfo =
                                HardwareInfoExt.createLocalHardwareInfo(deviceInfo.getDeviceId(), owner,
                                        DHType.valueOf(dhType), deviceInfo, attr);
                        if (hardwareInfo == null) {
                            Log.e(TAG, "scanLocalHardwareInfo error, drop this package:" + resolveInfo.serviceInfo.packageName);
                            // Skips only this entry; the loop goes on with the package's remaining
                            // array elements.
                            continue;
                        }
                        deviceInfo.addHardwareInfo(hardwareInfo);
                        // The payload is appended once for each accepted entry, so the hash
                        // depends both on the text and on how many entries were accepted.
                        allMetaData += data;
                        Log.i(TAG, "scanLocalHardwareInfo, add hardwareInfo success, hardwareInfo=" + hardwareInfo);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "scanLocalHardwareInfo error =" + e + " package = " + resolveInfo.serviceInfo.packageName);
                    hasError.set(true);
                }
            }
        }

        // metadata changed check
        int hashCode = Objects.hash(allMetaData);
        // For a negative hash, (h >> 31) << 31 is Integer.MIN_VALUE, and the XOR clears the sign
        // bit. For example, -5 becomes 2147483643. A non-negative hash is XORed with 0 and stays
        // the same.
        hashCode = ((hashCode >> 31) << 31) ^ hashCode; // ensure the number is positive
        int savedValue = SettingsSp.ins().getMetadataHash();
        Log.d(TAG, "hash:" + hashCode + ", saved:" + savedValue);
        boolean metaDataChange = hashCode != savedValue || savedValue == -1;
        // Compares the device id saved by the last applied change with the id just read, so a new
        // identity forces an update even when the metadata is the same.
        boolean deviceIdChange = !Objects.equals(SettingsSp.ins().getLocalDeviceId(), deviceInfo.getDeviceId());
        Log.d(TAG, "device id changed:" + deviceIdChange);
        boolean change = metaDataChange || deviceIdChange;
        // if no one meta data change, then no need to update local device info
        if (change) {
            Log.i(TAG, "local hardware updated");
            ResourceManager2 resourceManager = ResourceManager2.getInstance();
            // update localDeviceInfo; a rejected update skips publishing the new version
            updateLocal:
            {
                // Holding the ResourceManager2 monitor keeps the alive check, the merge and the
                // map insert together as one step.
                synchronized (resourceManager) {
                    com.xiaomi.dist.filelog.Log.i("ResourceManager", "addDeviceInfo =" + deviceInfo);
                    if (!resourceManager.alive.get()) {
                        com.xiaomi.dist.filelog.Log.w("ResourceManager", "has released");
                        break updateLocal;
                    }
                    // A rejected merge skips both the map insert and the version publish. Because
                    // the hash is saved only after publishing, the next scan sees the same change
                    // again.
                    if (!resourceManager.mergeAndSaveDeviceInfo(deviceInfo, true)) {
                        break updateLocal;
                    }
                    resourceManager.deviceInfos.put(deviceInfo.getDeviceId(), deviceInfo);
                }
                if (metaDataChange) {
                    int version = SettingsSp.ins().getLocalMetaVersion();
                    Log.i(TAG, "local hardware updated version " + version);
                    // Pre-increment publishes the new value; for example, a stored 5 is saved and
                    // published as 6.
                    SettingsSp.ins().setLocalMetaVersion(++version);
                    DeviceManager publishManager = DeviceManager.getInstance();
                    com.xiaomi.dist.filelog.Log.i("Dist-DeviceManager", "publishLocalVersion:" + version);
                    BusinessServiceInfo serviceInfo = new BusinessServiceInfo();
                    serviceInfo.setServiceName("publicMetadataVersion");
                    // The low 16 bits of the version go high byte first; for example, 300 becomes
                    // {1, 44}.
                    serviceInfo.setServiceData(new byte[]{(byte) (version >> 8), (byte) version});
                    if (NetworkingManager.getInstance(publishManager.context).addServiceInfo(serviceInfo) != 0) {
                        com.xiaomi.dist.filelog.Log.e("Dist-DeviceManager",
                                "set service filter fail, no filter, find all device");
                    }
                    SettingsSp.ins().setMetadataHash(hashCode);
                }
            }
            // Sits outside the labeled block, so a new device id is saved and all associations are
            // scheduled for cancel even when the ResourceManager2 update was rejected.
            if (deviceIdChange) {
                SettingsSp.ins().setLocalDeviceId(deviceInfo.getDeviceId());
                ResourceManager2.getInstance().scheduleCancelAllAssociations();
            }
        }
        // Runs even when hasError was set; together with the check at the top, a later call still
        // rescans.
        scanDone.set(true);
        Log.i(TAG, "--------scanLocalHardwareInfo end, coast=" + (System.currentTimeMillis() - startTime));
        synchronized (lock) {
            lock.notifyAll();
        }
        return true;
    }

    /**
     * Returns right away without waiting; the Boolean result of the future is not used, and the
     * scan runs on ThreadPoolHolder.cachedPool.
     */
    public final synchronized void startScan() {
        Log.i(TAG, "call scanLocalHardwareInfo start");
        CompletableFuture.supplyAsync(() -> {
            return scanLocalHardwareInfo();
        }, ThreadPoolHolder.cachedPool);
    }
}
