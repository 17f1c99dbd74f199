// Stand-in for the vendor UI library's hyper popup window: an android.widget.PopupWindow holding
// a ListView over the menu adapter, sized and placed in the anchor's window by the positioner.
package miuix.appcompat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class HyperPopupWindow extends PopupWindow {
    /** Gets the menu item of a clicked row. */
    public interface c_2 {
        void onMenuItemClick(MenuItem menuItem);
    }

    private final ListView listView;
    private gk.a_2 positioner;
    private c_2 menuItemClickListener;

    public HyperPopupWindow(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (menuItemClickListener != null && item instanceof MenuItem) {
                menuItemClickListener.onMenuItemClick((MenuItem) item);
            }
            dismiss();
        });
    }

    /** setOutsideTouchable */
    public void e0(boolean enabled) {
        setOutsideTouchable(enabled);
    }

    /** setOverlapAnchor */
    public void Y(boolean overlap) {
        setOverlapAnchor(overlap);
    }

    public void setOnMenuItemClickListener(c_2 listener) {
        menuItemClickListener = listener;
    }

    /** setPositioner */
    public void d0(gk.a_2 positioner) {
        this.positioner = positioner;
    }

    /** Whether the adapter has submenus: this list shows the top level only. */
    public void h1(boolean hasSubMenus) {
    }

    /** setAdapter */
    public void j(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Shows the popup in the anchor's window, where the positioner puts it. */
    public void h0(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (positioner == null) {
            showAsDropDown(anchor);
            return;
        }
        View root = anchor.getRootView();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        gk.c_2 info = new gk.c_2();
        info.P = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        info.O = new Rect(0, 0, root.getWidth(), root.getHeight());
        info.z = root.getWidth();
        info.B = root.getHeight();
        ListAdapter adapter = listView.getAdapter();
        int count = adapter != null ? adapter.getCount() : 0;
        info.M = new int[count][];
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            info.M[i] = new int[]{row.getMeasuredWidth(), row.getMeasuredHeight()};
        }
        positioner.c(info);
        setWidth(info.D);
        setHeight(info.G);
        showAtLocation(root, Gravity.TOP | Gravity.START, positioner.d(info), positioner.a(info));
    }
}
