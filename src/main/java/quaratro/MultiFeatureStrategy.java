/*
 * Shows one DeviceCategory per device, with extra sub-feature rows for the features listed in
 * subFeatures. prepare builds the first rows from the controller, newest use first, attaches
 * sub-features to devices already shown, then queues refreshes on the work thread. Later
 * controller events for the key or any sub-feature are posted to the main thread, where addDevice,
 * removeDevice, renameDevice and updateDeviceStatus edit the categories map and the preference
 * tree together. Switch changes from the UI update the rows at once and write the new state to the
 * controller on the work thread.
 */
package quaratro;

import android.provider.Settings;

import androidx.preference.Preference;

import app.devicesettings.DeviceInfo2;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.DeviceTypeSummaryMap;
import com.miui.circulate.world.ui.connectivitysettings.device.DeviceCategory;
import com.miui.circulate.world.ui.connectivitysettings.device.FeaturePreference;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.preference.PreferenceCategory;

public class MultiFeatureStrategy extends ConnectivityPreference {
  /**
   * Device id to its category; each entry is also a child of preference, and removeDevice drops
   * both together.
   */
  private final Map<String, DeviceCategory> categories;
  
  private final MainFeatureListener mainListener;
  
  private final SubFeatureListener subListener;
  
  /**
   * Sub-feature name to the summary map that builds its row text; its keys decide which events
   * besides the main key are handled.
   */
  private final Map<String, DeviceTypeSummaryMap> subFeatures;
  
  public MultiFeatureStrategy(PreferenceCategory category, String key, Map<String, DeviceTypeSummaryMap> subFeatures) {
    super(category, key);
    this.subFeatures = subFeatures;
    this.categories = new HashMap<>();
    this.mainListener = new MainFeatureListener();
    this.subListener = new SubFeatureListener();
  }
  
  private void refreshSubFeatureDevices() {
    this.subFeatures.keySet().forEach(this.controller::checkDevicesAvailable);
  }
  
  private void addDevice(DeviceInfo2 deviceInfo, String feature) {
    DeviceCategory deviceCategory = this.categories.get(deviceInfo.getDeviceId());
    // A device not yet shown gets a new category whichever feature reported it, and
    // bindSubFeatures then attaches every sub-feature the controller already lists for that
    // device.
    if (deviceCategory == null) {
      DeviceCategory newCategory = new DeviceCategory(this.context, deviceInfo);
      this.preference.addPreference(newCategory);
      newCategory.addDevice(deviceInfo, this.mainListener);
      this.categories.put(deviceInfo.getDeviceId(), newCategory);
      bindSubFeatures(deviceInfo.getDeviceId(), newCategory);
      PreferenceCategory preferenceCategory = this.preference;
      // Visibility follows the child count, so the section appears as soon as the first device is
      // added.
      preferenceCategory.setVisible((preferenceCategory.getPreferenceCount() != 0));
    } else if (this.key.equals(feature)) {
      deviceCategory.updateDeviceState(deviceInfo.getStatus());
    } else {
      // subFeatures.get(feature) is non-null here: onDeviceInfoAdded posts only for the key or a
      // subFeatures key, and the key case was taken above.
      deviceCategory.addSubFeature(feature, deviceInfo, this.subFeatures.get(feature).getSummary(feature, deviceInfo), this.subListener);
    } 
  }
  
  /**
   * Scans each sub-feature's device list from the controller and adds a row for every match on
   * deviceId; two sub-features that both list the device give two rows.
   */
  private void bindSubFeatures(String deviceId, DeviceCategory category) {
    for (Map.Entry<String, DeviceTypeSummaryMap> entry : this.subFeatures.entrySet()) {
      String feature = entry.getKey();
      for (DeviceInfo2 deviceInfo : this.controller.getDevicesByFeature(feature)) {
        if (deviceInfo.getDeviceId().equals(deviceId))
          category.addSubFeature(feature, deviceInfo, entry.getValue().getSummary(feature, deviceInfo), this.subListener); 
      } 
    } 
  }
  
  private void removeDevice(String deviceId, String feature) {
    DeviceCategory deviceCategory = this.categories.get(deviceId);
    if (deviceCategory == null)
      return; 
    // Deleting the main feature removes the whole category and its map entry; deleting a
    // sub-feature removes only that row.
    if (this.key.equals(feature)) {
      this.preference.removePreference(deviceCategory);
      this.categories.remove(deviceId);
      PreferenceCategory preferenceCategory = this.preference;
      preferenceCategory.setVisible((preferenceCategory.getPreferenceCount() != 0));
    } else {
      deviceCategory.removeSubFeature(feature);
    } 
  }
  
