/*
 * Provides a non-interactive divider row that is visible only in card-style lists. Construction
 * runs the base class's attribute setup and then its own, which resets clickable, card style and
 * touch animation with false as their fallback. Each bind rereads the theme's card-style setting
 * and hides the item view when card mode is off.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import miuix.internal.util.DeviceHelper;

public class DividerPreference extends BasePreference {

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Miuix_Preference_DividerPreference);
    }

    public DividerPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.dividerPreferenceStyle);
    }

    public DividerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This private initAttributes is separate from the base class's private one, which already
        // ran inside super, so both run, base first.
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BasePreference);
        setClickable(ta.getBoolean(R.styleable.BasePreference_clickable, false));
        setCardStyleEnable(ta.getBoolean(R.styleable.BasePreference_cardEnable, false));
        setTouchAnimationEnable(ta.getBoolean(R.styleable.BasePreference_touchAnimationEnable, false));
        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        TypedArray typedArray = getContext().obtainStyledAttributes(
                new int[]{R.attr.preferenceCardStyleEnable});
        // Index 0 is the only requested attribute; a theme without it gives 1, the automatic mode
        // that depends on the device level.
        int cardStyle = typedArray.getInt(0, 1);
        boolean enabledCard = cardStyle == 2 || (DeviceHelper.getDeviceLevel() > 1 && cardStyle == 1);
        typedArray.recycle();
        // The divider is only shown in card-style lists
        if (!enabledCard) {
            itemView.setVisibility(View.GONE);
        }
    }
}
