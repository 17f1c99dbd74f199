/*
 * Base for RelativeLayout subclasses that keeps the constructing Context. Each of the three
 * constructors runs the subclass's initialize hook once the superclass constructor returns.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {
    public final Context context;

    public BaseRelativeLayout(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public BaseRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initialize();
    }

    public BaseRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * It runs inside the superclass constructor, before the subclass's own field initializers and
     * constructor body have run.
     */
    public abstract void initialize();
}
