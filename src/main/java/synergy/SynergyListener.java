package synergy;

import com.miui.circulate.api.service.ProtocolType;

/**
 * Receives the events one SynergyManager sends.
 */
public interface SynergyListener {
    void onSynergyMessage(ProtocolType type, int event, SynergyMessage message);
}
