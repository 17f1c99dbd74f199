package synergy;

import com.miui.circulate.api.service.ProtocolType;

import java.util.List;

/**
 * A SynergyController subscriber: receives the events of the protocol types in its event list.
 */
public abstract class SynergyListener2 {
    private List<ProtocolType> mEventList;

    public List<ProtocolType> getEventList() {
        return mEventList;
    }

    public void setEventList(List<ProtocolType> eventList) {
        mEventList = eventList;
    }

    public abstract void onEvent(ProtocolType event, int action, SynergyMessage message);
}
