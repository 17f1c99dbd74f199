// Stand-in for the vendor UI library's link movement method (short name): android's
// LinkMovementMethod, so links in the text can be clicked.
package miuix.androidbasewidget.widget;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

public class k_2 extends LinkMovementMethod {
    private static k_2 instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new k_2();
        }
        return instance;
    }
}
