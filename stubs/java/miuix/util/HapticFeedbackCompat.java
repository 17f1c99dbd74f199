// Stand-in for the vendor UI library's vibrator helper: each feedback is a short predefined
// android.os.VibrationEffect on the default vibrator.
package miuix.util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class HapticFeedbackCompat {
    private final Vibrator vibrator;

    public HapticFeedbackCompat(Context context) {
        vibrator = context.getSystemService(Vibrator.class);
    }

    private boolean vibrate(int predefined) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return false;
        }
        vibrator.vibrate(VibrationEffect.createPredefined(predefined));
        return true;
    }

    public boolean performHapticFeedback(int effect, float strength, String usage) {
        return vibrate(VibrationEffect.EFFECT_TICK);
    }

    public boolean performHapticFeedback(int effect, int level, boolean async) {
        return vibrate(VibrationEffect.EFFECT_TICK);
    }

    public boolean performExtHapticFeedback(int effectId) {
        return vibrate(VibrationEffect.EFFECT_CLICK);
    }
}
