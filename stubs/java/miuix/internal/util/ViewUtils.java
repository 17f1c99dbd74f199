// Stand-in for the vendor UI library's view helpers: layout direction, night mode, bottom inset
// padding and a window-insets listener that is also given the view's initial padding.
package miuix.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewUtils {
    /** The view's padding when the listener was set. */
    public static class InitialPadding {
        public final int start;
        public final int top;
        public final int end;
        public final int bottom;

        public InitialPadding(View view) {
            start = view.getPaddingStart();
            top = view.getPaddingTop();
            end = view.getPaddingEnd();
            bottom = view.getPaddingBottom();
        }
    }

    /** Told of new window insets, with the view's initial padding. */
    public interface InsetsListener {
        WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, InitialPadding initial);
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The system font size as a level: 0 up to normal, 1 large, 2 from 1.3 times the normal size. */
    public static int getFontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale >= 1.3f ? 2 : (scale > 1f ? 1 : 0);
    }

    /** Whether the view keeps clear of the system bars itself: its window's root does not. */
    public static boolean supportsInsets(View view) {
        return !view.getRootView().getFitsSystemWindows();
    }

    public static void setBottomInset(View view, int bottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    /** Sets the listener for the view's window insets and requests them. */
    public static void tag(View view, InsetsListener listener) {
        final InitialPadding initial = new InitialPadding(view);
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, insets) -> listener.onApplyWindowInsets(v, insets, initial));
        ViewCompat.requestApplyInsets(view);
    }
}
