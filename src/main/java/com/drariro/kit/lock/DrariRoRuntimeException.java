/*
 * Unchecked exception that carries an integer code beside its message and cause; every constructor
 * ends in the three-argument one, so the final code is set exactly once.
 */
package com.drariro.kit.lock;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * 通信运行时异常，携带异常代码。
 */
@Keep
public class DrariRoRuntimeException extends RuntimeException {
  private final int code;

  public DrariRoRuntimeException(int code, String detailMessage) {
    this(code, detailMessage, null);
  }

  public DrariRoRuntimeException(int code, String detailMessage, @Nullable Throwable throwable) {
    super(detailMessage, throwable);
    this.code = code;
  }

  @Keep
  public DrariRoRuntimeException(int code, Throwable cause) {
    // The message is passed as null, so getMessage returns null here rather than the cause's text.
    this(code, null, cause);
  }

  @Keep
  public DrariRoRuntimeException(String detailMessage) {
    this(0, detailMessage, null);
  }

  /**
   * 异常代码
   */
  public int getCode() {
    return code;
  }
}
