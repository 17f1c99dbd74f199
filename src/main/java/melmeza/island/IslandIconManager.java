/*
 * Turns device lists from a DeviceProvider into FancyIslandManager calls. Each refresh fetches the
 * linked and connected lists and splits both into Bluetooth devices and group devices. Depending
 * on the mode last set by updateIcon, it passes one of these sets to updateBle or updateConnected
 * with action -1 (fail), 0 (connecting) or 1 (success). For connecting, a device is picked and its
 * icon name is passed to showLoading, or the island is dismissed when there is none. refreshIcon
 * runs the connecting path under the current mode.
 */
package melmeza.island;

import melmeza.device.CachedMelmeZaDevice;

import app.audio2.BluetoothAudioDevice;
import app.melmeza.util.Logger2;

import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.AudioDevice2;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 根据连接中/已连接的设备更新灵动岛的提示与图标
 */
public class IslandIconManager implements IconRefresher {

    private final FancyIslandManager islandManager;
    /**
     * The lock guards only the mode write, and refresh runs outside it, so concurrent calls each
     * use whatever mode is current when they read it.
     */
    private final Object lock = new Object();
    private final DeviceProvider deviceProvider;
    /**
     * Set from updateIcon's from argument. The value 2 drives the island from Bluetooth devices,
     * and any other value uses CachedMelmeZaDevice groups. It starts at 1, so refreshIcon before
     * any updateIcon uses the group path.
     */
    private volatile int mode = 1;

    public IslandIconManager(DeviceProvider deviceProvider, FancyIslandManager islandManager) {
        this.deviceProvider = deviceProvider;
        this.islandManager = islandManager;
    }

    /**
     * refresh passes the getDevices list here, and its result is treated as the connecting
     * devices.
     */
    private List<AudioDevice2> filterPlainDevices(List<AudioDevice2> linkedDevices) {
        return linkedDevices.stream().filter(IslandIconManager::isPlainDevice).collect(Collectors.toList());
    }

    private List<AudioDevice2> filterGroupDevices(List<AudioDevice2> linkedDevices) {
        return linkedDevices.stream().filter(IslandIconManager::isGroupDevice).collect(Collectors.toList());
    }

    private static boolean isPlainDevice(AudioDevice2 device) {
        return device instanceof BluetoothAudioDevice;
    }

    private static boolean isGroupDevice(AudioDevice2 device) {
        return device instanceof CachedMelmeZaDevice;
    }

    /**
     * Type 2 picks the icon from the headset and glasses flags. Type 1 uses the melmeZaDeviceType
     * extra. Any other type, or an unlisted subtype, falls back to ic_sound_box.
     */
    private String iconFor(AudioDevice2 device) {
        DeviceInfo deviceInfo = device.getDeviceInfo();
        String icon;
        int type = deviceInfo.getType();
        if (type == 2) {
            if (deviceInfo.isBluetoothHeadset()) {
                icon = "ic_headset";
            } else if (deviceInfo.isBluetoothGlasses()) {
                icon = "ic_glasses";
            } else
                icon = "ic_sound_box";
        } else if (type == 1) {
            // It stays -1 when there is no extra bundle, which leads to ic_sound_box.
            int mi_play_type = -1;
            Bundle b = deviceInfo.getExtra();
            if (b != null) {
                mi_play_type = deviceInfo.getExtra().getInt("melmeZaDeviceType", -1);
            }
            switch (mi_play_type) {
                case 2:
                    icon = "ic_tv1";
                    break;
                case 5:
                    icon = "ic_car";
                    break;
                case 3:
                    icon = "ic_pc";
                    break;
                default:
                    icon = "ic_sound_box";
                    break;
            }
        } else {
            icon = "ic_sound_box";
        }
        return icon;
    }

