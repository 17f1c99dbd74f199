package app.menu.popup;

import miuix.appcompat.internal.view.menu.f_2;

/**
 * A divider row between groups, or between a submenu's header and its items
 */
public class DividerItem implements ListEntry {
    @Override
    public f_2 getMenuItem() {
        return null;
    }

    @Override
    public int getItemId() {
        return -1;
    }
}
