/*
 * Predicate that tests whether a FusionCenter protobuf message meets a condition.
 */
package com.miui.circulate.wear.agent.transport;

import com.xiaomi.wear.protobuf.nano.FusionCenterProto;

public interface FusionCenterMatcher {
    boolean matches(FusionCenterProto.FusionCenter fusionCenter);
}
