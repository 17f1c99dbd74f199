/*
 * Holds one registered handoff session: its info, a bit set of supported schemes, an app id, a
 * deep link and a state. All are copied from a Builder whose public fields the caller fills first.
 * equals and hashCode cover every field, state included, so an instance's hash changes whenever
 * state is reassigned.
 */
package com.xiaomi.dist.handoff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

import java.util.Objects;

public final class HandoffSession {
    @NonNull
    public final HandoffSessionInfo sessionInfo;
    public final int supportScheme;
    /**
     * The only field that can change after construction; HandoffSessionProvider.updateSessionState
     * writes it.
     */
    public int state;
    public final int appId;

    @Nullable
    public final String deepLink;

    public HandoffSession(Builder builder) {
        sessionInfo = builder.sessionInfo;
        supportScheme = builder.supportScheme;
        state = builder.state;
        appId = builder.appId;
        deepLink = builder.deepLink;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || (HandoffSession.class != object.getClass())) {
            return false;
        }
        HandoffSession other = (HandoffSession) object;
        return (supportScheme == other.supportScheme) &&
            (state == other.state) &&
            (appId == other.appId) &&
            (sessionInfo.equals(other.sessionInfo)) &&
            (Objects.equals(deepLink, other.deepLink));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(sessionInfo, supportScheme, state, appId, deepLink);
    }

    public static final class Builder {
        public HandoffSessionInfo sessionInfo;
        public int supportScheme;
        public int state;
        public int appId;
        public String deepLink;
    }
}
