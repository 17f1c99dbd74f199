/*
 * Remote-call exception that carries a message; the second constructor builds that message from a
 * DHType that is not allowed for the current access.
 */
package com.xiaomi.dist.hardware.exception;

import android.os.RemoteException;

import com.xiaomi.dist.hardware.data.DHType;

public class InValidAccessException extends RemoteException {
  public InValidAccessException(String message) {
    super(message);
  }

  public InValidAccessException(DHType dhType) {
    this("invalid access while current dhType is not allowed :" + dhType);
  }
}
