/*
 * Registers a synergy manager for the CAST protocol that adds no behavior beyond the base class.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.ProtocolType;

@AutoService({SynergyManager.class})
public class CastSynergyManager extends SynergyManager {
    @Override
    public ProtocolType getType() {
        return ProtocolType.CAST;
    }
}
