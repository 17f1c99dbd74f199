/*
 * Shows a menu as a floating popup placed at an x/y offset from a view, and relays item clicks and
 * dismissal back to that menu. showAt builds a new HyperPopup each time. It gives the popup a
 * PopupPositioner holding the offsets, loads the menu into it, shows it, and registers this
 * controller as the dismiss listener. When the popup is dismissed, the optional callback is
 * notified and then the menu's d() is called. dismissPopup closes and forgets the current popup,
 * and updatePopup refreshes it if one is present.
 */
package popupmenu;

import android.content.Context;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import miuix.appcompat.internal.view.menu.h_2;
import miuix.appcompat.widget.HyperPopupWindow;

public class ContextMenuController implements PopupWindow.OnDismissListener {
    private h_2.a_2 callback;
    private Context context;
    /**
     * Last x/y passed to showAt, overwritten in place on each show.
     */
    private float[] anchorOffset = new float[2];
    private View anchorView;
    private miuix.appcompat.internal.view.menu.d_2 menu;
    private HyperPopup popup;

    public ContextMenuController(miuix.appcompat.internal.view.menu.d_2 menu) {
        this.menu = menu;
    }

    /**
     * Clearing the field makes later dismissPopup and updatePopup calls no-ops until the next
     * show.
     */
    public void dismissPopup() {
        HyperPopup hyperPopup = this.popup;
        if (hyperPopup != null) {
            hyperPopup.dismiss();
            this.popup = null;
        }
    }

    public HyperPopup getPopup() {
        return this.popup;
    }

    public void updatePopup() {
        HyperPopup hyperPopup = this.popup;
        if (hyperPopup != null) {
            hyperPopup.update();
        }
    }

    @Override
    public void onDismiss() {
        // The callback is optional; the menu's d() still runs on every dismiss.
        h_2.a_2 menuCallback = this.callback;
        if (menuCallback != null) {
            menuCallback.b(this.menu, true);
        }
        this.menu.d();
    }

    public void setCallback(h_2.a_2 callback) {
        this.callback = callback;
    }

    public void show(IBinder windowToken, View view, float x, float y) {
        // Uses the anchor's root view as the root argument.
        showAt(windowToken, view, x, y, view.getRootView());
    }

    public void showAt(IBinder windowToken, View view, float x, float y, View rootView) {
        // The menu supplies the context for the popup and for the positioner, which reads its
        // margin dimen from it.
        Context menuContext = this.menu.s();
        this.context = menuContext;
        this.anchorView = view;
        float[] offset = this.anchorOffset;
        offset[0] = x;
        offset[1] = y;
        // Each call replaces the popup field with a new instance.
        HyperPopup hyperPopup = new HyperPopup(menuContext, view);
        this.popup = hyperPopup;
        hyperPopup.setPositioner(new PopupPositioner(this.context, x, y));
        this.popup.setOnMenuItemClickListener(new HyperPopupWindow.c_2() {
            @Override
            public void onMenuItemClick(MenuItem menuItem) {
                ContextMenuController.this.menu.I(menuItem, 0);
            }
        });
        this.popup.setOnDismissListener(this);
        // The content must be loaded before show, because show reads the adapter that showSubMenu
        // creates.
        this.popup.showSubMenu(this.menu);
        this.popup.show();
    }
}
