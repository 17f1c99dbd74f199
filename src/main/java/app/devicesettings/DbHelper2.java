/*
 * Edits and queries a JSON document that groups devices by feature: a "featureItem" array whose
 * entries hold a "miId" feature name and a "deviceList" array of device objects keyed by
 * "deviceId". Every method walks features, then devices, with a linear scan and stops at the first
 * match. Mutators change the passed object in place and return that same object, so callers may
 * ignore the result. On JSONException each method logs and returns the document, or -1 or null for
 * the two readers. The class is abstract and holds only static members, so it is used without an
 * instance.
 */
package app.devicesettings;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.circulate.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DbHelper2 {
    /**
     * Provider address that SettingDataController calls and observes; the helpers here never read
     * it.
     */
    public static final Uri DEVICE_INFO_URI = Uri.parse("content://com.drariro.settingsprovider/deviceInfo");

    /**
     * Inserts or merges a device. Example: on {} with feature "cast" and a device whose deviceId
     * is "d1", the result is {"featureItem":[{"miId":"cast","deviceList":[device]}]}. Adding "d1"
     * again under "cast" only copies deviceName and extra onto the stored entry, and status,
     * lastUsedTime and other keys keep their stored values.
     */
    public static JSONObject addDevice(JSONObject json, String featureName, JSONObject deviceInfo) {
        try {
            // An empty document gets its top-level array here; a non-empty one without a usable
            // array is handled just below.
            if (json.length() == 0) {
                json.put("featureItem", new JSONArray());
            }
            JSONArray featureArray = json.optJSONArray("featureItem");
            if (featureArray == null) {
                featureArray = new JSONArray();
                json.put("featureItem", featureArray);
            }
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                // Only the first feature entry with this name is used, and a feature entry lacking
                // "miId" throws, ending the call through the catch.
                if (feature.getString("miId").equals(featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray == null) {
                        deviceArray = new JSONArray();
                        feature.put("deviceList", deviceArray);
                    }

                    for (int j = 0; j < deviceArray.length(); j++) {
                        JSONObject existingDevice = deviceArray.getJSONObject(j);
                        // getString throws when either object lacks "deviceId", "deviceName" or
                        // "extra", so both sides need all three keys for the merge to finish.
                        if (TextUtils.equals(existingDevice.getString("deviceId"), deviceInfo.getString("deviceId"))) {
                            if (!TextUtils.equals(existingDevice.getString("deviceName"), deviceInfo.getString("deviceName"))) {
                                existingDevice.put("deviceName", deviceInfo.getString("deviceName"));
                            }
                            if (!TextUtils.equals(existingDevice.getString("extra"), deviceInfo.getString("extra"))) {
                                existingDevice.put("extra", deviceInfo.getString("extra"));
                            }
                            return json;
                        }
                    }

                    // The caller's deviceInfo object itself is stored in the array, so later
                    // changes to it show up in the document.
                    deviceArray.put(deviceInfo);
                    return json;
                }
            }

            // Reached only when no feature entry matched, so each new feature name adds exactly
            // one entry.
            JSONObject newFeature = new JSONObject();
            newFeature.put("miId", featureName);
            JSONArray newDeviceArray = new JSONArray();
            newDeviceArray.put(deviceInfo);
            newFeature.put("deviceList", newDeviceArray);
            featureArray.put(newFeature);
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to add device: " + e.getMessage(), e);
        }
        return json;
    }

    /**
     * Removes the first device with this id from the first feature entry holding it, searching
     * later same-named entries when an earlier one lacks it. A missing "featureItem" array throws
     * and leaves the document unchanged.
     */
    public static JSONObject deleteDevice(JSONObject json, String featureName, String deviceId) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (feature.getString("miId").equals(featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray != null) {
                        for (int j = 0; j < deviceArray.length(); j++) {
                            JSONObject device = deviceArray.getJSONObject(j);
                            if (TextUtils.equals(device.getString("deviceId"), deviceId)) {
                                // JSONArray.remove shifts later devices down one index; returning
                                // right away ends the scan there.
                                deviceArray.remove(j);
                                return json;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to delete device: " + e.getMessage(), e);
        }
        return json;
    }

    /**
     * Returns the stored "status" of the first matching device. It returns -1 when the feature,
     * the device or the "featureItem" array is missing, or when the matching device has no integer
     * "status".
     */
    public static Integer getDeviceStatus(JSONObject json, String featureName, String deviceId) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (TextUtils.equals(feature.getString("miId"), featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray != null) {
                        for (int j = 0; j < deviceArray.length(); j++) {
                            JSONObject device = deviceArray.getJSONObject(j);
                            if (TextUtils.equals(device.getString("deviceId"), deviceId)) {
                                return device.getInt("status");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to get device status by account: " + e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Returns the feature's stored device array itself, so editing it edits the document. It
     * returns null when the feature is absent, has no "deviceList", or the document has no
     * "featureItem" array.
     */
    public static JSONArray getDevices(JSONObject json, String featureName) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (TextUtils.equals(feature.getString("miId"), featureName)) {
                    return feature.optJSONArray("deviceList");
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to get device by account: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sets "deviceName" on the first matching device; with no match the document comes back
     * unchanged and no device is created.
     */
    public static JSONObject updateDeviceName(JSONObject json, String featureName, String deviceId, String newDeviceName) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (feature.getString("miId").equals(featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray != null) {
                        for (int j = 0; j < deviceArray.length(); j++) {
                            JSONObject device = deviceArray.getJSONObject(j);
                            if (TextUtils.equals(device.getString("deviceId"), deviceId)) {
                                device.put("deviceName", newDeviceName);
                                return json;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to update device name: " + e.getMessage(), e);
        }
        return json;
    }

    /**
     * Same search as updateDeviceName, writing the integer "status" that getDeviceStatus reads
     * back.
     */
    public static JSONObject updateDeviceStatus(JSONObject json, String featureName, String deviceId, int newStatus) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (feature.getString("miId").equals(featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray != null) {
                        for (int j = 0; j < deviceArray.length(); j++) {
                            JSONObject device = deviceArray.getJSONObject(j);
                            if (TextUtils.equals(device.getString("deviceId"), deviceId)) {
                                device.put("status", newStatus);
                                return json;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to update device status: " + e.getMessage(), e);
        }
        return json;
    }

    /**
     * Same search again, storing the value as a long under "lastUsedTime"; nothing is added when
     * the device is absent.
     */
    public static JSONObject updateDeviceLastUsedTime(JSONObject json, String featureName, String deviceId, long lastUsedTime) {
        try {
            JSONArray featureArray = json.getJSONArray("featureItem");
            for (int i = 0; i < featureArray.length(); i++) {
                JSONObject feature = featureArray.getJSONObject(i);
                if (feature.getString("miId").equals(featureName)) {
                    JSONArray deviceArray = feature.optJSONArray("deviceList");
                    if (deviceArray != null) {
                        for (int j = 0; j < deviceArray.length(); j++) {
                            JSONObject device = deviceArray.getJSONObject(j);
                            if (TextUtils.equals(device.getString("deviceId"), deviceId)) {
                                device.put("lastUsedTime", lastUsedTime);
                                return json;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error("DbHelper", "Failed to update device last used time: " + e.getMessage(), e);
        }
        return json;
    }
}
