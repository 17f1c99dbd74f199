package app.handoff;

import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.handoff.HandoffTask;

import java.util.List;

/**
 * The handoff tasks that remote devices offer to this device.
 */
public interface DeviceStatusSource {
    List<HandoffTask> getDevices();
    int getStatusCode(int capability, String deviceId);
    void addListener(ChangeListener<HandoffTask> changeListener);
    void removeListener(ChangeListener<HandoffTask> changeListener);
    void setMonitoring(boolean isMonitoring);
    void refresh();
}
