// Stand-in for the vendor UI library's PreferenceCategory: androidx.preference.PreferenceCategory,
// with the short names the callers use for adding, removing and clearing its preferences.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class PreferenceCategory extends androidx.preference.PreferenceCategory {
    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** addPreference */
    public boolean k(androidx.preference.Preference preference) {
        return addPreference(preference);
    }

    /** removePreference */
    public boolean t(androidx.preference.Preference preference) {
        return removePreference(preference);
    }

    /** removeAll */
    public void s() {
        removeAll();
    }

    /** setOrderingAsAdded */
    public void A(boolean orderingAsAdded) {
        setOrderingAsAdded(orderingAsAdded);
    }
}
