/*
 * Names a requested service by tag and the protocol list it covers, and is built through Builder,
 * which requires both. Equality and hashing use only the tag, so descriptors with the same tag but
 * different protocols are equal. The protocol list is the caller's own reference, so later changes
 * to it show through.
 */
package app.service;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ServiceDescriptor {
  /** 必需，此接口提供的服务标识 */
  public final String tag;

  /** 必需，此接口提供的服务类型 */
  public final List protocols;

  /** 可选，服务發現超时时间 */
  public final long timeoutMillis;

  private ServiceDescriptor(String tag, List protocols, long timeoutMillis) {
    this.tag = tag;
    this.protocols = protocols;
    this.timeoutMillis = timeoutMillis;
  }

  /** 判断左实例的服务描述是否包含右实例的全部描述 */
  public static boolean protocolsContain(ServiceDescriptor o1, ServiceDescriptor o2) {
    if (o1 == null && o2 == null) return true;
    if (o1 == null) return false;
    if (o2 == null) return false;
    return new HashSet<>(o1.protocols).containsAll(o2.protocols);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ServiceDescriptor that = (ServiceDescriptor) o;
    return Objects.equals(this.tag, that.tag);
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.tag);
  }

  public static final class Builder {
    private String tag;
    private List protocols;
    /**
     * The builder has no setter for this field, so every built descriptor carries 2000 ms.
     */
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(2);

    public Builder setTag2(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setProtocols2(List protocols) {
      this.protocols = protocols;
      return this;
    }

    public ServiceDescriptor build() {
      if (TextUtils.isEmpty(this.tag)) throw new IllegalArgumentException("must call 'setTag()'");
      // An empty protocol list passes and only null is rejected; an empty or null tag fails before
      // this check.
      if (this.protocols == null) throw new IllegalArgumentException("must call 'setProtocols()'");
      return new ServiceDescriptor(this.tag, this.protocols, this.timeoutMillis);
    }
  }
}
