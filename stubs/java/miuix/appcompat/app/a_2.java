// Stand-in for the vendor UI library's action bar under one of its short names: the base of
// miuix.appcompat.app.ActionBar. Title, visibility and background go to the activity's androidx
// action bar; the expand state and resizing, which androidx lacks, are kept as plain values.
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;

public class a_2 {
    protected final androidx.appcompat.app.AppCompatActivity activity;
    private int expandState;
    private boolean resizable = true;

    a_2(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    protected androidx.appcompat.app.ActionBar support() {
        return activity == null ? null : activity.getSupportActionBar();
    }

    /** Sets the expand state of the title (0 collapsed). */
    public void A(int state) {
        expandState = state;
    }

    /** Sets whether the title may be resized between its expand states. */
    public void B(boolean resizable) {
        this.resizable = resizable;
    }

    public int getExpandState() {
        return expandState;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setTitle(CharSequence title) {
        androidx.appcompat.app.ActionBar bar = support();
        if (bar != null) {
            bar.setTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        androidx.appcompat.app.ActionBar bar = support();
        if (bar != null) {
            bar.setBackgroundDrawable(drawable);
        }
    }

    public void show() {
        androidx.appcompat.app.ActionBar bar = support();
        if (bar != null) {
            bar.show();
        }
    }

    public void hide() {
        androidx.appcompat.app.ActionBar bar = support();
        if (bar != null) {
            bar.hide();
        }
    }

    public boolean isShowing() {
        androidx.appcompat.app.ActionBar bar = support();
        return bar != null && bar.isShowing();
    }
}
