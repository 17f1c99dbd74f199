package app.handoff;

import com.xiaomi.dist.common.ChangeListener;
import com.xiaomi.dist.handoff.LocalHandoffTaskDetail;

import java.util.List;

/**
 * The handoff tasks that remote devices published to this device, by task id.
 */
public interface DeviceRegistry {
    void setEnabled(boolean enabled);

    void clear();

    void disconnect(int taskId);

    void addListener(ChangeListener<List<LocalHandoffTaskDetail>> listener);

    void removeListener(ChangeListener<List<LocalHandoffTaskDetail>> listener);

    List<LocalHandoffTaskDetail> getDevices();

    LocalHandoffTaskDetail getDevice(int taskId);
}
