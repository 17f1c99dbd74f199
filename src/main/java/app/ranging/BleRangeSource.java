package app.ranging;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import com.drariro.relay.datawrapper.BleDeviceWrapper;

/**
 * Register/unregister lifecycle for BLE range results; getDevices returns the BLE devices by address.
 */
public interface BleRangeSource {
    void unRegister();
    void clearSavedBleDevices();

    void setRequestListener(Function1 listener);

    void register();

    Map<String, BleDeviceWrapper> getDevices();
}
