/*
 * Gives IMultiTaskingExtendModeCallback a base class whose button-click callback does nothing by
 * default.
 */
package com.android.wm.shell.multitasking.common;

import android.os.RemoteException;

public abstract class MultiTaskingExtendModeCallback extends IMultiTaskingExtendModeCallback.Stub {
  @Override
  public void onButtonClick() throws RemoteException {

  }

}
