// Stand-in for the vendor UI library's checked text view: android.widget.CheckedTextView.
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CheckedTextView extends android.widget.CheckedTextView {
    public CheckedTextView(Context context) {
        super(context);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
