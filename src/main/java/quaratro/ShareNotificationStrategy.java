/*
 * Fills its category with two notification-sharing checkboxes and a more-features text row, each
 * wrapped by a ConnectivitySettingsManager helper that does the actual work. prepare must run
 * before setEnabled2 or any listener, because it creates the three helper fields those methods use
 * without null checks. Each listener forwards the new checked value or the click to its helper and
 * reports the change as handled.
 */
package quaratro;

import androidx.preference.Preference;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;
import com.miui.circulate.world.ui.connectivitysettings.ConnectivitySettingsManager;

import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceCategory;
import miuix.preference.TextPreference;

public class ShareNotificationStrategy extends BasicPreference {
  private ConnectivitySettingsManager.BaseConnectivitySwitch iphoneSwitch;
  
  private ConnectivitySettingsManager.BaseConnectivitySwitch localSwitch;
  
  private ConnectivitySettingsManager.BaseConnectivityItem moreFeature;
  
  public ShareNotificationStrategy(PreferenceCategory category, String key) {
    super(category, key);
  }
  
  /**
   * Returning true lets the checkbox keep the new value after the helper has been told of it.
   */
  private boolean onIphoneChanged(Preference preference, Object newValue) {
    this.iphoneSwitch.onCheckedChanged(((Boolean)newValue).booleanValue());
    return true;
  }
  
  private boolean onLocalChanged(Preference preference, Object newValue) {
    this.localSwitch.onCheckedChanged(((Boolean)newValue).booleanValue());
    return true;
  }
  
  private boolean onMoreClicked(Preference preference) {
    this.moreFeature.onClick();
    return true;
  }
  
  /**
   * Re-reads checked state and visibility, then enables the row only while ConnectivityHelper
   * reports the connection service as enabled for its context.
   */
  private void refreshSwitch(ConnectivitySettingsManager.BaseConnectivitySwitch connectivitySwitch) {
    connectivitySwitch.refreshChecked();
    connectivitySwitch.refreshVisibility();
    connectivitySwitch.getPreference().setEnabled(ConnectivityHelper.isConnectionServiceEnabled(connectivitySwitch.getPreference().getContext()));
  }
  
  /**
   * Refreshes both switches and the visibility of the more-features row from current state.
   */
  public void setEnabled2(boolean enabled) {
    refreshSwitch(this.iphoneSwitch);
    refreshSwitch(this.localSwitch);
    this.moreFeature.refreshVisibility();
  }
  
  public void prepare() {
    CheckBoxPreference iphonePreference = new CheckBoxPreference(this.context);
    iphonePreference.setTitle(R.string.connect_settings_share_notification_iphone_device);
    // The helper wraps the checkbox, and the change listener routes back to it through
    // onIphoneChanged.
    this.iphoneSwitch = (ConnectivitySettingsManager.BaseConnectivitySwitch)new ConnectivitySettingsManager.IphoneNotificationSwitch(iphonePreference);
    iphonePreference.setOnPreferenceChangeListener(this::onIphoneChanged);
    this.preference.addPreference((Preference)iphonePreference);
    CheckBoxPreference localPreference = new CheckBoxPreference(this.context);
    localPreference.setTitle(R.string.connect_settings_share_notification_local_device);
    this.localSwitch = (ConnectivitySettingsManager.BaseConnectivitySwitch)new ConnectivitySettingsManager.LocalNotificationSwitch(localPreference);
    localPreference.setOnPreferenceChangeListener(this::onLocalChanged);
    this.preference.addPreference((Preference)localPreference);
    TextPreference textPreference = new TextPreference(this.context);
    textPreference.setTitle(R.string.connect_settings_share_notification_more_feature);
    this.moreFeature = (ConnectivitySettingsManager.BaseConnectivityItem)new ConnectivitySettingsManager.MoreFeaturesItem(textPreference);
    textPreference.setOnPreferenceClickListener(this::onMoreClicked);
    this.preference.addPreference((Preference)textPreference);
    // The category is shown whatever its rows hold; only the more-features row gets a visibility
    // refresh here, while the switches get theirs on the first setEnabled2.
    this.preference.setVisible(true);
    this.moreFeature.refreshVisibility();
  }
}
