/*
 * Shows one dot per page in a centred horizontal row and marks the current page by swapping that
 * dot's background drawable. setPageCount builds or rebuilds the dots and must be called before
 * setSelectedPage, which only restyles the dots already in the list.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.BlurUtils;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {
    private Context context = null;
    /**
     * Given as 6 and 4 here; initView replaces both with their BlurUtils.dpToPx values, which
     * setPageCount then uses for every dot.
     */
    private int dotSize = 6;
    private int dotMargin = 4;

    private List dots = null;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        dotSize = BlurUtils.dpToPx(context, dotSize);
        dotMargin = BlurUtils.dpToPx(context, dotMargin);
    }

    public void setPageCount(int pageCount) {
        if (dots == null) {
            dots = new ArrayList();
        } else {
            dots.clear();
            removeAllViews();
        }

        // One params object is shared by all dots, and each dot takes dotSize plus two dotMargin
        // along the row. With the converted values, a 3-page row spans 3 × (dotSize + 2 ×
        // dotMargin).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);

        for (int i = 0; i < pageCount; i++) {
            View view = new View(context);
            view.setBackgroundResource(R.drawable.circulate_card_sticker_indicator_unselected_bg);
            addView(view, layoutParams);
            dots.add(view);
        }

        // Page 0 starts selected; a count of zero or less adds no dots and selects nothing.
        if (dots.size() > 0) {
            View view = (View) dots.get(0);
            view.setBackgroundResource(R.drawable.circulate_card_sticker_indicator_selected_bg);
        }
    }

    public void setSelectedPage(int pageNum) {
        for (int i = 0; i < dots.size(); i++) {
            // A pageNum outside 0..size-1 matches no index, so every dot is left unselected.
            if (i == pageNum) {
                View view = (View) dots.get(i);
                view.setBackgroundResource(R.drawable.circulate_card_sticker_indicator_selected_bg);
            } else {
                View view = (View) dots.get(i);
                view.setBackgroundResource(R.drawable.circulate_card_sticker_indicator_unselected_bg);
            }
        }
    }
}
