package com.drariro.kit.device;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import app.drariro.error.DrariRoException;

import com.drariro.kit.KitCallback;
import com.drariro.kit.ManagerName;

import java.util.Objects;

/**
 * The manager used to interact with remote device
 * <p>
 * In order to find a device by a network id, use {@link #getDevice(String)}.
 * <p>
 * To query a device by a raw id, use {@link #getDevices()} to list all
 * devices and iterate, use {@link RemoteDevice#getRawDeviceId()} to extract
 * raw device id
 * <p>
 * To query a device by an IP address, use {@link #getDeviceByIP(String)}.
 * <p>
 * To query a device by a MAC address, use {@link #getDeviceByMAC(String)}.
 * </p>
 * <p/>
 * To query a device by a hashed identifier, use {@link #getDeviceByHashId(String)}.
 * </p>
 */
@ManagerName("device_manager")
@Keep
@RequiresApi(Build.VERSION_CODES.KITKAT)
public interface DeviceManager {
    /**
     * Get remote device by a network id
     *
     * @param networkDeviceId network id of the device
     * @throws DrariRoException may failed to get devices
     */
    @Nullable
    @WorkerThread
    RemoteDevice getDevice(@NonNull String networkDeviceId) throws DrariRoException;

    /**
     * get current device
     *
     * @throws DrariRoException may failed to get devices
     */
    default RemoteDevice getCurrentDevice() throws DrariRoException {
        // Looks this device up by its own network id. It blocks like getDevice and may return
        // null.
        return getDevice(getNetworkDeviceId());
    }

    String getNetworkDeviceId();

    /**
     * Get remote device by a hashed device id
     *
     * @param rawDeviceId hashed identifier of the device
     * @throws DrariRoException may failed to get devices
     * @implNote iterates over {@link #getDevices()}
     */
    @Nullable
    @WorkerThread
    default RemoteDevice getDeviceByHashId(@NonNull final String rawDeviceId) throws DrariRoException {
        // Linear scan, and each call fetches the full device list again. Unlike the IP and MAC
        // lookups, the match is case-sensitive. The first match wins.
        Objects.requireNonNull(rawDeviceId);
        final RemoteDevice[] devices = getDevices();
        for (final RemoteDevice device : devices) {
            // A device with no "idhash" property yields null, which never equals the non-null
            // argument.
            final String remoteIdHash = device.getProperties("idhash", null);
            if (rawDeviceId.equals(remoteIdHash)) {
                return device;
            }
        }

        return null;
    }

    /**
     * Get remote device by the device ip
     *
     * @param ipAddress IP address of the remote device
     * @throws DrariRoException may failed to get devices
     */
    @Nullable
    @WorkerThread
    default RemoteDevice getDeviceByIP(@NonNull String ipAddress) throws DrariRoException {
        Objects.requireNonNull(ipAddress);
        RemoteDevice[] devices = getDevices();
        for (RemoteDevice device : devices) {
            String deviceIP = device.getProperties("ip", null);
            // Case-insensitive match. Devices without an "ip" property are skipped, and the first
            // match is returned.
            if (ipAddress.equalsIgnoreCase(deviceIP)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Get remote device by the device MAC address
     *
     * @param mac mac address of remote device
     * @throws DrariRoException may failed to get devices
     */
    @Nullable
    @WorkerThread
    default RemoteDevice getDeviceByMAC(@NonNull String mac) throws DrariRoException {
        Objects.requireNonNull(mac);
        RemoteDevice[] devices = getDevices();
        for (RemoteDevice device : devices) {
            String deviceMAC = device.getProperties("mac", null);
            // Case-insensitive, so "AA:BB" matches "aa:bb". Separator differences such as '-'
            // versus ':' do not match.
            if (mac.equalsIgnoreCase(deviceMAC)) {
                return device;
            }
        }
        return null;
    }


    /**
     * Set device state change listener
     *
     * @param listener listener implementation to be added, or null to remove it
     * @throws DrariRoException if failed to set the listener, see DrariRoException
     *                         for details
     */
    @WorkerThread
    void setDeviceStateChangeListener(DeviceStateChangeCallback listener) throws DrariRoException;

    /**
     * Get all devices
     *
     * @throws DrariRoException may failed to get devices
     */
    @NonNull
    @WorkerThread
    RemoteDevice[] getDevices() throws DrariRoException;

    /**
     * Flush all devices
     *
     * @throws DrariRoException if failed to flush devices
     */
    @WorkerThread
    void flushDevices() throws DrariRoException;

    /**
     * Receives runtime-restart and error notifications. The implementation holds callbacks weakly,
     * so keep a strong reference.
     */
    void registerDrariRoContextListener(@NonNull KitCallback callback);

    void unregisterDrariRoContextListener(@NonNull KitCallback callback);
}
