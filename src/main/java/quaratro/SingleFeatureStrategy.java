/*
 * Shows one checkbox preference per device that supports the feature named by key, and keeps them
 * in step with device events. prepare fills the category from the controller, most recently used
 * first. Later add, delete, name and status events for the same scope are posted to mainHandler
 * and applied through the devicePreferences map from device id to preference. Toggling a checkbox
 * updates the preference at once and posts the controller write to workHandler.
 */
package quaratro;

import androidx.preference.Preference;

import com.miui.circulate.world.ui.connectivitysettings.device.DeviceCheckBoxPreference;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import miuix.preference.PreferenceCategory;

public class SingleFeatureStrategy extends ConnectivityPreference {
    /**
     * Device id to its checkbox preference. Every UI lookup goes through this map, so an id
     * missing here is ignored by the event handlers.
     */
    private final Map devicePreferences = new HashMap();
    /**
     * One listener instance is shared by every preference created here.
     */
    private final Preference.OnPreferenceChangeListener changeListener = new DeviceStateChangeListener();

    private class DeviceStateChangeListener implements Preference.OnPreferenceChangeListener {
        /**
         * Looks up the map by the preference key. If nothing matches, it returns false and the
         * checkbox change is rejected. Otherwise the opened state is set at once, the controller
         * write is posted to workHandler rather than run inline, and true accepts the change.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object obj) {
            boolean isOn = ((Boolean) obj).booleanValue();
            CirculateLog.logDebug("SingleFeatureStrategy", "onPreferenceChange: " + preference.getKey() + "isOn: " + isOn);
            DeviceCheckBoxPreference devicePreference = (DeviceCheckBoxPreference) SingleFeatureStrategy.this.devicePreferences.get(preference.getKey());
            if (devicePreference == null) {
                return false;
            }
            devicePreference.setOpened(isOn);
            SingleFeatureStrategy.this.workHandler.post(() -> saveDeviceState(devicePreference));
            return true;
        }

        /**
         * Sends the feature key, the device id and the status read from the preference's
         * DeviceInfo2 when the posted task runs.
         */
        private void saveDeviceState(DeviceCheckBoxPreference devicePreference) {
            SingleFeatureStrategy.this.controller.updateDeviceStatusByFeature(SingleFeatureStrategy.this.key, devicePreference.getDeviceInfo().getDeviceId(), devicePreference.getDeviceInfo().getStatus());
        }
    }

    public SingleFeatureStrategy(PreferenceCategory preferenceCategory, String str) {
        super(preferenceCategory, str);
    }

    /**
     * For an id already shown, only the status is refreshed, not the name. A new id gets a
     * preference wired to the shared listener, added to the category and to the map.
     */
    private void addDevicePreference(DeviceInfo2 deviceInfo2) {
        DeviceCheckBoxPreference devicePreference = (DeviceCheckBoxPreference) this.devicePreferences.get(deviceInfo2.getDeviceId());
        if (devicePreference != null) {
            devicePreference.updateDeviceState(deviceInfo2.getStatus());
            return;
        }
        DeviceCheckBoxPreference newPreference = new DeviceCheckBoxPreference(this.context, deviceInfo2);
        newPreference.setOnPreferenceChangeListener(this.changeListener);
        this.preference.addPreference(newPreference);
        this.devicePreferences.put(deviceInfo2.getDeviceId(), newPreference);
    }

    private void removeDevicePreference(DeviceCheckBoxPreference devicePreference) {
        this.preference.removePreference(devicePreference);
    }

    private static void setPreferenceName(DeviceCheckBoxPreference preference, String name) {
        preference.updateDeviceName(name);
    }

    private static void setPreferenceStatus(DeviceCheckBoxPreference preference, int status) {
        preference.updateDeviceState(status);
    }

    @Override
    public void setEnabled2(boolean isEnabled) {
        CirculateLog.logDebug("SingleFeatureStrategy", "updateDeviceState:" + isEnabled);
        this.preference.setVisible(this.preference.getPreferenceCount() != 0);
        if (this.preference.isVisible()) {
            for (DeviceCheckBoxPreference devicePreference : (Collection<DeviceCheckBoxPreference>) this.devicePreferences.values()) {
                devicePreference.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public void onDeviceInfoAdded(String scope, DeviceInfo2 deviceInfo2) {
        CirculateLog.logDebug("SingleFeatureStrategy", "onDeviceInfoAdded:" + scope + "," + deviceInfo2);
        if (this.key.equals(scope)) {
            this.mainHandler.post(() -> addDevicePreference(deviceInfo2));
        }
    }

    @Override
    public void onDeviceInfoDeleted(String scope, String deviceId) {
        CirculateLog.logDebug("SingleFeatureStrategy", "onDeviceInfoDeleted:" + scope + "," + deviceId);
        if (this.key.equals(scope)) {
            this.mainHandler.post(() -> {
                DeviceCheckBoxPreference devicePreference = (DeviceCheckBoxPreference) this.devicePreferences.get(deviceId);
                if (devicePreference != null) {
                    // The lookup, the map removal and the detach run on mainHandler, after any add
                    // posted earlier. Name or status events for this id that arrive after that
                    // find nothing and do nothing.
                    removeDevicePreference(devicePreference);
                    this.devicePreferences.remove(deviceId);
                }
            });
        }
    }

    @Override
    public void onDeviceLastUsedTimeChanged(String scope, String deviceId, long usedTime) {
        CirculateLog.logDebug("SingleFeatureStrategy", "onDeviceLastUsedTimeChanged:" + scope + "," + deviceId + "," + usedTime);
    }

    @Override
    public void onDeviceNameChanged(String scope, String deviceId, String deviceName) {
        CirculateLog.logDebug("SingleFeatureStrategy", "onDeviceNameChanged:" + scope + "," + deviceId + "," + deviceName);
        if (this.key.equals(scope)) {
            this.mainHandler.post(() -> {
                DeviceCheckBoxPreference preference = (DeviceCheckBoxPreference) this.devicePreferences.get(deviceId);
                if (preference != null) {
                    setPreferenceName(preference, deviceName);
                }
            });
        }
    }

    @Override
    public void onDeviceStatusChanged(String scope, String deviceId, int state) {
        CirculateLog.logDebug("SingleFeatureStrategy", "onDeviceStatusChanged:" + scope + "," + deviceId + "," + state);
        if (this.key.equals(scope)) {
            this.mainHandler.post(() -> {
                DeviceCheckBoxPreference preference = (DeviceCheckBoxPreference) this.devicePreferences.get(deviceId);
                if (preference != null) {
                    setPreferenceStatus(preference, state);
                }
            });
        }
    }

    @Override
    public void prepare() {
        List<DeviceInfo2> deviceList = this.controller.getDevicesByFeature(this.key);
        deviceList.sort(Comparator.comparingLong(DeviceInfo2::getLastUsedTime).reversed());
        for (DeviceInfo2 deviceInfo2 : deviceList) {
            CirculateLog.logDebug("SingleFeatureStrategy", "deviceInfo:" + deviceInfo2);
            DeviceCheckBoxPreference newPreference = new DeviceCheckBoxPreference(this.context, deviceInfo2);
            newPreference.setOnPreferenceChangeListener(this.changeListener);
            this.preference.addPreference(newPreference);
            this.devicePreferences.put(deviceInfo2.getDeviceId(), newPreference);
        }
        CirculateLog.logDebug("SingleFeatureStrategy", "getDeviceList end");
        scheduleRefresh();
    }
}
