/*
 * Shows or hides one view according to a config's flags, checked against a stored threshold. The
 * one-argument constructor leaves threshold at 0, so any config whose low three flag bits are
 * nonzero shows the view. base and level are stored but never read by applyVisibility.
 */
package view;

import android.view.View;

public class VisibilityController {
    private int base;
    private int threshold;
    private int level;
    private View view;

    public VisibilityController(int base) {
        this.base = base;
    }

    public VisibilityController(int base, int threshold) {
        this.base = base;
        this.threshold = threshold;
    }

    public int getLevel() {
        return this.level;
    }

    public View getView() {
        return this.view;
    }

    public int getBase() {
        return this.base;
    }

    public void applyVisibility(ViewConfig config) {
        int mask = config.flags & 0x7;
        // For example, flags 0x1007 give mask 7: a threshold of 5 makes the view VISIBLE, while a
        // threshold of 7 or more makes it GONE.
        int vis = this.threshold < mask ? View.VISIBLE : View.GONE;
        // Until setView is called, this method does nothing.
        if (this.view == null)
            return;
        this.view.setVisibility(vis);

    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setView(View view) { this.view = view; }

}
