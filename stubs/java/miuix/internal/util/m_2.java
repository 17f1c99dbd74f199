// Stand-in for the vendor UI library's window-insets helper under a short name (see ViewUtils):
// a(view, listener) sets a window-insets listener that is also given the view's initial padding
// (d_2).
package miuix.internal.util;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class m_2 {
    /** The view's padding when the listener was set. */
    public static class d_2 extends ViewUtils.InitialPadding {
        d_2(View view) {
            super(view);
        }
    }

    /** Told of new window insets, with the view's initial padding. */
    public interface c_2 {
        WindowInsetsCompat a(View view, WindowInsetsCompat insets, d_2 initial);
    }

    public static void a(View view, c_2 listener) {
        if (view == null) {
            return;
        }
        final d_2 initial = new d_2(view);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> listener.a(v, insets, initial));
        ViewCompat.requestApplyInsets(view);
    }
}