  /**
   * Unknown ids are ignored; onDeviceNameChanged posts this only for the main key.
   */
  private void renameDevice(String deviceId, String name) {
    DeviceCategory deviceCategory = this.categories.get(deviceId);
    if (deviceCategory != null)
      deviceCategory.updateDeviceName(name); 
  }
  
  private void updateDeviceStatus(String deviceId, String feature, int status) {
    DeviceCategory deviceCategory = this.categories.get(deviceId);
    if (deviceCategory == null)
      return; 
    if (this.key.equals(feature)) {
      deviceCategory.updateDeviceState(status);
    } else {
      deviceCategory.updateSubFeatureState(feature, status);
    } 
  }
  
  /**
   * Visibility is recomputed first; when the section has no rows, the flag is not passed to any
   * category.
   */
  public void setEnabled2(boolean enabled) {
    CirculateLog.logDebug("MultiFeatureStrategy", "updateDeviceState:" + enabled);
    PreferenceCategory preferenceCategory = this.preference;
    preferenceCategory.setVisible(preferenceCategory.getPreferenceCount() != 0);
    if (this.preference.isVisible())
      for (DeviceCategory deviceCategory : this.categories.values())
        deviceCategory.setEnabled(enabled);  
  }
  
  /**
   * Both tasks go to the same single work thread, so the main key is checked before the
   * sub-features.
   */
  public void scheduleRefresh() {
    super.scheduleRefresh();
    this.workHandler.post(() -> refreshSubFeatureDevices());
  }
  
  public void onDeviceInfoAdded(String feature, DeviceInfo2 deviceInfo) {
    CirculateLog.logDebug("MultiFeatureStrategy", "onDeviceInfoAdded:" + feature + "," + deviceInfo);
    // Events for other features are ignored; accepted ones are posted to mainHandler so the
    // preference tree is only edited on the main looper.
    if (this.key.equals(feature) || this.subFeatures.containsKey(feature))
      this.mainHandler.post(() -> addDevice(deviceInfo, feature)); 
  }
  
  public void onDeviceInfoDeleted(String feature, String deviceId) {
    CirculateLog.logDebug("MultiFeatureStrategy", "onDeviceInfoDeleted:" + feature + "," + deviceId);
    if (this.key.equals(feature) || this.subFeatures.containsKey(feature))
      this.mainHandler.post(() -> removeDevice(deviceId, feature)); 
  }
  
  public void onDeviceLastUsedTimeChanged(String feature, String deviceId, long time) {
    // Only logged; the recency order is set once in prepare and not updated here.
    CirculateLog.logDebug("MultiFeatureStrategy", "onDeviceLastUsedTimeChanged:" + feature + "," + deviceId + "," + time);
  }
  
  public void onDeviceNameChanged(String feature, String deviceId, String name) {
    CirculateLog.logDebug("MultiFeatureStrategy", "onDeviceNameChanged:" + feature + "," + deviceId + "," + name);
    // Name changes reported for a sub-feature are ignored.
    if (this.key.equals(feature))
      this.mainHandler.post(() -> renameDevice(deviceId, name)); 
  }
  
  public void onDeviceStatusChanged(String feature, String deviceId, int status) {
    CirculateLog.logDebug("MultiFeatureStrategy", "onDeviceStatusChanged:" + feature + "," + deviceId + "," + status);
    if (this.key.equals(feature) || this.subFeatures.containsKey(feature))
      this.mainHandler.post(() -> updateDeviceStatus(deviceId, feature, status)); 
  }
  
