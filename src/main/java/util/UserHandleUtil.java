package util;

import android.os.UserHandle;

import com.xiaomi.mis.spec.UserIdHelper;

/** The current foreground user as a {@link UserHandle}. */
public final class UserHandleUtil {
    private static final int PER_USER_RANGE = 100000;

    private UserHandleUtil() {
    }

    /** The current user's handle, or null when its id can't be read. */
    public static UserHandle getCurrentUserHandle() {
        int userId = UserIdHelper.getCurrentUserId();
        return userId < 0 ? null : UserHandle.getUserHandleForUid(userId * PER_USER_RANGE);
    }
}
