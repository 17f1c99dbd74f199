/*
 * Abstract base for service records told apart by the integer serviceType, which starts at 0 until
 * a subclass sets it. The nested builder gathers optional battery and charging values through
 * chained setters and passes itself to the record it builds.
 */
package app.device.info;

public abstract class ServiceInfo2 {
    protected Integer serviceType = 0;

    public static class ServiceInfoBuilder {
        private Integer battery;
        private Integer chargingState;
        private int serviceType;

        public ServiceInfoBuilder(int serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * Only type 128 yields a record, a DeviceInfo2; any other type returns null, so callers
         * must check the result.
         */
        public ServiceInfo2 build() {
            if (this.serviceType != 128) {
                return null;
            }
            return new DeviceInfo2(this);
        }

        public Integer getBattery() {
            return this.battery;
        }

        public Integer getChargingState() {
            return this.chargingState;
        }

        public ServiceInfoBuilder setBattery(Integer num) {
            this.battery = num;
            return this;
        }

        public ServiceInfoBuilder setChargingState(Integer num) {
            this.chargingState = num;
            return this;
        }
    }
}
