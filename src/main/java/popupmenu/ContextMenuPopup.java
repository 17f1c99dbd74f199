package popupmenu;

import android.content.Context;

import app.menu.popup.HyperPopupMenuAdapter;

/**
 * Only a context is taken here; HyperPopup.showSubMenu supplies the maps and the menu afterwards.
 */
public class ContextMenuPopup extends HyperPopupMenuAdapter {
    public ContextMenuPopup(Context context) {
        super(context);
    }
}
