/*
 * A vertical LinearLayout that holds an EditText child and an error message beneath it, and hands
 * error text, appearance, color, content description and live region to an
 * IndicatorViewController. The constructor reads styled attributes, sets padding in dp, pushes the
 * values to the controller and leaves error display disabled. setError turns the indicator on at
 * the first non-empty message. Once getEditText has found the field, setError also merges the
 * message with the typed text into this layout's content description.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import miuix.androidbasewidget.R;

public class TextInputLayout extends LinearLayout {
    private final IndicatorViewController indicatorController;
    private final int paddingStart = 12;
    private final int paddingEnd = 12;
    private final int paddingTop = 8;
    private final int paddingBottom = 16;
    public final int INDICATOR_NONE = 0;
    public final int INDICATOR_ERROR = 1;
    public final int INDICATOR_HELP = 2;
    /**
     * Set only by getEditText; setError reads this cache, so content description updates begin
     * only after getEditText has found an EditText.
     */
    private android.widget.EditText editText;
    private CharSequence errorText;

    public TextInputLayout(Context context) {
        this(context, null, R.attr.miuixTextInputStyle);
    }

    public TextInputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.miuixTextInputStyle);
    }

    public TextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built before the attributes are read, because the default text appearance and
        // setErrorTextColor both call into it.
        this.indicatorController = new IndicatorViewController(this);
        this.setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextInputLayout, defStyleAttr, R.style.Widget_TextInputLayout_DayNight);
        this.errorText = a.hasValue(R.styleable.TextInputLayout_miuixError) ? a.getText(R.styleable.TextInputLayout_miuixError) : null;
        int errorTextAppearance = a.getResourceId(R.styleable.TextInputLayout_miuixErrorTextAppearance, this.getErrorTextAppearance());
        // Falls back to the miuixError text, which may be null.
        CharSequence errorContentDescription = a.hasValue(R.styleable.TextInputLayout_miuixErrorContentDescription) ? a.getText(R.styleable.TextInputLayout_miuixErrorContentDescription) : this.errorText;
        // 0 is View.ACCESSIBILITY_LIVE_REGION_NONE.
        int liveRegion = a.getInt(R.styleable.TextInputLayout_miuixErrorAccessibilityLiveRegion, 0);
        if (a.hasValue(R.styleable.TextInputLayout_miuixErrorTextColor)) {
            this.setErrorTextColor(a.getColorStateList(R.styleable.TextInputLayout_miuixErrorTextColor));
        }
        a.recycle();
        this.setPaddingInDp(12, 12, 8, 16);
        this.setErrorTextAppearance(errorTextAppearance);
        this.setErrorContentDescription(errorContentDescription);
        this.setErrorAccessibilityLiveRegion(liveRegion);
        // The controller starts disabled, so this call returns at once; the miuixError text is
        // stored but not displayed until setError is called.
        this.setErrorEnabled(false);
    }

    /**
     * Converts each dp value with COMPLEX_UNIT_DIP and maps start to left and end to right; at
     * density 2, (12, 12, 8, 16) becomes left 24, top 16, right 24 and bottom 32 px.
     */
    private void setPaddingInDp(int paddingStart, int paddingEnd, int paddingTop, int paddingBottom) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int paddingStartInPixels = (int)TypedValue.applyDimension(1, (float)paddingStart, displayMetrics);
        int paddingEndInPixels = (int)TypedValue.applyDimension(1, (float)paddingEnd, displayMetrics);
        int paddingTopInPixels = (int)TypedValue.applyDimension(1, (float)paddingTop, displayMetrics);
        int paddingBottomInPixels = (int)TypedValue.applyDimension(1, (float)paddingBottom, displayMetrics);
        this.setPadding(paddingStartInPixels, paddingTopInPixels, paddingEndInPixels, paddingBottomInPixels);
    }

    private int getErrorTextAppearance() {
        return this.indicatorController.getTextAppearance();
    }

    @Nullable
    public android.widget.EditText getEditText() {
        // Rescans the children on every call and overwrites the cache, returning the first
        // EditText found, or null when there is none.
        this.editText = null;
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (!(child instanceof android.widget.EditText)) continue;
            this.editText = (android.widget.EditText)child;
            break;
        }
        return this.editText;
    }

    @Nullable
    public CharSequence getError() {
        return this.errorText;
    }

    public int getErrorAccessibilityLiveRegion() {
        return this.indicatorController.getAccessibilityLiveRegion();
    }

    @Nullable
    public CharSequence getErrorContentDescription() {
        return this.indicatorController.getContentDescription();
    }

    @ColorInt
    public int getErrorCurrentTextColors() {
        return this.indicatorController.getCurrentTextColor();
    }

    @Nullable
    public TextView getErrorView() {
        return this.indicatorController.getErrorView();
    }

    public void setError(@Nullable CharSequence errorText) {
        // While the indicator is disabled, an empty or null message changes nothing, and a
        // non-empty one enables the indicator first, which setIndicatorText needs.
        if (!this.indicatorController.isEnabled()) {
            if (!TextUtils.isEmpty(errorText)) {
                this.setErrorEnabled(true);
            } else {
                return;
            }
        }
        if (!TextUtils.isEmpty(errorText)) {
            this.errorText = errorText;
            this.indicatorController.setIndicatorText(errorText);
            if (this.editText != null) {
                Editable text = this.editText.getText();
                // The description is the message followed directly by the typed text: error
                // "Required" and input "abc" give "Requiredabc".
                this.setContentDescription(text != null ? errorText + text.toString() : errorText);
            }
        } else {
            // Clearing hides and empties the error view through refreshState but leaves the
            // indicator enabled.
            this.errorText = null;
            this.indicatorController.refreshState();
            if (this.editText != null) {
                this.setContentDescription(null);
            }
        }
    }

    public void setErrorAccessibilityLiveRegion(int errorAccessibilityLiveRegion) {
        this.indicatorController.setAccessibilityLiveRegion(errorAccessibilityLiveRegion);
    }

    public void setErrorContentDescription(@Nullable CharSequence errorContentDescription) {
        this.indicatorController.setContentDescription(errorContentDescription);
    }

    public void setErrorEnabled(boolean enabled) {
        this.indicatorController.setIndicatorEnabled(enabled);
    }

    public void setErrorTextAppearance(@StyleRes int errorTextAppearance) {
        this.indicatorController.setTextAppearance(errorTextAppearance);
    }

    public void setErrorTextColor(@Nullable ColorStateList errorTextColor) {
        this.indicatorController.setTextColor(errorTextColor);
    }

    /**
     * Applies the requested appearance; if that throws or leaves the default text color at -65281,
     * the caption appearance and the design_error color are applied instead.
     */
    public void setTextAppearanceCompatWithErrorFallback(@NonNull TextView textView, @StyleRes int textAppearance) {
        try {
            TextViewCompat.setTextAppearance(textView, textAppearance);
            if (textView.getTextColors().getDefaultColor() != -65281) {
                return;
            }
        }
        catch (Exception exception) {
            // falls through to the caption appearance below
        }
        TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_AppCompat_Caption);
        textView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.design_error));
    }
}
