/*
 * A LinearLayout that measures its width as EXACTLY whenever the parent offers a positive width,
 * so the layout takes the full offered width rather than wrapping its children. A zero width spec
 * passes through unchanged, and the height spec is never altered.
 */
package com.drariro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinkLinearLayout extends LinearLayout {
    public LinkLinearLayout(Context context) {
        super(context);
    }

    public LinkLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an AT_MOST 1080 width spec becomes EXACTLY 1080, while an UNSPECIFIED spec of
        // size 0 is left as it is.
        if (MeasureSpec.getSize(widthMeasureSpec) > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
