package synergy;

/**
 * Mutable holder for one device record: name, id, dhId, type code and offline flag, with a getter
 * and setter for each field. The strings start as null, the type as 0 and the offline flag as
 * false until a setter changes them.
 */
public class SynergyHardwareInfo {

    private String dhId;
    private int deviceType;
    private String deviceName;
    private String deviceId;
    private boolean isOffline;

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDhId() {
        return this.dhId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public boolean isOffline() {
        return this.isOffline;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDhId(String dhId) {
        this.dhId = dhId;
    }

    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null name prints as deviceName='null'.
        return "SynergyHardwareInfo{deviceName='" + this.deviceName + '\'' + ", deviceId='" + this.deviceId + '\'' + ", dhId='" + this.dhId + '\'' + ", deviceType=" + this.deviceType + ", isOffline=" + this.isOffline + '}';
    }
}
