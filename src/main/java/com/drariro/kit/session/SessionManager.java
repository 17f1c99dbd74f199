package com.drariro.kit.session;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.drariro.error.DrariRoException;

import com.drariro.kit.KitCallback;
import com.drariro.kit.ManagerName;

@Keep
@ManagerName("session_manager")
public interface SessionManager {
  /**
   * Blocking call, so run it off the main thread. Failures surface as DrariRoException.
   */
  @WorkerThread
  SessionHandle joinSession(@NonNull String sessionUrl, @NonNull JoinSessionParam param)
      throws DrariRoException;

  void registerDrariRoContextListener(@NonNull KitCallback listener);

  void unregisterDrariRoContextListener(@NonNull KitCallback listener);
}
