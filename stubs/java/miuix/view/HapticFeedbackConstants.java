// Stand-in for the vendor UI library's haptic effect ids (vendor range, above Android's own
// android.view.HapticFeedbackConstants ids; HapticCompat falls back to Android's for them).
package miuix.view;

public class HapticFeedbackConstants {
    public static final int VENDOR_BASE = 0x10000000;
    public static final int s = VENDOR_BASE + 1;
    public static final int l = VENDOR_BASE + 2;
    public static final int B = VENDOR_BASE + 3;
}
