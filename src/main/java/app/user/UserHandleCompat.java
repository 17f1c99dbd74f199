/*
 * Builds a UserHandle directly from a numeric user id.
 */
package app.user;

import android.os.UserHandle;

public abstract class UserHandleCompat {

  public static UserHandle ofUserId(int userId) {
    return new UserHandle(userId);
  }
}
