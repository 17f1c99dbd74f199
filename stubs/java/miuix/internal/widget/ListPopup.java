// Stand-in for the vendor UI library's list popup: an android.widget.PopupWindow holding a
// ListView over the adapter, shown as a drop-down of its anchor.
package miuix.internal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopup extends PopupWindow {
    private final ListView listView;

    public ListPopup(Context context) {
        super(context);
        listView = new ListView(context);
        setContentView(listView);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** setAdapter */
    public void I(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Shows the popup under the anchor (the group is where the anchor sits). */
    public void M(View anchor, ViewGroup group) {
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
        }
    }
}
