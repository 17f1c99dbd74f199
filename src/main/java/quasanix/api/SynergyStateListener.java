/*
 * Reports changes to a device's enabled flag and ready flag.
 */
package quasanix.api;

public interface SynergyStateListener {
    void onEnabledChanged(boolean enabled);

    void onReadyChanged(boolean ready);
}
