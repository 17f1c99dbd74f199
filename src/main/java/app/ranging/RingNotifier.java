package app.ranging;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Start/stop lifecycle for ring notifications; getDevices returns an untyped Map.
 */
public interface RingNotifier {
    void start();
    void stop();

    void setRequestListener(Function1 listener);

    void register();

    Map getDevices();
}
