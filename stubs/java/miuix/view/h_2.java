// Stand-in for the vendor UI library's haptic effect ids under a short name (see
// HapticFeedbackConstants); n and g are the Android ids the callers give as fallback.
package miuix.view;

public class h_2 extends HapticFeedbackConstants {
    public static final int A = VENDOR_BASE + 4;
    public static final int z = VENDOR_BASE + 5;
    public static final int n = android.view.HapticFeedbackConstants.VIRTUAL_KEY;
    public static final int g = android.view.HapticFeedbackConstants.KEYBOARD_TAP;
}
