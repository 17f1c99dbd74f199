/*
 * A toggle tile for the console that inflates an icon above a title into itself. Each updateState
 * call sets the background, text colour, icon and spoken description to match on or off. The title
 * and icons are set first through the setters, and none of these setters redraws the tile, so
 * updateState must run after them for a change to show.
 */
package com.drariro.ui.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.drariro.service.R;

/**
 * The switch view in console window
 *
 * 管控台开关控件
 */
public class ConsoleSwitchView extends LinearLayout {

    /**
     * 0 means no off icon, and updateState then keeps whatever image the icon view already shows.
     */
    private int offIconRes;

    private int onIconRes;

    private ImageView iconView;
    private TextView titleView;

    public ConsoleSwitchView(Context context) {
        this(context, null);
    }

    public ConsoleSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A parent is passed to inflate, so the layout's contents become children of this
     * LinearLayout. Both children are made unfocusable so focus and accessibility land on the tile
     * as a whole.
     */
    public ConsoleSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_console_switch_view, this);
        setOrientation(LinearLayout.VERTICAL);

        iconView = findViewById(R.id.icon);
        iconView.setFocusable(false);
        titleView = findViewById(R.id.text);
        titleView.setFocusable(false);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void updateState(boolean state) {
        if (state) {
            setBackgroundResource(R.drawable.console_switch_on_background);
            titleView.setTextColor(getContext().getResources().getColor(R.color.console_switch_on_text_color));
            if (onIconRes != 0) {
                iconView.setImageResource(onIconRes);
            }
            // Built from the title's current text, so setTitle has to be called before updateState
            // or the description reads out the previous title.
            setContentDescription(titleView.getText().toString() + " " +
                    getContext().getString(R.string.accessibility_switch) + " " +
                    getContext().getString(R.string.accessibility_status) + " ");
            // While on, screen readers announce the click action with the close string; the off
            // branch below uses the on string instead.
            ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getContext().getString(R.string.accessibility_close), null);
        } else {
            setBackgroundResource(R.drawable.console_switch_background);
            titleView.setTextColor(getContext().getResources().getColor(R.color.console_switch_off_text_color));
            if (offIconRes != 0) {
                iconView.setImageResource(offIconRes);
            }
            setContentDescription(titleView.getText().toString() + " " +
                    getContext().getString(R.string.accessibility_switch) + " " +
                    getContext().getString(R.string.accessibility_status_off) + " ");
            ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, getContext().getString(R.string.accessibility_on), null);
        }
    }

    /**
     * Stored only; it takes effect on the next updateState(false), and setOnIcon likewise on the
     * next updateState(true).
     */
    public void setOffIcon(@DrawableRes int res) {
        offIconRes = res;
    }

    public void setOnIcon(@DrawableRes int res) {
        onIconRes = res;
    }
}
