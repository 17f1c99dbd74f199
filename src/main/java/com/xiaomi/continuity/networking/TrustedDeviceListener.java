package com.xiaomi.continuity.networking;

/**
 * Trusted device listener, including online status change and information change.
 */
public interface TrustedDeviceListener {
    /**
     * Interface for online
     *
     * @param info TrustedDeviceInfo
     */
    void onTrustedDeviceOnline(TrustedDeviceInfo info);

    /**
     * Interface for offline, offlineCause represents the cause of the change of online status,
     * one of {@link #OFFLINE_OTHER}, {@link #OFFLINE_DEVICE_LOST} and {@link #OFFLINE_UNTRUSTED}.
     *
     * @param info TrustedDeviceInfo
     */
    void onTrustedDeviceOffline(TrustedDeviceInfo info, int offlineCause);
    /**
     * Offline cause: other reason
     */
    int OFFLINE_OTHER = 0;

    /**
     * Offline cause: device lost
     */
    int OFFLINE_DEVICE_LOST = 1;

    /**
     * Offline cause: device untrusted
     */
    int OFFLINE_UNTRUSTED = 2;

    /**
     * Interface for TrustedDeviceInfoChanged
     *
     * @param info TrustedDeviceInfo
     */
    void onTrustedDeviceInfoChanged(TrustedDeviceInfo info, int changes);

}
