// Stand-in for the vendor UI library's text helper: sets a TextView's text size in sp.
package miuix.view;

import android.util.TypedValue;
import android.widget.TextView;

public class ViewTextHelper {
    public static void setTextSize(TextView view, float sizeSp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
