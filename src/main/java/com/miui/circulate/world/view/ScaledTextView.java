/*
 * Text view that limits how far the system font scale can enlarge its text. At construction it
 * reads a maximum scale and a maximum pixel size, then updateTextSize shrinks the size if needed
 * and stores the scale actually applied, which later calls use to recover the unscaled size.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.miui.circulate.world.R;

public class ScaledTextView extends AppCompatTextView {
    private int maxTextSize;
    private float maxFontScale;
    private float usedFontScale;

    public ScaledTextView(Context context) {
        this(context, null);
    }

    public ScaledTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaledTextView, 0, 0);
        float systemFontScale = this.getResources().getConfiguration().fontScale;
        this.maxFontScale = a.getFloat(R.styleable.ScaledTextView_maxFontScale, systemFontScale);
        // Without the attribute the cap is the inflated text size in px, truncated.
        this.maxTextSize = a.getInt(R.styleable.ScaledTextView_maxTextSize, (int)this.getTextSize());
        a.recycle();
        this.usedFontScale = systemFontScale;
        this.updateTextSize();
    }

    public float getMaxFontScale() {
        return this.maxFontScale;
    }

    public int getMaxTextSize() {
        return this.maxTextSize;
    }

    public float getUsedFontScale() {
        return this.usedFontScale;
    }

    // Caps the text size by the max font scale and the max text size.
    public void updateTextSize() {
        // Example: 48 px at system scale 1.5 with max scale 1.2 and maxTextSize 36 gives base 32,
        // then 38.4, then the cap 36, and usedFontScale becomes 1.125. The size only ever shrinks
        // here.
        float baseTextSize = this.getTextSize() / this.usedFontScale;
        float newTextSize = this.getTextSize();
        if (this.usedFontScale > this.maxFontScale) {
            newTextSize = baseTextSize * this.maxFontScale;
        }

        if (newTextSize > (float)this.maxTextSize) {
            newTextSize = (float)this.maxTextSize;
        }

        this.usedFontScale = newTextSize / baseTextSize;
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    public void setMaxFontScale(float maxFontScale) {
        this.maxFontScale = maxFontScale;
        this.updateTextSize();
    }
}
