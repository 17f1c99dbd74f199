// Stand-in for the vendor UI library's spring-back (overscroll) layout; here a plain FrameLayout around its scrolling child: android.widget.FrameLayout.
package miuix.springback.view;

import android.content.Context;
import android.util.AttributeSet;

public class SpringBackLayout extends android.widget.FrameLayout {
    public SpringBackLayout(Context context) {
        super(context);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
