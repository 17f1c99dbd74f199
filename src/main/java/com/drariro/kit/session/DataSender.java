package com.drariro.kit.session;

import app.drariro.error.DrariRoException;

public interface DataSender {
  /**
   * A delivery failure is reported by throwing DrariRoException, not through a return value.
   */
  void send(byte[] content) throws DrariRoException;
}
