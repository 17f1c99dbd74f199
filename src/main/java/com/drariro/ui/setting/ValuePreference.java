/*
 * Preference row that shows a read-only text value on the right of its custom layout instead of
 * offering a picker. setValue stores the text and asks for a rebind only when it changes, and
 * onBindViewHolder shows that text, or hides the view when the text is null or empty.
 */
package com.drariro.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.drariro.service.R;

/**
 * similar as @{androidx.preference.DropDownPreference}, but it can
 * only display current value rather than picking up any value.
 */

public class ValuePreference extends Preference {

    private CharSequence value;
    private int valueIndex;

    public ValuePreference(Context context) {
        this(context, null);
    }

    public ValuePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValuePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.preference_value);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(String value) {
        // TextUtils.equals treats two nulls as equal, so setting null on a preference with no
        // value triggers no rebind.
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed) {
            valueIndex = 0;
            this.value = value;
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The value_right view is optional in the layout; when it is absent, the value is simply
        // not shown.
        final TextView v = (TextView) holder.itemView.findViewById(R.id.value_right);
        if (v != null) {
            final CharSequence value = getValue();

            if (!TextUtils.isEmpty(value)) {
                v.setText(value);
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
}
