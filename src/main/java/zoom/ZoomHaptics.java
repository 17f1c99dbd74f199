package zoom;

import android.content.Context;

import haptic.LinearMotorStrategy;
import haptic.VibratorContext;

import miuix.util.HapticFeedbackCompat;

/** Sets up, once per process, the haptic feedback the zoom sliders play while they move. */
public final class ZoomHaptics {

    private ZoomHaptics() {
    }

    public static void init(Context context) {
        VibratorContext vibratorContext = VibratorContext.getInstance();
        synchronized (vibratorContext) {
            if (vibratorContext.strategy == null) {
                vibratorContext.feedback = new HapticFeedbackCompat(context.getApplicationContext());
                vibratorContext.strategy = new LinearMotorStrategy(vibratorContext.feedback);
            }
        }
    }
}
