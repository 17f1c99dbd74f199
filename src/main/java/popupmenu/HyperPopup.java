/*
 * Wraps a HyperPopupWindow anchored to one view and feeds it a ContextMenuPopup adapter built from
 * a menu. The constructor resolves a popup theme and wraps the context with it. It then turns
 * clipping on, anchor overlap off and outside touch on, using its own setters. The other setters,
 * along with dismiss, isShowing and update, forward directly to the window.
 */
package popupmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import java.util.Map;

import miuix.appcompat.R;
import miuix.appcompat.widget.HyperPopupWindow;

public class HyperPopup {
    private final View anchorView;
    private final Context context;
    private Map dataMap;
    private Map extraMap;
    private HyperPopupWindow hyperWindow;
    private final miuix.appcompat.internal.view.menu.d_2 menu;
    private ContextMenuPopup subPopup;

    public HyperPopup(Context baseContext, View anchor) {
        this(baseContext, anchor, 0);
    }

    public HyperPopup(Context baseContext, View anchor, int themeResId) {
        if (themeResId == 0) {
            // With no theme given, the theme is read from miuiPopupTheme under the
            // miuiPopupMenuStyle attribute; the TypedArray is recycled in finally even if the
            // lookup throws.
            TypedArray attributes = baseContext.obtainStyledAttributes(null, R.styleable.miuiPopupMenu, R.attr.miuiPopupMenuStyle, 0);
            try {
                themeResId = attributes.getResourceId(R.styleable.miuiPopupMenu_miuiPopupTheme, 0);
            } finally {
                attributes.recycle();
            }
        }
        // If the lookup also yields 0, the base context is used without a theme wrapper.
        if (themeResId != 0) {
            this.context = new ContextThemeWrapper(baseContext, themeResId);
        } else {
            this.context = baseContext;
        }
        this.anchorView = anchor;
        this.menu = new miuix.appcompat.internal.view.menu.d_2(this.context);
        // The window gets the base context, while the menu and the adapter get the themed one.
        HyperPopupWindow hyperPopupWindow = new HyperPopupWindow(baseContext);
        this.hyperWindow = hyperPopupWindow;
        // setOutsideTouchEnabled below calls e0 again with true, so true is the value that
        // remains.
        hyperPopupWindow.e0(false);
        setClipping(true);
        setAnchorOverlap(false);
        setOutsideTouchEnabled(true);
    }

    public void dismiss() {
        this.hyperWindow.dismiss();
    }

    public boolean isShowing() {
        return this.hyperWindow.isShowing();
    }

    public void setAnchorOverlap(boolean enabled) {
        this.hyperWindow.Y(enabled);
    }

    public void setClipping(boolean enabled) {
        this.hyperWindow.setClippingEnabled(enabled);
    }

    public void setOnDismissListener(@Nullable PopupWindow.OnDismissListener onDismissListener) {
        this.hyperWindow.setOnDismissListener(onDismissListener);
    }

    public void setOnMenuItemClickListener(@Nullable HyperPopupWindow.c_2 listener) {
        this.hyperWindow.setOnMenuItemClickListener(listener);
    }

    public void setOutsideTouchEnabled(boolean enabled) {
        this.hyperWindow.e0(enabled);
    }

    public void setPositioner(gk.a_2 positioner) {
        this.hyperWindow.d0(positioner);
    }

    public void show() {
        // subPopup is assigned only in showSubMenu, so calling show before it throws
        // NullPointerException.
        boolean hasSubMenus = this.subPopup.hasSubMenus();
        this.hyperWindow.h1(hasSubMenus);
        this.hyperWindow.j(this.subPopup);
        this.hyperWindow.h0(this.anchorView);
    }

    public void showSubMenu(miuix.appcompat.internal.view.menu.d_2 contextMenu) {
        // Each call replaces the adapter, restores check and group-check states from the two maps,
        // then loads the given menu.
        this.subPopup = new ContextMenuPopup(this.context);
        this.subPopup.restoreCheckStates(this.dataMap);
        this.subPopup.restoreGroupCheckStates(this.extraMap);
        this.subPopup.updateMenu(contextMenu);
    }

    public void update() {
        this.hyperWindow.update();
    }
}
