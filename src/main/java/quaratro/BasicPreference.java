/*
 * Base FeatureStrategy that stores a PreferenceCategory, its context and a key passed through
 * ConnectivityHelper.stripTextPrefix, leaving prepare, release and setEnabled2 as no-ops for
 * subclasses to override.
 */
package quaratro;

import android.content.Context;

import com.miui.circulate.world.ui.connectivitysettings.ConnectivityHelper;

import miuix.preference.PreferenceCategory;

public class BasicPreference implements FeatureStrategy {
  protected final Context context;
  
  protected final String key;
  
  protected final PreferenceCategory preference;
  
  public BasicPreference(PreferenceCategory category, String key) {
    this.preference = category;
    this.context = category.getContext();
    this.key = ConnectivityHelper.stripTextPrefix(key);
  }
  
  public void prepare() {}

  public void release() {}

  public void setEnabled2(boolean enabled) {}
}
