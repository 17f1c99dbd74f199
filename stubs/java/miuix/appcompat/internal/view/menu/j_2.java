// Stand-in for the vendor UI library's submenu builder (short name): a d_2 that is a SubMenu.
package miuix.appcompat.internal.view.menu;

import android.content.Context;
import android.view.SubMenu;

public abstract class j_2 extends d_2 implements SubMenu {
    protected j_2(Context context) {
        super(context);
    }
}
