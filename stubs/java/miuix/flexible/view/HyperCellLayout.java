// Stand-in for the vendor UI library's cell layout: only the child params, the level callback and
// the area lookup its templates use; the layout engine that places cells is not stood in.
package miuix.flexible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class HyperCellLayout extends ViewGroup {
    /** Told when the content level changes. */
    public interface LevelCallback {
    }

    /** A cell's params: its area id, the template's placement values, margins and priority. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        private int viewId = View.NO_ID;
        public int mode;
        public int lineMode;
        public int weight;
        public int gravity;
        public int order;
        public int marginStart;
        public int marginTop;
        public int marginEnd;
        public int marginBottom;
        public int priority;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewId() {
            return viewId;
        }

        public LayoutParams setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public LayoutParams setMargins(int start, int top, int end, int bottom) {
            marginStart = start;
            marginTop = top;
            marginEnd = end;
            marginBottom = bottom;
            return this;
        }

        public LayoutParams setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }

    public HyperCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** findViewByAreaId: the child whose params name the area id */
    public View b(int areaId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams
                    && ((LayoutParams) child.getLayoutParams()).getViewId() == areaId) {
                return child;
            }
        }
        return null;
    }
}
