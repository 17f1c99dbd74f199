// Stand-in for the vendor UI library's menu builder (short name): androidx's MenuBuilder whose
// added items are f_2 items, kept in order in a list of their own.
package miuix.appcompat.internal.view.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;

public class d_2 extends MenuBuilder {
    private final ArrayList<f_2> items = new ArrayList<>();

    public d_2(Context context) {
        super(context);
    }

    @Override
    protected MenuItem addInternal(int group, int id, int categoryOrder, CharSequence title) {
        f_2 item = new f_2(getContext(), group, id, categoryOrder, title);
        items.add(item);
        return item;
    }

    /** The visible items */
    public ArrayList<f_2> C() {
        ArrayList<f_2> visible = new ArrayList<>();
        for (f_2 item : items) {
            if (item.isVisible()) {
                visible.add(item);
            }
        }
        return visible;
    }

    /** All items, hidden ones too */
    public ArrayList<f_2> x() {
        return items;
    }

    /** getContext */
    public Context s() {
        return getContext();
    }

    /** close */
    public void d() {
        close();
    }

    /** performItemAction: runs the item's listener or intent, then closes unless told not to */
    public boolean I(MenuItem item, int flags) {
        boolean invoked = ((f_2) item).invoke();
        if ((flags & Menu.FLAG_PERFORM_NO_CLOSE) == 0) {
            close();
        }
        return invoked;
    }
}
