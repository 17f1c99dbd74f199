package app.ranging;

import java.util.Map;

import zg.l_2;

/**
 * Start/stop lifecycle for ring notifications; getDevices returns an untyped Map.
 */
public interface RingNotifier {
    void start();
    void stop();

    void setRequestListener(l_2 listener);

    void register();

    Map getDevices();
}