    /**
     * connectCount is only logged. A connecting action with no connecting Bluetooth device
     * dismisses the island. Success is shown only once nothing is still connecting, so with one of
     * two headsets still connecting, the success action is ignored.
     */
    private void updateBle(List<AudioDevice2> connectingDevices, int connectingCount, int connectCount, int action) {
        Logger2.info("MiuiFancyIslandManager", "ble, connecting: " + connectingCount + ", connected: " + connectCount + ", action: " + action);
        switch (action) {
            case -1:// fail
                islandManager.showFailed();
                break;
            case 0: // connecting
                if (connectingCount < 1) {
                    islandManager.dismiss();
                } else {
                    // connectingCount is at least 1 here, so pickDevice gets a non-empty list;
                    // which element it returns is up to AudioDevice2.
                    AudioDevice2 connectingDevice = AudioDevice2.pickDevice(connectingDevices);
                    String icon = iconFor(connectingDevice);
                    islandManager.showLoading(icon);
                }
                break;
            case 1: // success
                if (connectingCount == 0) {
                    islandManager.showSuccess();
                }
                break;
        }
    }

    private void updateConnected(final List<AudioDevice2> connectingDevices, final List<AudioDevice2> connectedDevices, int action) {
        Logger2.info("MiuiFancyIslandManager", "connecting: " + connectingDevices.size() + ", connected: " + connectedDevices.size() + ", action: " + action);
        switch (action) {
            case -1:// fail
                islandManager.showFailed();
                break;
            case 0: // connecting

                AudioDevice2 connectingDevice = null;
                // The island is dismissed when no group device is connecting, even if some are
                // connected. When both lists are non-empty, the icon comes from a connected
                // device; for example, with one speaker connecting and one connected, the
                // connected speaker supplies the icon.
                if (!connectingDevices.isEmpty()) {
                    if (!connectedDevices.isEmpty()) {
                        connectingDevice = AudioDevice2.pickDevice(connectedDevices);
                    } else {
                        connectingDevice = AudioDevice2.pickDevice(connectingDevices);
                    }
                }

                if (connectingDevice == null) {
                    islandManager.dismiss();
                } else {
                    String icon = iconFor(connectingDevice);
                    islandManager.showLoading(icon);
                }
                break;
            case 1: // success
                // Success is shown only once no group device is still connecting.
                if (connectingDevices.isEmpty()) {
                    islandManager.showSuccess();
                }
                break;
        }
    }

    private void refresh(int action) {
        Logger2.info("MiuiFancyIslandManager", "start update, action:" + action);
        List<AudioDevice2> linkedDevices = deviceProvider.getDevices();
        List<AudioDevice2> connectedDevices = deviceProvider.getConnectedDevices();

        final List<AudioDevice2> connectingPlainDevices = filterPlainDevices(linkedDevices);
        // Only the size of this list is used, and only for logging in updateBle.
        final List<AudioDevice2> connectedPlainDevices = filterPlainDevices(connectedDevices);
        final List<AudioDevice2> connectingGroupDevices = filterGroupDevices(linkedDevices);
        final List<AudioDevice2> connectedrGroupDevices = filterGroupDevices(connectedDevices);

        int connectingPlainCount = connectingPlainDevices.size();
        int connectedPlainCount = connectedPlainDevices.size();
        // Mode 2 uses only Bluetooth devices; any other mode uses only group devices.
        if (2 == mode) {
            updateBle(connectingPlainDevices, connectingPlainCount, connectedPlainCount, action);
        } else {
            updateConnected(connectingGroupDevices, connectedrGroupDevices, action);
        }
    }

    @Override
    public void refreshIcon() {
        Logger2.info("MiuiFancyIslandManager", "refreshIcon");
        refresh(0);
    }

    @Override
    public void updateIcon(int action, int from) {
        Logger2.info("MiuiFancyIslandManager", "updateIcon,action," + action + ",from," + from);
        // The mode is set before refresh, so this call's action is already judged by the new
        // source.
        synchronized (lock) {
            this.mode = from;
        }
        refresh(action);
    }

    public interface DeviceProvider {
        List<AudioDevice2> getDevices();

        List<AudioDevice2> getConnectedDevices();
    }
}
