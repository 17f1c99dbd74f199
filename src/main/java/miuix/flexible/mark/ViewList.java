/*
 * Holds a mutable list of items and an orientation that starts as LinearLayout.VERTICAL.
 */
package miuix.flexible.mark;

import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import markbase.MarkBase;

public class ViewList extends MarkBase {
    private int orientation = LinearLayout.VERTICAL;

    /**
     * getItems hands out this same list, so callers add and remove items on it directly.
     */
    private final List items = new ArrayList();

    public List getItems() {
        return items;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Source retention means the annotation is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation{

    }
}
