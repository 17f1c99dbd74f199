// Stand-in for the vendor UI library's animation switch: animations are disabled when the
// system animator duration scale is 0.
package miuix.internal.util;

import android.animation.ValueAnimator;

public class AnimationSupport {
    public static boolean isAnimationDisabled() {
        return !ValueAnimator.areAnimatorsEnabled();
    }
}
