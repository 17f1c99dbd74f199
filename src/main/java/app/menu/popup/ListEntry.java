package app.menu.popup;

import miuix.appcompat.internal.view.menu.f_2;

/**
 * One row of a popup menu list: a menu item or a divider
 */
public interface ListEntry {
    /**
     * The row's menu item, or null for a divider.
     */
    f_2 getMenuItem();

    int getItemId();
}
