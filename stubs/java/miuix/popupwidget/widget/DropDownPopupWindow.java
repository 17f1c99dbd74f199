// Stand-in for the vendor UI library's drop-down popup: an android.widget.PopupWindow (field b)
// holding the content (a ListView given by the builder k_2) in a FrameLayout, shown under the
// anchor at the vertical offset D computes.
package miuix.popupwidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class DropDownPopupWindow {
    /** Where the popup sits relative to the anchor. */
    public static class g_2 {
        public final int gravity;

        public g_2(int gravity) {
            this.gravity = gravity;
        }
    }

    /** Builds a list as the popup's content. */
    public static class k_2 {
        private final DropDownPopupWindow window;
        private ListView listView;

        public k_2(DropDownPopupWindow window) {
            this.window = window;
        }

        /** The list shown in the popup, created on first use. */
        public ListView f() {
            if (listView == null) {
                listView = new ListView(window.context);
                window.contentView = listView;
            }
            return listView;
        }
    }

    private final Context context;
    private PopupWindow b;
    private View anchor;
    private View contentView;
    private int yOffset;

    public DropDownPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    /** Sets the anchor. */
    public void B(View anchor) {
        this.anchor = anchor;
    }

    /** Shows the popup under the anchor. */
    public void E() {
        if (anchor == null || contentView == null || anchor.getWindowToken() == null) {
            return;
        }
        if (b == null) {
            FrameLayout parent = new FrameLayout(context);
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            parent.addView(contentView);
            parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = parent.getMeasuredWidth();
            int height = parent.getMeasuredHeight();
            yOffset = D(parent, anchor, width, height, new g_2(Gravity.TOP | Gravity.END));
            b = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        if (!b.isShowing()) {
            b.showAsDropDown(anchor, 0, yOffset);
        }
    }

    /** The vertical offset of the popup from the anchor for its size; 0 puts it right under it. */
    public int D(FrameLayout parent, View anchor, int width, int height, g_2 gravity) {
        return 0;
    }

    /** Dismisses the popup. */
    public void r() {
        if (b != null) {
            b.dismiss();
        }
    }
}
