/*
 * Receives discovery events: a device found with its id, name, type and address, a device lost, or
 * a status change.
 */
package app.discovery;

public interface DiscoveryCallback {

    void onServiceFound(int code, String devId, String devName, int devType, String advAddress);

    void onServiceLost(int code, String devId, String advAddress);

    void onStatusChanged(int code, int status);

}
