/*
 * Shows one checkbox row per device in a preference category, so the user can turn notification
 * forwarding to that device on or off. prepare() clears the rows and rebuilds them from the device
 * manager's cached send list. addDevice either updates an existing row's state or adds a new row.
 * setEnabled2 syncs each row's state with the cache and enables or disables every row. Toggling a
 * row goes through SwitchListener to the device manager. The row map is guarded by lock in
 * addDevice and setEnabled2, and release() drops the manager and context, so a new instance is
 * needed after it.
 */
package com.miui.circulate.world.ui.connectivitysettings.Notification;

import quaratro.FeatureStrategy;

import android.content.Context;
import android.os.Handler;

import androidx.preference.Preference;

import app.devicesettings.DeviceInfo2;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.device.DeviceCheckBoxPreference;
import com.xiaomi.dist.notification.discover.NotifiDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import circulate.logutil.CirculateLog;

import miuix.preference.PreferenceCategory;

public class DeviceSendStrategy implements FeatureStrategy {
    private static final Long TIMEOUT_MS = 5 * 1000L;
    private final PreferenceCategory category;
    /**
     * Maps each device id to its checkbox row. It never grows past 15 entries, because addDevice
     * stops at that size.
     */
    private final Map devicePreferences;
    private NotificationDeviceManager deviceManager;
    private Context context;

    /**
     * Read once, at construction, from the connection service state. When it is false, addDevice
     * adds nothing, so the category stays empty for the life of this instance.
     */
    private final boolean enabled;
    /**
     * Guards devicePreferences against concurrent adds and state syncs.
     */
    private final Object lock = new Object();
    private final Preference.OnPreferenceChangeListener changeListener;
    private final Handler handler;

    public DeviceSendStrategy(PreferenceCategory category) {
        this.category = category;
        this.context = category.getContext();

        this.deviceManager = NotificationDeviceManager.getInstance();

        this.enabled = ConnectivityHelper.isConnectionServiceEnabled(context);

        this.devicePreferences = new HashMap<String, DeviceCheckBoxPreference>();
        this.changeListener = new SwitchListener();

        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void setEnabled2(boolean enabled) {
        // With no rows there is nothing to update, so the whole category is hidden and the method
        // returns early.
        if (devicePreferences.isEmpty()) {
            category.setVisible(false);
            return;
        }
        category.setVisible(true);
        List<NotifiDevice> sendCachedDevices = deviceManager.getSendCachedDevices();
        synchronized (lock) {
            for (NotifiDevice notifiDevice : sendCachedDevices) {
                // Cached devices without a row are skipped, and rows whose device is no longer
                // cached keep their last state.
                DeviceCheckBoxPreference preference = (DeviceCheckBoxPreference) devicePreferences.get(notifiDevice.getDeviceId());
                // Any cached status other than 1 is shown as 2, so a status of 0 or 3 both display
                // as off.
                if (preference != null) {
                    // 1: on, 2: off
                    preference.updateDeviceState(notifiDevice.getSubscribeStatus() == 1 ? 1 : 2);
                }
            }
            for (DeviceCheckBoxPreference preference : (Collection<DeviceCheckBoxPreference>) devicePreferences.values()) {
                preference.setEnabled(enabled);
            }
        }
    }

    /**
     * Converts a discovered device into row data, using the market name as the display name and
     * collapsing the subscribe status to 1 or 2, as setEnabled2 does.
     */
    private DeviceInfo2 buildDeviceItem(NotifiDevice notifiDevice) {
        return new DeviceInfo2.Builder()
                .withDeviceId(notifiDevice.getDeviceId())
                .withDeviceName(notifiDevice.getMarketName())
                .withDeviceType(notifiDevice.getDeviceType())
                .withStatus(notifiDevice.getSubscribeStatus() == 1 ? 1 : 2)
                .build();
    }

    public void addDevices(List<NotifiDevice> devices) {
        for (NotifiDevice notifiDevice : devices) {
            CirculateLog.logDebug("DeviceSendStrategy", "addDevicesToCategory: " + notifiDevice);
            addDevice(buildDeviceItem(notifiDevice));
        }
    }

    public void addDevice(DeviceInfo2 deviceInfo) {
        synchronized (lock) {
            // Caps the list at 15 rows. Once 15 ids are present, every further call returns here,
            // including updates for ids that already have a row.
            if (devicePreferences.size() == 15) {
                return;
            }
            if (!enabled) {
                return;
            }
            // A repeated id updates the existing row instead of adding a duplicate.
            DeviceCheckBoxPreference preference = (DeviceCheckBoxPreference) devicePreferences.get(deviceInfo.getDeviceId());
            if (preference != null) {
                preference.updateDeviceState(deviceInfo.getStatus());
                return;
            }
            DeviceCheckBoxPreference checkBoxPreference = new DeviceCheckBoxPreference(context, deviceInfo);
            // Every new row shares the one listener, which reads the device from the row passed to
            // it.
            checkBoxPreference.setOnPreferenceChangeListener(changeListener);
            category.k(checkBoxPreference);
            devicePreferences.put(deviceInfo.getDeviceId(), checkBoxPreference);
        }
    }

    @Override
    public void prepare() {
        // Clearing both the map and the category before re-adding lets prepare run again, as
        // SendFragment.refreshDevices does, without producing duplicate rows.
        devicePreferences.clear();
        category.s();
        List<NotifiDevice> sendCachedDevices = deviceManager.getSendCachedDevices();
        addDevices(sendCachedDevices);
    }

    @Override
    public void release() {
        // After this, prepare and setEnabled2 would have no manager to read from.
        deviceManager = null;
        devicePreferences.clear();
        category.s();
        // Drops any pending posts on the main-thread handler.
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    private class SwitchListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The checkbox delivers a Boolean. It is mapped to 1 for on and 2 for off, both in the
            // row's own DeviceInfo2 and in the manager's subscribe state.
            boolean isOn = (boolean) newValue;
            CirculateLog.logDebug("DeviceSendStrategy", "onPreferenceChange: " + preference.getKey() + "isOn: " + isOn);

            DeviceInfo2 deviceInfo = ((DeviceCheckBoxPreference) preference).getDeviceInfo();
            deviceInfo.setStatus(isOn ? 1 : 2);
            deviceManager.setSendSubscribeState(deviceInfo.getDeviceId(), isOn ? 1 : 2);

            // Returning true lets the checkbox keep its new checked state.
            return true;
        }
    }
}
