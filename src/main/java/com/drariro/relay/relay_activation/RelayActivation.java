package com.drariro.relay.relay_activation;

import android.content.Context;

/**
 * Gathers connection, frequency, location, activation, readiness, BLE and ranging queries in one
 * type.
 */
public interface RelayActivation extends Connectable, HighFrequencyCapable, LocationCapable, ActivationCheck, ConnectionCheck, BleRangingCapable, RangingControl {
    void init(Context context);

    /**
     * Each callback reports one radio or setting switching on or off.
     */
    interface ActivationListener {
        void onPowerChanged(boolean isPowerOn);

        void onBleChanged(boolean isBleOn);

        void onWifiChanged(boolean isWifiOn);

        void onBtChanged(boolean isBtOn);

        void onUwbChanged(boolean isUwbOn);

        void onLocationChanged(boolean isLocationOn);
    }

    void setListener(ActivationListener listener);

    void removeListener(ActivationListener listener);

    boolean isEnabled();
}
