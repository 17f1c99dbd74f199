/*
 * Plays both effects through constant-based HapticFeedbackCompat calls.
 */
package haptic;

import android.util.Log;

import miuix.util.HapticFeedbackCompat;
import miuix.view.HapticFeedbackConstants;

public final class LinearMotorStrategy implements HapticStrategy {

    public final HapticFeedbackCompat feedback;


    /**
     * The feedback object is not checked, so a null one fails with NullPointerException only on
     * the first effect.
     */
    public LinearMotorStrategy(HapticFeedbackCompat feedback) {
        this.feedback = feedback;
    }


    @Override
    public final void performSnapClick() {
        Log.d("LinearMotorStrategy", "performSnapClick: SNAP_CLICK_STRENGTH > 0.3");
        // The 0.3 float passed here is the same value the log line reports.
        feedback.performHapticFeedback(HapticFeedbackConstants.s, (float) 0.3, "USAGE_PHYSICAL_EMULATION");
    }

    @Override
    public final void performBokehAdjust() {
        Log.d("LinearMotorStrategy", "performBokehAdjust: ");
        // Unlike snap click, this passes no usage string.
        feedback.performHapticFeedback(HapticFeedbackConstants.l, 0, false);

    }
}
