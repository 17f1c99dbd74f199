/*
 * Declares what a casting client must offer: checks for whether it is installed and supported,
 * cast-callback registration, device discovery, connecting to and disconnecting from a device,
 * reading the connected device, and release. Several of these calls take an int type and return an
 * int result.
 */
package app.drariro;

import android.content.Context;

import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.client.DrariRoCastCallback;
import com.drariro.sdk.client.DrariRoDeviceListener;

/**
 * Contract shared by both client versions chosen in DrariRoClientImpl, which forwards every call
 * here unchanged.
 */
public interface DrariRoClient {
    boolean isInstalled(Context context);

    boolean isSupported(Context context);

    int registerCastCallback(DrariRoCastCallback callback);

    DrariRoDevice getConnectDrariRoDevice();

    boolean isAuthDevice(String bizFlag);

    void release();

    boolean setClickSource(int source);

    int startDiscovery(int type, DrariRoDeviceListener deviceListener);

    int stopDiscovery(int type);

    int connect(DrariRoDevice device, int type);

    int disconnect(int type);
}
