/*
 * Process-wide haptic dispatcher. The public performSnapClick and performBokehAdjust check state
 * and then call performAction, which logs the action and switches on its id to the installed
 * strategy. Callers must set the public strategy field first, and for snap clicks also set
 * enabled; enabled starts false, so snap clicks are dropped until it is set, while bokeh adjust
 * ignores it.
 */
package haptic;

import android.util.Log;

import com.xiaomi.vtcamera.MessageBuilder;

import miuix.util.HapticFeedbackCompat;

public final class VibratorContext implements HapticStrategy {

    public HapticStrategy strategy;

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    public static volatile VibratorContext instance;

    public HapticFeedbackCompat feedback = null;

    public boolean enabled;

    /**
     * This method does not check strategy itself, so calling it directly with 1 or 2 while
     * strategy is null throws NullPointerException.
     */
    public final void performAction(int actionType) {
        Log.d("VibratorContext", MessageBuilder.newBuilder("processVibratorAction ").append(ActionNames.describeAction(actionType)).toString());

        switch (actionType) {
            // Action 0 is an unknown id and is logged like the others.
            case 0:
                Log.e("VibratorContext", MessageBuilder.newBuilder("has no this vibrator type").append(ActionNames.describeAction(actionType)).toString());
                break;

            case 1:

                this.strategy.performSnapClick();
                break;

            case 2:
                this.strategy.performBokehAdjust();
                break;

            default:
                Log.e("VibratorContext", MessageBuilder.newBuilder("has no this vibrator type").append(ActionNames.describeAction(actionType)).toString());

                break;
        }
    }

    @Override
    public final void performBokehAdjust() {

        // Bokeh adjust needs only a strategy; unlike snap click, it does not check enabled.
        if (this.strategy != null) {
            this.performAction(2);
        }
    }

    public static VibratorContext getInstance() {
        if (instance == null) {
            synchronized (VibratorContext.class) {
                if (instance == null) {
                    instance = new VibratorContext();
                }
            }
        }

        return instance;
    }

    @Override
    public final void performSnapClick() {
        String TAG = "VibratorContext";
        Log.d(TAG, "performSnapClick");
        boolean hasEffect = this.enabled;

        if (hasEffect) {

            if (this.strategy != null) {
                int actionType = 1;
                this.performAction(actionType);
            }
        }
    }
}
