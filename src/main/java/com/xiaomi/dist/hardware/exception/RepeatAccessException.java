/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.xiaomi.dist.hardware.exception;

public class RepeatAccessException extends Exception {
  public RepeatAccessException(String message) {
    super(message);
  }
}
