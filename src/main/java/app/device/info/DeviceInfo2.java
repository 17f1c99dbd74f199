/*
 * A device-type service record built from a ServiceInfoBuilder. The constructor fixes serviceType
 * at 128 whatever the builder held and copies the builder's battery and charging values.
 * isCharging turns the charging value into a yes or no answer.
 */
package app.device.info;

public class DeviceInfo2 extends ServiceInfo2 {
    private static final int STATE_CHARGING = 7;
    private Integer battery;
    private Integer chargingState;

    public DeviceInfo2(ServiceInfo2.ServiceInfoBuilder serviceInfoBuilder) {
        this.serviceType = 128;
        this.battery = serviceInfoBuilder.getBattery();
        this.chargingState = serviceInfoBuilder.getChargingState();
    }

    public Integer getBattery() {
        return this.battery;
    }

    public Integer getChargingState() {
        return this.chargingState;
    }

    public Boolean isCharging() {
        Integer num = this.chargingState;
        if (num == null) {
            return false;
        }
        // A null state is already counted as not charging above; otherwise any of the low three
        // bits counts, e.g. 4 & 7 = 4 gives true while 8 & 7 = 0 gives false.
        return Boolean.valueOf((num.intValue() & STATE_CHARGING) != 0);
    }

    @Override
    public String toString() {
        return "DeviceInfo{serviceType=" + this.serviceType + ",battery=" + this.battery + ",chargingState=" + this.chargingState;
    }
}
