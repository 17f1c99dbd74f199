package popupmenu;

import android.content.Context;

/**
 * Only a context is taken here; HyperPopup.showSubMenu supplies the maps and the menu afterwards.
 */
public class ContextMenuPopup extends kj.b_2 {
    public ContextMenuPopup(Context context) {
        super(context);
    }
}
