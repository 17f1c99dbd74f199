/*
 * Keeps a device list for each feature as a JSON string in Android secure settings, keyed by the
 * feature name, and changes it through DbHelper2 together with the current account name from
 * AccountUtil. The add, update and delete methods each read the setting, parse it, hand it to
 * DbHelper2 and write the returned object back. They are synchronized on the manager, so their
 * read-change-write steps on one instance don't interleave. checkDevicesAvailable fetches trusted
 * devices asynchronously and deletes stored entries whose ids are absent from that result. release
 * drops the account helper, the context and the shared instance.
 */
package app.devicesettings;

import android.content.Context;
import android.provider.Settings;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.util.MiContinuityException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsManager {
    private static final String TAG = "SettingDataManager";
    /**
     * Shared instance built lazily by getInstance and set back to null by release, so the next
     * getInstance after release builds a fresh manager.
     */
    private static DeviceSettingsManager instance;
    /**
     * Also read by the asynchronous success callback, which treats null as a sign that release has
     * run.
     */
    private Context context;
    private NetworkingManager networkingManager;
    private AccountUtil accountUtil;

    /**
     * Networking and account setup run here, so accountUtil and networkingManager are ready before
     * any other method is called.
     */
    public DeviceSettingsManager(Context context) {
        this.context = context;
        initNetworking();
    }

    /**
     * Only the first caller's context is kept; later calls return the existing instance and ignore
     * their argument until release clears it.
     */
    public static DeviceSettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSettingsManager(context);
        }
        return instance;
    }

    /**
     * AccountUtil is initialised with the context before any method asks it for the account name.
     */
    public void initNetworking() {
        accountUtil = AccountUtil.getInstance();
        accountUtil.init(context);

        networkingManager = NetworkingManager.getInstance(context);

    }

    /**
     * A missing setting starts from an empty JSON object, so the first add for a feature creates
     * it. If deviceInfo or the stored text is not valid JSON, the error is logged and the setting
     * is left unchanged.
     */
    public synchronized void addDeviceByFeature(String featureName,String deviceInfo) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);
        try {
            JSONObject oldDeviceList;
            if (data == null) {
                oldDeviceList = new JSONObject();
            } else {
                oldDeviceList = new JSONObject(data);
            }
            JSONObject devicesObject = DbHelper2.addDevice(oldDeviceList, accountUtil.getAccountName(),new JSONObject(deviceInfo));
            circulate.logutil.CirculateLog.i(TAG, "addDeviceByFeature: featureName"+featureName+" ,deviceInfo"+deviceInfo);
            Settings.Secure.putString(context.getContentResolver(), featureName, devicesObject.toString());
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "addDeviceByFeature: "+e.getMessage());
        }
    }

    /**
     * Unlike add, a missing setting is never created here: the method logs a warning and returns
     * without writing.
     */
    public synchronized void updateDeviceStatusByFeature(String featureName,String deviceId,int status) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);

        if (data == null) {
            circulate.logutil.CirculateLog.w(TAG, "updateDeviceStatusByFeature: data is null");
            return;
        }

        try {
            JSONObject oldDeviceList = new JSONObject(data);
            JSONObject devicesObject = DbHelper2.updateDeviceStatus(oldDeviceList, accountUtil.getAccountName(),deviceId,status);
            circulate.logutil.CirculateLog.i(TAG, "updateDeviceStatusByFeature: featureName"+featureName+" ,deviceId"+deviceId+" ,status"+status);
            Settings.Secure.putString(context.getContentResolver(), featureName, devicesObject.toString());
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "updateDeviceStatusByFeature: "+e.getMessage());
        }
    }

    /**
     * Same read-change-write pattern as the status update, with DbHelper2 applying the new
     * last-used time for the current account.
     */
    public synchronized void updateDeviceUsedTimeByFeature(String featureName,String deviceId,long updateTime) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);

        if (data == null) {
            circulate.logutil.CirculateLog.w(TAG, "updateDeviceUsedTimeByFeature: data is null");
            return;
        }

        try {
            JSONObject oldDeviceList = new JSONObject(data);
            JSONObject devicesObject = DbHelper2.updateDeviceLastUsedTime(oldDeviceList, accountUtil.getAccountName(),deviceId,updateTime);
            circulate.logutil.CirculateLog.i(TAG, "updateDeviceUsedTimeByFeature: featureName"+featureName+" ,deviceId"+deviceId+" ,time"+updateTime);
            Settings.Secure.putString(context.getContentResolver(), featureName, devicesObject.toString());
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "updateDeviceUsedTimeByFeature: "+e.getMessage());
        }
    }

    /**
     * Same pattern again; a missing setting or unparsable stored text leaves the setting
     * unchanged.
     */
    public synchronized void updateDeviceNameByFeature(String featureName,String deviceId,String updateName) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);

        if (data == null) {
            circulate.logutil.CirculateLog.w(TAG, "updateDeviceNameByFeature: data is null");
            return;
        }
        try {
            JSONObject oldDeviceList = new JSONObject(data);
            JSONObject devicesObject = DbHelper2.updateDeviceName(oldDeviceList, accountUtil.getAccountName(),deviceId,updateName);
            circulate.logutil.CirculateLog.i(TAG, "updateDeviceNameByFeature: featureName"+featureName+" ,deviceId"+deviceId+" ,newName"+updateName);
            Settings.Secure.putString(context.getContentResolver(), featureName, devicesObject.toString());
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "updateDeviceNameByFeature: "+e.getMessage());
        }
    }

    /**
     * Writes back whatever DbHelper2 returns, so an id that isn't stored still causes a rewrite of
     * the same data.
     */
    public synchronized void deleteDeviceByFeature(String featureName,String deviceId) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);

        if (data == null) {
            circulate.logutil.CirculateLog.w(TAG, "deleteDeviceByFeature: data is null");
            return;
        }

        try {
            JSONObject oldDeviceList = new JSONObject(data);
            JSONObject devicesObject = DbHelper2.deleteDevice(oldDeviceList, accountUtil.getAccountName(),deviceId);
            circulate.logutil.CirculateLog.i(TAG, "deleteDeviceByFeature: featureName"+featureName+" ,deviceId"+deviceId);
            Settings.Secure.putString(context.getContentResolver(), featureName, devicesObject.toString());
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "deleteDeviceByFeature: "+e.getMessage());
        }
    }

    /**
     * Returns -1 both when the feature has no setting and when the stored text can't be parsed;
     * otherwise it returns DbHelper2's value unchanged.
     */
    public int getDeviceStatusByFeature(String featureName, String deviceId) {
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);
        try {
            if (data == null) {
                circulate.logutil.CirculateLog.w(TAG, "getDeviceStatusByFeature: data is null");
                return -1;
            }
            int deviceStatus = DbHelper2.getDeviceStatus(new JSONObject(data), accountUtil.getAccountName(),deviceId);
            circulate.logutil.CirculateLog.i(TAG, "getDeviceStatusByFeature: deviceStatus"+deviceStatus+", featureName"+featureName+" ,deviceId"+deviceId);
            return deviceStatus;
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "getDeviceStatusByFeature: "+e.getMessage());
            return -1;
        }
    }

    /**
     * Always returns a list, never null: empty when the setting is missing or DbHelper2 gives no
     * array.
     */
    public List<DeviceInfo2> getDevicesByFeature(String featureName) {
        List<DeviceInfo2> deviceInfo2List = new ArrayList<>();
        String data = Settings.Secure.getString(context.getContentResolver(), featureName);

        if (data == null) {
            circulate.logutil.CirculateLog.w(TAG, "getDevicesByFeature: data is null");
            return deviceInfo2List;
        }
        try {
            JSONArray devices = DbHelper2.getDevices(new JSONObject(data), accountUtil.getAccountName());
            if (devices != null) {
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject deviceObject = devices.getJSONObject(i);
                    // deviceId, deviceName, deviceType, status and lastUsedTime are required and
                    // throw if absent. The catch below then ends the loop, and only the devices
                    // built before the bad entry are returned. extra is optional and becomes null.
                    DeviceInfo2 deviceInfo2 = new DeviceInfo2.Builder()
                            .withDeviceId(deviceObject.getString("deviceId"))
                            .withDeviceName(deviceObject.getString("deviceName"))
                            .withDeviceType(deviceObject.getInt("deviceType"))
                            .withStatus(deviceObject.getInt("status"))
                            .withLastUsedTime(deviceObject.getLong("lastUsedTime"))
                            .withDeviceProperties(deviceObject.has("extra") ? deviceObject.getString("extra"):null)
                            .build();
                    circulate.logutil.CirculateLog.i(TAG, "getDevicesByFeature: device is"+deviceInfo2);
                    deviceInfo2List.add(deviceInfo2);
                }
            }
        } catch (JSONException e) {
            circulate.logutil.CirculateLog.error(TAG, "getDevicesByFeature: "+e.getMessage());
        }
        return deviceInfo2List;
    }

    /**
     * Returns as soon as the request is issued; pruning happens later in the callbacks on the
     * shared executor.
     */
    public void checkDevicesAvailable(String featureName) {
        circulate.logutil.CirculateLog.i(TAG, "checkDevicesAvailable ");
        ServiceFilter serviceFilter = new ServiceFilter();
        ServiceName serviceName = new ServiceName("","");
        serviceFilter.setServiceFilter(serviceName);
        TrustedDeviceFilter trustedDeviceFilter = new TrustedDeviceFilter();
        trustedDeviceFilter.setSyncCloud(true);
        trustedDeviceFilter.setContainsOffline(true);
        try {
            networkingManager.getTrustedDeviceList(serviceFilter, trustedDeviceFilter).setExecutor(ExecutorHolder.getExecutor()).setErrorListener(new AsyncResult.OnErrorListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On failure nothing is pruned; the stored list stays as it was.
                    circulate.logutil.CirculateLog.w(TAG, "checkDevicesAvailable Fail, code =  " + errorCode);
                }
            }).setSuccessListener(new AsyncResult.OnSuccessListener() {
                @Override
                public void onSuccess(Object result) {
                    // Holding the manager's lock keeps the whole check-and-delete pass from
                    // interleaving with other synchronized writers. The null check skips the pass
                    // if release ran before the result arrived.
                    synchronized (DeviceSettingsManager.this) {
                        if (context == null || accountUtil == null) {
                            return;
                        }
                        checkDevices((List<TrustedDeviceInfo>) result);
                    }
                }

                // Removes stored devices that are no longer among the trusted devices.
                public void checkDevices(List<TrustedDeviceInfo> result) {
                    // Example: stored ids A and B with trusted ids [A] leaves A and deletes B.
                    // Each delete re-reads the setting, so several deletions in one pass build on
                    // each other.
                    List<DeviceInfo2> oldDeviceInfo2List = getDevicesByFeature(featureName);
                    for (DeviceInfo2 oldDeviceInfo2 : oldDeviceInfo2List) {
                        boolean isOnline = false;
                        for (TrustedDeviceInfo newDeviceInfo2 : result) {
                            circulate.logutil.CirculateLog.i(TAG, "checkDevicesAvailable: "+"TrustedDeviceID"+newDeviceInfo2.getDeviceId()+" ,TrustedDeviceName"+newDeviceInfo2.getDeviceName());
                            if (oldDeviceInfo2.getDeviceId().equals(newDeviceInfo2.getDeviceId())) {
                                isOnline = true;
                                break;
                            }
                        }
                        if (!isOnline) {
                            deleteDeviceByFeature(featureName, oldDeviceInfo2.getDeviceId());
                        }
                    }
                }
            });
        } catch (MiContinuityException e) {
            // Thrown when the request can't be started; it is logged and no callback runs.
            circulate.logutil.CirculateLog.error(TAG, "checkDevicesAvailable: "+e.getMessage());
        }
    }

    /**
     * Resets every stored device of the feature to one status: for share_unlock each device gets
     * 0, and for any other feature name, for example a feature called x, each gets 1. Each update
     * is a separate locked write.
     */
    public void cleanDeviceSwitchState(String featureName) {
        circulate.logutil.CirculateLog.i(TAG, "cleanDeviceSwitchState: featureName is"+featureName);
        List<DeviceInfo2> deviceInfo2List = getDevicesByFeature(featureName);
        int status = "share_unlock".equals(featureName) ? 0 : 1;
        for (DeviceInfo2 deviceInfo2 : deviceInfo2List) {
            updateDeviceStatusByFeature(featureName, deviceInfo2.getDeviceId(), status);
        }
    }

    /**
     * After this, context and accountUtil are null, so the instance must not be used again; call
     * getInstance for a new one.
     */
    public synchronized void release() {
        circulate.logutil.CirculateLog.i(TAG, "release");
        if (null != accountUtil) {
            accountUtil.release();
            accountUtil = null;
        }
        context = null;
        instance = null;
    }
}
