// Stand-in for the vendor UI library's password widget of an edit text: the attached field shows
// its text as a password (android.text.method.PasswordTransformationMethod) until detached.
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

public class PasswordWidgetManager extends StateEditText.WidgetManager {
    public PasswordWidgetManager(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onAttached(StateEditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void onDetached(StateEditText editText) {
        editText.setTransformationMethod(null);
    }
}
