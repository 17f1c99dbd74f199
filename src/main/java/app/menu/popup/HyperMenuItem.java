package app.menu.popup;

import miuix.appcompat.internal.view.menu.f_2;

/**
 * A menu item row: it opens a submenu when expandable, heads its submenu when header, and shows
 * its check state unless that is NON_SUPPORT.
 */
public class HyperMenuItem implements ListEntry {
    private final f_2 menuItem;
    public boolean expandable;
    public boolean header;
    public int itemForeignKey = -1;
    public CheckState checkState = CheckState.NON_SUPPORT;

    public HyperMenuItem(f_2 menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public f_2 getMenuItem() {
        return menuItem;
    }

    @Override
    public int getItemId() {
        return menuItem != null ? menuItem.getItemId() : -1;
    }

    public boolean isChecked() {
        return CheckState.CHECKED.equals(checkState);
    }
}
