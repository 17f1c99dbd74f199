package idutil;

import android.text.TextUtils;

/**
 * Device id comparison shared by the device matchers. Callers try both argument orders.
 */
public class IdUtils {
    private IdUtils() {
    }

    /**
     * True when both ids are non-empty and name the same device (case ignored).
     */
    public static boolean isIdMatch(String id, String other) {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(other) && id.equalsIgnoreCase(other);
    }
}
