// Stand-in for the vendor UI library's cell template (disguised name): the calls a HyperCellLayout
// hands on to the template that builds its content.
package miuix.flexible.template;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.view.HyperCellLayout;

public interface CellTemplate {
    void init(ViewGroup self, Context context, AttributeSet attrs);

    void onAttachedToWindow(ViewGroup self);

    void onDetachedFromWindow(ViewGroup self);

    void setLevelCallback(HyperCellLayout.LevelCallback callback);

    void onViewAdded(ViewGroup self, View child);

    void onViewRemoved(ViewGroup self, View child);

    void onFinishInflate(ViewGroup self);

    /** The measured width and height */
    int[] onMeasure(ViewGroup self, int widthMeasureSpec, int heightMeasureSpec);

    void onLayout(ViewGroup self, boolean changed, int left, int top, int right, int bottom);

    void onConfigurationChanged(ViewGroup self, Configuration configuration);

    int getLevel();
}
