/*
 * A miuix TextPreference whose four constructors pass straight to the parent. It differs only in
 * painting its row with the alter_background_color resource on every bind.
 */
package com.xiaomi.dist.notification.setting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.xiaomi.dist.notification.sub.setting.R;

import miuix.preference.TextPreference;

public class SubscriptionTextPreference extends TextPreference {

    public SubscriptionTextPreference(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SubscriptionTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SubscriptionTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionTextPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // This runs after super's bind, so it replaces any background the parent set. It is
        // reapplied each time because bound row views are recycled.
        holder.itemView.setBackgroundResource(R.color.alter_background_color);
    }
}
