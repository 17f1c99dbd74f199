/*
 * Bridges app code and the device-settings content provider. Writes go as ContentResolver.call
 * requests on DEVICE_INFO_URI, with a method name, the feature as the argument and a Bundle. Reads
 * of status and device lists go to DeviceSettingsManager. Change notifications on that URI reach a
 * ContentObserver on the main looper, which turns the URI path into a feature and method and fans
 * the change out to registered listeners as typed callbacks. init must run before any read or
 * write, since it sets the context and the manager; unInit clears both, along with the listeners.
 */
package app.devicesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miui.circulate.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDataController {
    /**
     * Volatile so the double-checked getInstance sees a fully built object without taking LOCK on
     * every call.
     */
    private static volatile SettingDataController instance;
    /**
     * Guards instance creation, the listener list, and the init and unInit sequences.
     */
    private static final Object LOCK = new Object();
    /**
     * Maps a device id to that device's lock object, so writes for one device run one at a time
     * while writes for different devices can proceed in parallel.
     */
    private static final ConcurrentHashMap keyLocks = new ConcurrentHashMap();
    private final List listeners = new ArrayList();
    private Context context;
    private DeviceSettingsManager database;
    /**
     * Notifications with selfChange true are ignored; all others are logged and dispatched on the
     * main thread.
     */
    ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean z, Uri uri) {
            super.onChange(z, uri);
            if (!z) {
                Logger2.info("SettingDataController", "onChange: " + uri.toString());
                SettingDataController.this.dispatchChange(uri);
            }
        }
    };

    public static SettingDataController getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SettingDataController();
                }
            }
        }
        return instance;
    }

    private void handleAddDevice(String feature, Uri uri) {
        Logger2.info("SettingDataController", "handleAddDevice: " + uri.toString());
        // deviceType and status must be integer query parameters: a missing one throws
        // NullPointerException and a non-numeric one throws NumberFormatException. Last-used time
        // and properties stay at builder defaults.
        DeviceInfo2 deviceInfoBuild = new DeviceInfo2.Builder().withDeviceId(uri.getQueryParameter("deviceId")).withDeviceType(Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("deviceType")))).withDeviceName(uri.getQueryParameter("deviceName")).withStatus(Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("status")))).build();
        // Listeners are called on a copy of the list, so registering or removing a listener inside
        // a callback does not disturb this loop.
        Iterator it = snapshotListeners().iterator();
        while (it.hasNext()) {
            ((DeviceInfoListener) it.next()).onDeviceInfoAdded(feature, deviceInfoBuild);
        }
    }

    private void handleDeleteDevice(String feature, Uri uri) {
        Logger2.info("SettingDataController", "handleDeleteDevice: " + uri.toString());
        Iterator it = snapshotListeners().iterator();
        while (it.hasNext()) {
            ((DeviceInfoListener) it.next()).onDeviceInfoDeleted(feature, uri.getQueryParameter("deviceId"));
        }
    }

    /**
     * The update notification carries only a name change, so it maps to onDeviceNameChanged.
     */
    private void handleUpdateDevice(String feature, Uri uri) {
        Logger2.info("SettingDataController", "handleUpdateDevice: " + uri.toString());
        Iterator it = snapshotListeners().iterator();
        while (it.hasNext()) {
            ((DeviceInfoListener) it.next()).onDeviceNameChanged(feature, uri.getQueryParameter("deviceId"), uri.getQueryParameter("deviceName"));
        }
    }

    private void handleUpdateDeviceStatus(String feature, Uri uri) {
        Logger2.info("SettingDataController", "handleUpdateDeviceStatus: " + uri.toString());
        Iterator it = snapshotListeners().iterator();
        while (it.hasNext()) {
            ((DeviceInfoListener) it.next()).onDeviceStatusChanged(feature, uri.getQueryParameter("deviceId"), Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("status"))));
        }
    }

    private void handleUpdateDeviceUsedTime(String feature, Uri uri) {
        Logger2.info("SettingDataController", "handleUpdateDeviceUsedTime: " + uri.toString());
        Iterator it = snapshotListeners().iterator();
        while (it.hasNext()) {
            ((DeviceInfoListener) it.next()).onDeviceLastUsedTimeChanged(feature, uri.getQueryParameter("deviceId"), Long.parseLong(Objects.requireNonNull(uri.getQueryParameter("lastUsedTime"))));
        }
    }

    /**
     * Copies under LOCK, so dispatch can iterate without holding the lock while listener code
     * runs.
     */
    private List snapshotListeners() {
        synchronized (LOCK) {
            return new ArrayList(this.listeners);
        }
    }

    /**
     * Both factories ignore the id and return a fresh object. computeIfAbsent calls one only when
     * the id has no lock yet, so add and status writes for the same id share whichever object was
     * created first.
     */
    private static Object createDeviceLock(String deviceId) {
        return new Object();
    }

    private static Object createStatusLock(String deviceId) {
        return new Object();
    }

    /**
     * Serializes the device into the JSON shape DbHelper2 works with, adds deviceType, and passes
     * the result as the "deviceInfo" string. A JSONException is only logged, so a partly filled
     * object may still be sent. Provider failures are logged and not rethrown.
     */
    public void addDeviceByFeature(String feature, DeviceInfo2 deviceInfo) {
        synchronized (keyLocks.computeIfAbsent(deviceInfo.getDeviceId(), (Function<String, Object>) key -> createDeviceLock(key))) {
            Logger2.info("SettingDataController", "addDeviceByFeature");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", deviceInfo.getDeviceId());
                jsonObject.put("deviceType", deviceInfo.getDeviceType());
                jsonObject.put("deviceName", deviceInfo.getDeviceName());
                jsonObject.put("status", deviceInfo.getStatus());
                jsonObject.put("lastUsedTime", deviceInfo.getLastUsedTime());
                jsonObject.put("extra", deviceInfo.getDeviceProperties());
            } catch (JSONException e) {
                Logger2.error("SettingDataController", "addDeviceByFeature: " + e.getMessage());
            }
            Bundle bundle = new Bundle();
            bundle.putString("deviceInfo", jsonObject.toString());
            try {
                context.getContentResolver().call(DbHelper2.DEVICE_INFO_URI, "addDevice", feature, bundle);
            } catch (Exception e) {
                Logger2.error("SettingDataController", "addDeviceByFeature: provider is fail" + e.getMessage());
            }
        }
    }

    /**
     * Sends the request with an empty Bundle; any result the provider returns is discarded.
     */
    public void checkDevicesAvailable(String feature) {
        Logger2.info("SettingDataController", "checkDevicesAvailable");
        Bundle bundle = new Bundle();
        try {
            context.getContentResolver().call(DbHelper2.DEVICE_INFO_URI, "checkDevicesAvailable", feature, bundle);
        } catch (Exception e) {
            Logger2.error("SettingDataController", "checkDevicesAvailable: provider is fail" + e.getMessage());
        }
    }

    public void cleanSwitchStateByFeature(String feature) {
        Logger2.info("SettingDataController", "cleanSwitchStateByFeature");
        Bundle bundle = new Bundle();
        try {
            context.getContentResolver().call(DbHelper2.DEVICE_INFO_URI, "cleanDeviceSwitchState", feature, bundle);
        } catch (Exception e) {
            Logger2.error("SettingDataController", "cleanSwitchStateByFeature: provider is fail" + e.getMessage());
        }
    }

    /**
     * Reads through the manager set in init rather than through the provider.
     */
    public int getDeviceStatusByFeature(String feature, String deviceId) {
        Logger2.info("SettingDataController", "getDeviceStatusByFeature");
        return database.getDeviceStatusByFeature(feature, deviceId);
    }

    public List<DeviceInfo2> getDevicesByFeature(String feature) {
        Logger2.info("SettingDataController", "getDevicesByFeature");
        return database.getDevicesByFeature(feature);
    }

    /**
     * Registered with notifyForDescendants true, so changes on any path below the device-info URI,
     * such as per-feature method paths, are delivered.
     */
    public void init(Context context) {
        synchronized (LOCK) {
            Logger2.info("SettingDataController", "init");
            this.context = context;
            this.database = DeviceSettingsManager.getInstance(context);
            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                Uri uri = DbHelper2.DEVICE_INFO_URI;
                ContentObserver contentObserver = this.observer;
                contentResolver.registerContentObserver(uri, true, contentObserver);
            } catch (Exception e) {
                Logger2.error("SettingDataController", "init: registerContentObserver is fail" + e.getMessage());
            }
        }
    }

    /**
     * Example: a path "/deviceInfo/cast/addDevice" with query deviceId=d1, deviceType=2,
     * deviceName=TV and status=1 calls onDeviceInfoAdded("cast", ...) on each listener. With no
     * listeners the path is not parsed at all. Method names match case-sensitively.
     */
    public void dispatchChange(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return;
        }
        List listenerList = snapshotListeners();
        if (listenerList.isEmpty()) {
            return;
        }
        // Path segments 2 and 3 carry the feature and the provider method
        String[] segments = path.split("/");
        // Index 0 is the empty string before the leading slash, so "/deviceInfo/cast/addDevice"
        // splits into "", "deviceInfo", "cast" and "addDevice".
        String feature = segments[2];
        String method = segments[3];
        switch (method) {
            case "deleteDevice":
                handleDeleteDevice(feature, uri);
                break;
            case "addDevice":
                handleAddDevice(feature, uri);
                break;
            case "updateDevicestatus":
                handleUpdateDeviceStatus(feature, uri);
                break;
            case "updateDeviceName":
                handleUpdateDevice(feature, uri);
                break;
            case "updateDeviceUsedTime":
                handleUpdateDeviceUsedTime(feature, uri);
                break;
            default:
                Logger2.error("SettingDataController", "Unsupported method: " + method);
                break;
        }
    }

    /**
     * Duplicates are detected with List.contains, so the same listener object is added only once.
     */
    public void registerListener(DeviceInfoListener listener) {
        synchronized (LOCK) {
            Logger2.info("SettingDataController", "registerListener");
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            } else {
                Logger2.info("SettingDataController", "registerListener: callback already registered");
            }
        }
    }

    /**
     * The singleton itself stays, so init can be called again later; the same observer object is
     * then registered again.
     */
    public void unInit() {
        synchronized (LOCK) {
            Logger2.info("SettingDataController", "unInit");
            if (this.database != null) {
                this.database.release();
                this.database = null;
            }
            try {
                this.context.getContentResolver().unregisterContentObserver(this.observer);
            } catch (Exception e) {
                Logger2.error("SettingDataController", "unInit: unregisterContentObserver is fail" + e.getMessage());
            }
            this.listeners.clear();
            this.context = null;
        }
    }

    public void unregisterListener(DeviceInfoListener listener) {
        synchronized (LOCK) {
            Logger2.info("SettingDataController", "unregisterListener");
            this.listeners.remove(listener);
        }
    }

    /**
     * Holds the per-device lock shared with addDeviceByFeature. It sends the id and integer status
     * as Bundle extras under "updateDevicestatus", the same name dispatchChange matches for status
     * notifications.
     */
    public void updateDeviceStatusByFeature(String feature, String deviceId, int status) {
        synchronized (keyLocks.computeIfAbsent(deviceId, (Function<String, Object>) key -> createStatusLock(key))) {
            Logger2.info("SettingDataController", "updateDeviceStatusByFeature");
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", deviceId);
            bundle.putInt("status", status);
            try {
                context.getContentResolver().call(DbHelper2.DEVICE_INFO_URI, "updateDevicestatus", feature, bundle);
            } catch (Exception e) {
                Logger2.error("SettingDataController", "updateDeviceStatusByFeature: provider is fail" + e.getMessage());
            }
        }
    }
}
