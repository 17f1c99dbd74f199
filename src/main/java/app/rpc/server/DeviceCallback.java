package app.rpc.server;

/**
 * Receives the status a ring-find device reports (ringing, stopped, ...), keyed by its device id.
 */
public interface DeviceCallback {

    void onNotify(String deviceId, int status);
}
