package app.ranging;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import com.drariro.relay.datawrapper.BleDeviceWrapper;

/**
 * Start/stop lifecycle for ring notifications; getDevices returns the BLE devices by address.
 */
public interface RingNotifier {
    void start();
    void stop();

    void setRequestListener(Function1 listener);

    void register();

    Map<String, BleDeviceWrapper> getDevices();
}
