/*
 * Plays the same two effects as the first linear-motor strategy, using different feedback calls.
 */
package haptic;

import android.util.Log;

import miuix.util.HapticFeedbackCompat;
import miuix.view.HapticFeedbackConstants;

public final class LinearMotorStrategyV2 implements HapticStrategy {

    public final HapticFeedbackCompat feedback;

    public LinearMotorStrategyV2(HapticFeedbackCompat feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void performSnapClick() {
        // Snap click goes through the extended-effect call by numeric id, not through a constant.
        int xtEffectId = 217;
        // The log tag differs from the class name, so filter logs by
        // "LinearMotorStrategyVersion2".
        Log.d("LinearMotorStrategyVersion2", "performSnapClick: effect > 217");
        feedback.performExtHapticFeedback(xtEffectId);
    }

    @Override
    public final void performBokehAdjust() {
        // Bokeh adjust uses constant B with level 2, where the first strategy uses constant l with
        // 0.
        int hapticType = HapticFeedbackConstants.B;
        int level = 2;
        Log.d("LinearMotorStrategyVersion2", "performBokehAdjust: ");
        feedback.performHapticFeedback(hapticType, level, false);
    }
}
