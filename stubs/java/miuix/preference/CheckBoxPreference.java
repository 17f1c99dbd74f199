// Stand-in for the vendor UI library's CheckBoxPreference: androidx.preference.CheckBoxPreference.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends androidx.preference.CheckBoxPreference {
    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Whether it is drawn as a card; androidx's preference list draws none. */
    public boolean enabledCardStyle() {
        return false;
    }

    /** Whether it animates on touch; androidx's preference list has no such animation. */
    public boolean isTouchAnimationEnable() {
        return false;
    }
}