  public void prepare() {
    // Builds the first rows synchronously from the controller's current lists, then queues
    // refreshes on the work thread.
    List<DeviceInfo2> devices = this.controller.getDevicesByFeature(this.key);
    // Most recently used devices first.
    devices.sort(Comparator.comparingLong(DeviceInfo2::getLastUsedTime).reversed());
    for (DeviceInfo2 deviceInfo : devices) {
      CirculateLog.logDebug("MultiFeatureStrategy", "deviceInfo:" + deviceInfo);
      DeviceCategory deviceCategory = new DeviceCategory(this.context, deviceInfo);
      this.preference.addPreference(deviceCategory);
      deviceCategory.addDevice(deviceInfo, this.mainListener);
      this.categories.put(deviceInfo.getDeviceId(), deviceCategory);
    } 
    // Sub-feature rows are attached only to devices given a category above; a device listed only
    // under a sub-feature is skipped here.
    for (Map.Entry<String, DeviceTypeSummaryMap> entry : this.subFeatures.entrySet()) {
      String feature = entry.getKey();
      DeviceTypeSummaryMap summaryMap = entry.getValue();
      for (DeviceInfo2 deviceInfo : this.controller.getDevicesByFeature(feature)) {
        CirculateLog.logDebug("MultiFeatureStrategy", "subDeviceInfo:" + deviceInfo);
        DeviceCategory deviceCategory = this.categories.get(deviceInfo.getDeviceId());
        if (deviceCategory != null)
          deviceCategory.addSubFeature(feature, deviceInfo, summaryMap.getSummary(feature, deviceInfo), this.subListener); 
      } 
    } 
    scheduleRefresh();
  }
  
  /**
   * Listener for each device's main switch; the preference key is used as the device id.
   */
  private class MainFeatureListener implements Preference.OnPreferenceChangeListener {
    private MainFeatureListener() {}
    
    private void applyMainChange(boolean isOn, Preference preference) {
      // Turning the share_launcher feature on also sets the secure setting pref_key_mirror_switch
      // to 1; turning it off leaves that setting alone.
      if (isOn && MultiFeatureStrategy.this.key.equals(ConnectivityHelper.stripTextPrefix("text_pref_key_share_launcher")))
        Settings.Secure.putInt(MultiFeatureStrategy.this.context.getContentResolver(), "pref_key_mirror_switch", 1); 
      // The status written is 1 for on and 2 for off.
      MultiFeatureStrategy.this.controller.updateDeviceStatusByFeature(MultiFeatureStrategy.this.key, preference.getKey(), isOn ? 1 : 2);
    }
    
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      boolean isOn = ((Boolean)newValue).booleanValue();
      CirculateLog.logDebug("MultiFeatureStrategy", "MainFeatureChange: " + preference.getKey() + "isOn: " + isOn);
      DeviceCategory deviceCategory = MultiFeatureStrategy.this.categories.get(preference.getKey());
      // Returning false rejects the change when the device is no longer in the map.
      if (deviceCategory == null)
        return false; 
      // Sub-feature rows update on the main thread at once, before the controller write runs on
      // the work thread.
      deviceCategory.setFeaturesEnabled(isOn);
      MultiFeatureStrategy.this.workHandler.post(() -> applyMainChange(isOn, preference));
      return true;
    }
  }
  
  private class SubFeatureListener implements Preference.OnPreferenceChangeListener {
    private SubFeatureListener() {}
    
    private void applySubChange(boolean isOn, FeaturePreference featurePreference) {
      // Turning the share_unlock sub-feature on also sets pref_key_connectivity_connect_car_state
      // to 1.
      if (isOn && featurePreference.getFeatureName().equals(ConnectivityHelper.stripTextPrefix("text_pref_key_share_unlock")))
        Settings.Secure.putInt(MultiFeatureStrategy.this.context.getContentResolver(), "pref_key_connectivity_connect_car_state", 1); 
      // The status written is read from the row's DeviceInfo2 when this task runs; isOn only
      // decides the secure setting write above.
      MultiFeatureStrategy.this.controller.updateDeviceStatusByFeature(featurePreference.getFeatureName(), featurePreference.getDeviceInfo().getDeviceId(), featurePreference.getDeviceInfo().getStatus());
    }
    
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      boolean isOn = ((Boolean)newValue).booleanValue();
      CirculateLog.logDebug("MultiFeatureStrategy", "SubFeatureChange: " + preference.getKey() + "isOn: " + isOn);
      // Only FeaturePreference rows carry the feature name and device info needed below; any other
      // preference is rejected.
      if (!(preference instanceof FeaturePreference))
        return false; 
      FeaturePreference featurePreference = (FeaturePreference)preference;
      featurePreference.setOpened(isOn);
      MultiFeatureStrategy.this.workHandler.post(() -> applySubChange(isOn, featurePreference));
      return true;
    }
  }
}
