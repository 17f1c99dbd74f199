// Stand-in for the vendor UI library's menu presenter (short name): only its callback a_2.
package miuix.appcompat.internal.view.menu;

public interface h_2 {
    /** Told when a menu closes (b: onCloseMenu). */
    interface a_2 {
        void b(d_2 menu, boolean allMenusAreClosing);
    }
}
