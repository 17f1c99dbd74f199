/*
 * Holds an immutable snapshot of a handoff session and its device identity. The values are copied
 * field by field from a mutable Builder, so later changes to the Builder do not affect an existing
 * key. Equality and hashing both use all six fields, so keys behave consistently in hash-based
 * collections.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class HandoffKey {
    public final int sessionId;
    @NonNull
    public final String deeplink;
    public final int sessionScheme;
    public final int sessionAppId;
    @NonNull
    public final String deviceName;
    @NonNull
    public final String deviceId;

    /**
     * Mutable holder with public fields: set them, then pass it to the HandoffKey constructor.
     */
    public static final class Builder {
        public int sessionId;
        public int sessionScheme;
        public int sessionAppId;
        public String deeplink;
        public String deviceName;
        public String deviceId;

    }

    public HandoffKey(Builder builder) {
        sessionId = builder.sessionId;
        sessionScheme = builder.sessionScheme;
        sessionAppId = builder.sessionAppId;
        deeplink = builder.deeplink;
        deviceName = builder.deviceName;
        deviceId = builder.deviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match. The string comparisons below call equals on this key's
        // own fields, so those fields must be non-null here, while the other key's values may be
        // null.
        if (o != null && HandoffKey.class == o.getClass()) {
            HandoffKey key = (HandoffKey) o;
            if (sessionId != key.sessionId) {
                return false;
            } else if (sessionAppId != key.sessionAppId) {
                return false;
            } else if (sessionScheme != key.sessionScheme) {
                return false;
            } else if (!deeplink.equals(key.deeplink)) {
                return false;
            } else if (!deviceName.equals(key.deviceName)) {
                return false;
            } else {
                return deviceId.equals(key.deviceId);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId, sessionScheme, sessionAppId, deeplink, deviceName, deviceId);
    }
}
