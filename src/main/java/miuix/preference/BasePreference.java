/*
 * Extends the AndroidX Preference with five per-item display flags: clickability, touch animation,
 * card style, accessibility and a group item type. The flags are read once from XML at
 * construction and can be changed later through setters. Each constructor lets the superclass
 * finish first and then fills the flags, so they hold values before any bind. The card-style
 * default comes from a theme attribute combined with the device level. Only the clickable flag is
 * pushed onto the item view here, at bind time; the others are exposed through the implemented
 * interfaces for other code to read.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import miuix.internal.util.ViewAttrs;
import miuix.internal.util.DeviceHelper;

public class BasePreference extends Preference implements CardStyleable,
        TouchAnimatable, AccessibilityAware {
    private boolean mClickable;
    private boolean mTouchAnimationEnable;
    private boolean mCardEnable;
    private boolean mAccessibilityEnable;
    private int mGroupItemType;

    public BasePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(attrs);
    }

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public BasePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // The theme value falls back to 1 (automatic) when unresolved; it only feeds the
        // card-style default, so an explicit cardEnable in XML takes precedence over it.
        int cardStyle = ViewAttrs.resolveInt(getContext(), R.attr.preferenceCardStyleEnable, 1);
        // Card style is forced (2), or automatic (1) on devices with a level above 1
        boolean enabledCard = cardStyle == 2 || (DeviceHelper.getDeviceLevel() > 1 && cardStyle == 1);
        // Attributes are read from the XML set alone, with no default style; without a set, every
        // flag takes the same default as in the XML branch.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BasePreference);
            mClickable = ta.getBoolean(R.styleable.BasePreference_clickable, true);
            mTouchAnimationEnable = ta.getBoolean(R.styleable.BasePreference_touchAnimationEnable, true);
            mCardEnable = ta.getBoolean(R.styleable.BasePreference_cardEnable, enabledCard);
            mAccessibilityEnable = ta.getBoolean(R.styleable.BasePreference_accessibilityEnable, true);
            mGroupItemType = ta.getInteger(R.styleable.BasePreference_groupItemType, 0);
            // All five values are read before this, since the TypedArray must not be used after
            // recycling.
            ta.recycle();
        } else {
            mClickable = true;
            mTouchAnimationEnable = true;
            mCardEnable = enabledCard;
            mAccessibilityEnable = true;
            mGroupItemType = 0;
        }
    }

    @Override
    public boolean enabledCardStyle() {
        return mCardEnable;
    }

    @Override
    public int getGroupItemType() {
        return mGroupItemType;
    }

    @Override
    public boolean isAccessibilityEnabled() {
        return mAccessibilityEnable;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return mTouchAnimationEnable;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        // Applied on each bind, so a value given to setClickable reaches the view only the next
        // time the item is bound.
        itemView.setClickable(mClickable);
    }

    public void setAccessibilityEnabled(boolean enabled) {
        mAccessibilityEnable = enabled;
    }

    public void setCardStyleEnable(boolean enable) {
        mCardEnable = enable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setGroupItemType(int type) {
        mGroupItemType = type;
    }

    public void setTouchAnimationEnable(boolean enable) {
        mTouchAnimationEnable = enable;
    }
}
