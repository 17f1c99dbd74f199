// Stand-in for the vendor UI library's popup menu (short name): androidx's PopupMenu on the
// anchor, under the given theme; d(menuRes) inflates the menu and e() shows it.
package miuix.appcompat.widget;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

public class j_2 extends PopupMenu {
    public j_2(Context context, View anchor, int themeResId) {
        super(themeResId == 0 ? context : new ContextThemeWrapper(context, themeResId), anchor);
    }

    /** inflate(menuRes) */
    public void d(int menuRes) {
        inflate(menuRes);
    }

    /** show() */
    public void e() {
        show();
    }
}
