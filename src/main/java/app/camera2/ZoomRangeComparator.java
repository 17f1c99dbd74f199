/*
 * Orders Range values by their upper bound, ascending, so uppers 30 and 60 compare as -30. Bounds
 * must be Integer, or the cast throws ClassCastException.
 */
package app.camera2;

import android.util.Range;

import java.util.Comparator;

public final class ZoomRangeComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        Range range = (Range) obj;
        Range range2 = (Range) obj2;
        return ((Integer) range.getUpper()).intValue() - ((Integer) range2.getUpper()).intValue();
    }
}
