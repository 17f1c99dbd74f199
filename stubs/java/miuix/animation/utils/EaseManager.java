// Stand-in for the vendor UI library's ease table: an ease style number and its factors, turned
// into an Android TimeInterpolator and a duration. Style -2 is a spring (damping, response in
// seconds); other styles take the duration in milliseconds as the first factor.
package miuix.animation.utils;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class EaseManager {
    public static final int SPRING = -2;
    public static final int LINEAR = 1;

    public static EaseStyle getStyle(int style, float... factors) {
        return new EaseStyle(style, factors);
    }

    public static class EaseStyle {
        public final int style;
        public final float[] factors;

        public EaseStyle(int style, float... factors) {
            this.style = style;
            this.factors = factors == null ? new float[0] : factors;
        }

        public long getDuration() {
            if (style == SPRING) {
                float response = factors.length > 1 ? factors[1] : 0.3f;
                return (long) (response * 1000f);
            }
            return factors.length > 0 ? (long) factors[0] : 300L;
        }

        public TimeInterpolator getInterpolator() {
            return style == LINEAR ? new LinearInterpolator() : new DecelerateInterpolator();
        }
    }
}
