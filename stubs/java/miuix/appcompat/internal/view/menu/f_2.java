// Stand-in for the vendor UI library's menu item (short name): androidx's ActionMenuItem.
package miuix.appcompat.internal.view.menu;

import android.content.Context;

import androidx.appcompat.view.menu.ActionMenuItem;

public class f_2 extends ActionMenuItem {
    public f_2(Context context, int group, int id, int categoryOrder, CharSequence title) {
        super(context, group, id, categoryOrder, categoryOrder, title);
    }
}
