package app.handoff;

import com.xiaomi.dist.common.ChangeListener;

import java.util.List;

/**
 * getDevices returns a raw List, so callers must cast its elements.
 */
public interface DeviceStatusSource {
    List getDevices();
    int getStatusCode(int capability, String deviceId);
    void addListener(ChangeListener changeListener);
    void removeListener(ChangeListener changeListener);
    void setMonitoring(boolean isMonitoring);
    void refresh();
}
