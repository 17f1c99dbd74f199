/*
 * Callbacks for a service connecting and disconnecting, plus a request to disconnect.
 */
package service;

public interface ServiceConnectionListener {
    void onServiceConnected();
    void onServiceDisconnected();
    void disconnect();
}
