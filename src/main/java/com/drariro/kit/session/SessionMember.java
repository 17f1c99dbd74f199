/*
 * Immutable description of one session participant: device id, process identifier, role mask and
 * optional metadata. equals and hashCode both use all four fields and compare metadata by content,
 * so members with equal arrays are equal and hash alike.
 */
package com.drariro.kit.session;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.Objects;

@Keep
@RequiresApi(api = 19)
public class SessionMember {
  @NonNull
  public final String ndid;
  @NonNull
  public final String processIdentify;
  public final int roleTypes;
  @Nullable
  public final byte[] metadata;

  public SessionMember(
      @NonNull String ndid, @NonNull String processIdentify, int roleTypes,
      @Nullable byte[] metadata) {
    this.ndid = Objects.requireNonNull(ndid);
    this.processIdentify = Objects.requireNonNull(processIdentify);
    this.roleTypes = roleTypes;
    this.metadata = metadata;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null || getClass() != o.getClass()) return false;

    SessionMember member = (SessionMember) o;
    return (roleTypes == member.roleTypes)
        && ndid.equals(member.ndid)
        && processIdentify.equals(member.processIdentify)
        && Arrays.equals(metadata, member.metadata);
  }

  private transient String simpleName;

  /**
   * Builds a short label once and caches it: the process identifier from its last dot onward (the
   * whole string when there is none), the role, and the last five characters of ndid. For
   * "com.app.main", role 3 and ndid "abcdef1234" it gives ".main:3@f1234"; an ndid shorter than
   * five characters makes substring throw.
   */
  public String getSampleName() {
    if (simpleName != null) {
      return simpleName;
    }
    int i = processIdentify.lastIndexOf(".");
    final String pi = processIdentify.substring(Math.max(i, 0));
    return simpleName = pi + ":" + roleTypes + "@" + ndid.substring(ndid.length() - 5);
  }

  @Override
  public int hashCode() {
    int result = Objects.hash(ndid, processIdentify, roleTypes);
    return 31 * result + Arrays.hashCode(metadata); // 基于现有字段计算哈希码
  }

  @Override
  public String toString() {
    return "SessionMember{" +
        "ndid='" + ndid + '\'' +
        ", pi='" + processIdentify + '\'' +
        ", role=" + roleTypes +
        ", metadata=" + Arrays.toString(metadata) +
        '}';
  }
}
