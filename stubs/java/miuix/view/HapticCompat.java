// Stand-in for the vendor UI library's haptic helper: performs the feedback on the view from the
// main thread, with Android's effect id (the fallback when the effect is a vendor id).
package miuix.view;

import android.view.View;

public class HapticCompat {
    public static void performHapticFeedbackAsync(final View view, final int effect, final int fallback) {
        if (view == null) {
            return;
        }
        final int id = effect < HapticFeedbackConstants.VENDOR_BASE ? effect
                : fallback < HapticFeedbackConstants.VENDOR_BASE ? fallback
                : android.view.HapticFeedbackConstants.VIRTUAL_KEY;
        view.post(() -> view.performHapticFeedback(id));
    }
}
