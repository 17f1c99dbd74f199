// Stand-in for the vendor UI library's nested scroll view: androidx.core.widget.NestedScrollView
// (its touch handler without androidx's non-null mark, as the vendor's).
package miuix.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
