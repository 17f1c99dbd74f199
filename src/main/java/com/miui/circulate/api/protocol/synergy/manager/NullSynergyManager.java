/*
 * Manager for ProtocolType.NULL that keeps every base default, so isSynergy always returns false.
 */
package com.miui.circulate.api.protocol.synergy.manager;

import com.google.auto.service.AutoService;
import com.miui.circulate.api.service.ProtocolType;

@AutoService(SynergyManager.class)
public class NullSynergyManager extends SynergyManager {
    @Override
    public ProtocolType getType() {
        return ProtocolType.NULL;
    }
}
