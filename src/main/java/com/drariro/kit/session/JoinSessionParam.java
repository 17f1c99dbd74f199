/*
 * Immutable join options assembled through Builder: a flag, a role mask and optional metadata.
 * Fields left unset on the builder stay 0 or null, and the metadata array is kept by reference, so
 * later changes to it show through.
 */
package com.drariro.kit.session;

import androidx.annotation.Keep;

@Keep
public class JoinSessionParam {
  public static final int FLAG_PERSISTENT_SESSION = 1;

  public static class Builder {
    private int flag;
    private int roleTypes;
    private byte[] metadata;

    public Builder setRoleTypes(int roleTypes) {
      this.roleTypes = roleTypes;
      return this;
    }

    public Builder setFlag(int flag) {
      this.flag = flag;
      return this;
    }

    public Builder setMetadata(byte[] metadata) {
      this.metadata = metadata;
      return this;
    }

    public JoinSessionParam build() {
      return new JoinSessionParam(this);
    }
  }

  JoinSessionParam(Builder builder) {
    this.flag = builder.flag;
    this.roleTypes = builder.roleTypes;
    this.metadata = builder.metadata;
  }

  public static final int FLAG_SAME_ACCOUNT = 2;

  public final int flag;

  /**
   * 角色类型，可组合：1 为发布者，2 为订阅者。
   */
  public final int roleTypes;

  public final byte[] metadata;
}
