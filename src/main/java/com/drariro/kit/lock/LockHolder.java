/*
 * Identifies a lock holder by a tag and a user identity; when both are empty strings, there is no
 * holder.
 */
package com.drariro.kit.lock;

import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@Keep
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public interface LockHolder {

  /**
   * 持有锁的标识。
   */
  @NonNull
  String tag();

  /**
   * 持有锁的用户唯一ID。
   */
  @NonNull
  String identify();

  default boolean isNoneHolder() {
    return "".equals(tag()) && "".equals(identify());
  }
}
