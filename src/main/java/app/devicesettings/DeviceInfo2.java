/*
 * Holds one device's id, name, type, status, last-used time and a JSON string of extra properties.
 * Objects are made only through the nested Builder, which hands itself to the private constructor
 * to copy every field. After that only the name and status can change. getDeviceProperty parses
 * the properties string on each call to read a single key.
 */
package app.devicesettings;

import com.miui.circulate.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {
    private String deviceId;
    private String deviceName;
    private int deviceType;
    private long lastUsedTime;
    /**
     * Null means no extra properties; getDeviceProperty then returns null for any key.
     */
    private String deviceProperties = null;
    private int status;

    private DeviceInfo2(Builder builder) {
        this.deviceId = builder.deviceId;
        this.deviceType = builder.deviceType;
        this.deviceName = builder.deviceName;
        this.status = builder.status;
        this.lastUsedTime = builder.lastUsedTime;
        this.deviceProperties = builder.deviceProperties;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceProperties() {
        return deviceProperties;
    }

    /**
     * Returns null when there are no properties, the key is absent, or the string is not valid
     * JSON. Each call builds a new JSONObject, so reading many keys costs one parse per key.
     * Example: with properties {"model":"x1"}, key "model" gives "x1" and key "os" gives null.
     */
    public String getDeviceProperty(String key) {
        try {
            if (deviceProperties == null) {
                return null;
            }
            JSONObject obj = new JSONObject(deviceProperties);
            if (obj.has(key)) {
                return obj.getString(key);
            }
            return null;
        } catch (JSONException e) {
            Logger2.error("DeviceInfo", "getDeviceProperties: " + e.getMessage());
            return null;
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Lists every field, including the raw properties string, for logging.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", status=" + status +
                ", lastUsedTime=" + lastUsedTime +
                ", deviceProperties=" + deviceProperties +
                '}';
    }

    /**
     * Unset fields keep Java defaults: null strings, and 0 for type, status and last-used time.
     * Each with-method returns the builder for chaining. build can be called more than once,
     * giving separate objects with the same values.
     */
    public static class Builder {
        private String deviceId;
        private int deviceType;
        private String deviceName;
        private int status;
        private long lastUsedTime;
        private String deviceProperties;

        public DeviceInfo2 build() {
            return new DeviceInfo2(this);
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder withDeviceProperties(String deviceProperties) {
            this.deviceProperties = deviceProperties;
            return this;
        }

        public Builder withDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder withLastUsedTime(long lastUsedTime) {
            this.lastUsedTime = lastUsedTime;
            return this;
        }

        public Builder withStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
