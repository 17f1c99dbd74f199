/*
 * Gets a ContentResolver that acts as another user, by creating a context for that user with no
 * flags.
 */
package app.user;

import android.content.ContentResolver;
import android.content.Context;
import android.os.UserHandle;

public abstract class UserContextCompat {

  public static ContentResolver getContentResolverForUser(
      Context context, UserHandle userHandle) {
    return context.createContextAsUser(userHandle, 0).getContentResolver();
  }
}
