/*
 * Drives the error TextView shown inside a TextInputLayout. Enabling creates the view, pushes the
 * stored text appearance, color, content description and live region onto it, and places it in a
 * horizontal container that is built on first use. Disabling hides the view, clears its text and
 * removes it. Visibility follows a two-value state, 0 for nothing shown and 1 for the error shown:
 * setIndicatorText moves toward 1 and refreshState moves back to 0, both through
 * setIndicatorState. Settings live in fields, so they outlast the view and are applied again
 * whenever it is recreated.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import miuix.androidbasewidget.R;

public final class IndicatorViewController {
    private final TextInputLayout inputLayout;
    private final Context context;
    private CharSequence indicatorText;
    /**
     * State 0 means no indicator is shown and 1 means the error view is shown; targetState is the
     * state the next update moves toward.
     */
    private int currentState;
    private int targetState;
    private TextView errorView;
    private boolean enabled;
    private LinearLayout container;
    private FrameLayout errorFrame;
    /**
     * Count of views added to the container; removeIndicatorView hides the container once the
     * count drops to zero.
     */
    private int viewCount;
    private final int spacing = 8;
    private int accessibilityLiveRegion;
    private CharSequence contentDescription;
    private int textAppearance;
    private ColorStateList textColor;

    public IndicatorViewController(TextInputLayout inputLayout) {
        this.context = inputLayout.getContext();
        this.inputLayout = inputLayout;
        this.textColor = this.resolveErrorColor(R.attr.miuixTextInputLayoutErrorColor);
        this.textAppearance = this.resolveErrorStyle(R.attr.miuixTextInputLayoutErrorStyle);
    }

    /**
     * Only mode 1 maps to a view; every other mode, 0 included, yields null, which
     * setIndicatorState treats as nothing to show or hide.
     */
    private TextView getIndicatorView(int mode) {
        switch (mode) {
            case 1:
                return this.errorView;
            default:
                return null;
        }
    }

    /**
     * Uses the theme's style when the attribute resolves, otherwise
     * Widget_TextInputLayout_Error_DayNight.
     */
    private int resolveErrorStyle(int errorStyleAttr) {
        TypedValue value = new TypedValue();
        return this.context.getTheme().resolveAttribute(errorStyleAttr, value, true) ? value.resourceId : R.style.Widget_TextInputLayout_Error_DayNight;
    }

    private ColorStateList resolveErrorColor(int colorAttr) {
        TypedValue value = new TypedValue();
        int colorId = this.context.getTheme().resolveAttribute(colorAttr, value, true) ? value.resourceId : R.color.miuix_color_red_light_level1;
        return ContextCompat.getColorStateList(this.context, colorId);
    }

    /**
     * The next view is made visible and fully opaque before the previous one is hidden. The
     * previous view becomes INVISIBLE rather than GONE, so it keeps its layout space, and its
     * error text is cleared. Example: going from 1 to 0 shows nothing, hides the error view, nulls
     * its text and sets currentState to 0.
     */
    private void setIndicatorState(final int previousState, final int nextState) {
        if (previousState == nextState) {
            return;
        }
        if (nextState != 0) {
            final TextView nextView = this.getIndicatorView(nextState);
            if (nextView != null) {
                nextView.setVisibility(View.VISIBLE);
                nextView.setAlpha(1.0f);
            }
        }
        if (previousState != 0) {
            final TextView previousView = this.getIndicatorView(previousState);
            if (previousView != null) {
                previousView.setVisibility(View.INVISIBLE);
                if (previousState == 1) {
                    previousView.setText((CharSequence)null);
                }
            }
        }
        this.currentState = nextState;
    }

    private void setContainerMarginStart(int value) {
        // The cast holds because the container was added to the LinearLayout-based input layout,
        // which gives it LinearLayout.LayoutParams; this must run after that add, because before
        // it the params are null.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.container.getLayoutParams();
        final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so value is in dp: 8 becomes 24 px at density 3
        // and is applied as the left margin only.
        int margin = (int)TypedValue.applyDimension(1, (float)value, metrics);
        params.setMargins(margin, 0, 0, 0);
        this.container.setLayoutParams((ViewGroup.LayoutParams)params);
    }

    private void hideIfEmpty(ViewGroup viewGroup, int count) {
        if (count == 0) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    private void updateIndicatorState(int previousState, int nextState) {
        if (previousState == nextState) {
            return;
        }
        this.setIndicatorState(previousState, nextState);
    }

    /**
     * The container and its error frame are built together on the first call. -2 is WRAP_CONTENT,
     * and the frame gets width 0 with weight 1 so that it fills the row's spare width. Index 0
     * goes into the frame; any other index goes straight into the container.
     */
    void addIndicatorView(TextView indicatorView, int indicatorIndex) {
        if (this.container == null && this.errorFrame == null) {
            this.container = new LinearLayout(this.context);
            this.container.setOrientation(LinearLayout.HORIZONTAL);
            this.inputLayout.addView((View)this.container, -2, -2);
            this.setContainerMarginStart(8);
            this.errorFrame = new FrameLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            this.container.addView((View)this.errorFrame, (ViewGroup.LayoutParams)layoutParams);
        }
        if (this.isContainerSlot(indicatorIndex)) {
            this.errorFrame.setVisibility(View.VISIBLE);
            this.errorFrame.addView((View)indicatorView);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            this.container.addView((View)indicatorView, (ViewGroup.LayoutParams)params);
        }
        // Shows the container again in case hideIfEmpty set it GONE earlier.
        this.container.setVisibility(View.VISIBLE);
        ++this.viewCount;
    }

    public int getAccessibilityLiveRegion() {
        return this.accessibilityLiveRegion;
    }

    public CharSequence getContentDescription() {
        return this.contentDescription;
    }

    public int getTextAppearance() {
        return this.textAppearance;
    }

    public TextView getErrorView() {
        return this.errorView;
    }

    /**
     * Returns -1 while no error view exists.
     */
    public int getCurrentTextColor() {
        return this.errorView != null ? this.errorView.getCurrentTextColor() : -1;
    }

    public void refreshState() {
        // Leaving the error state means targeting 0; from state 0 the current target is kept, so
        // the call is a no-op when the two already match.
        if (this.currentState == 1) {
            this.targetState = 0;
        }
        this.updateIndicatorState(this.currentState, this.targetState);
    }

    boolean isContainerSlot(int indicatorIndex) {
        return indicatorIndex == 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    void removeIndicatorView(TextView indicatorView, int indicatorIndex) {
        if (this.container == null) {
            return;
        }
        if (this.isContainerSlot(indicatorIndex) && this.errorFrame != null) {
            this.errorFrame.removeView((View)indicatorView);
        } else {
            this.container.removeView((View)indicatorView);
        }
        // At zero the container is set GONE but stays attached to the input layout, ready for the
        // next add.
        --this.viewCount;
        this.hideIfEmpty((ViewGroup)this.container, this.viewCount);
    }

    public void setAccessibilityLiveRegion(int accessibilityLiveRegion) {
        this.accessibilityLiveRegion = accessibilityLiveRegion;
        if (this.errorView != null) {
            this.errorView.setAccessibilityLiveRegion(accessibilityLiveRegion);
        }
    }

    public void setContentDescription(@Nullable CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        if (this.errorView != null) {
            this.errorView.setContentDescription(contentDescription);
        }
    }

    public void setIndicatorEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        if (enabled) {
            // The view must exist before the setters below run, because each of them only touches
            // errorView when it is non-null; calling them here pushes the stored settings onto the
            // new view.
            this.errorView = new AppCompatTextView(this.context);
            this.errorView.setId(R.id.miuix_textinput_error);
            this.errorView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            this.setTextAppearance(this.textAppearance);
            this.setTextColor(this.textColor);
            this.setContentDescription(this.contentDescription);
            this.setAccessibilityLiveRegion(this.accessibilityLiveRegion);
            // Starts INVISIBLE, so it is laid out but shows nothing until setIndicatorText moves
            // the state to 1.
            this.errorView.setVisibility(View.INVISIBLE);
            this.addIndicatorView(this.errorView, 0);
        } else {
            // refreshState runs first, so the view is hidden and its text cleared before it is
            // detached and dropped.
            this.refreshState();
            this.removeIndicatorView(this.errorView, 0);
            this.errorView = null;
        }
        this.enabled = enabled;
    }

    public void setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
        if (this.errorView != null) {
            // Delegates to the input layout, which falls back to a caption appearance when this
            // one cannot be used.
            this.inputLayout.setTextAppearanceCompatWithErrorFallback(this.errorView, textAppearance);
        }
    }

    public void setTextColor(@Nullable ColorStateList colors) {
        this.textColor = colors;
        // A null list is stored but leaves the current view color unchanged.
        if (this.errorView != null && colors != null) {
            this.errorView.setTextColor(colors);
        }
    }

    /**
     * Requires an enabled indicator, because errorView is used without a null check;
     * TextInputLayout.setError enables it first. The text is set before the state changes, so it
     * is already in place when the view appears. From state 0 the target becomes 1 and the view
     * shows; in state 1 only the text changes. Every call is announced for accessibility.
     */
    public void setIndicatorText(final CharSequence errorText) {
        this.indicatorText = errorText;
        this.errorView.setText(errorText);
        int previousState = this.currentState;
        if (previousState != 1) {
            this.targetState = 1;
        }
        updateIndicatorState(previousState, this.targetState);
        this.errorView.announceForAccessibility(errorText);
    }

    @Retention(value=RetentionPolicy.SOURCE)
    private static @interface IndicatorIndex {
    }
}
