// Stand-in for the vendor UI library's edit text with state widgets (such as the password
// widget): an EditText that hands itself to its WidgetManager: miuix.androidbasewidget.widget.EditText.
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;

public class StateEditText extends miuix.androidbasewidget.widget.EditText {
    public StateEditText(Context context) {
        super(context);
    }

    public StateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A widget attached to the edit text. */
    public abstract static class WidgetManager {
        protected void onAttached(StateEditText editText) {
        }

        protected void onDetached(StateEditText editText) {
        }
    }

    private WidgetManager widgetManager;

    public void setWidgetManager(WidgetManager manager) {
        if (widgetManager != null) {
            widgetManager.onDetached(this);
        }
        widgetManager = manager;
        if (manager != null) {
            manager.onAttached(this);
        }
    }

    public WidgetManager getWidgetManager() {
        return widgetManager;
    }
}
