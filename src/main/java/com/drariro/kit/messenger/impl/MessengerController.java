/*
 * Contract for starting, restarting and disabling a messenger client with an Android context.
 */
package com.drariro.kit.messenger.impl;

import android.content.Context;

import java.util.concurrent.Future;

public interface MessengerController {
  Future startClient(Context context);

  void restartClient(Context context);

  void disableClient(boolean disable);
}
