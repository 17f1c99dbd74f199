package config.gate;

import com.xiaomi.dist.hardware.IDistributeHardwareService;

/**
 * The distributed hardware service's switch: while it is enabled, the service answers no queries
 * of its own and hands association requests to the delegate. Off until something turns it on.
 */
public final class ConfigGate {
    public static final ConfigGate INSTANCE = new ConfigGate();

    public volatile boolean enabled;

    public volatile IDistributeHardwareService delegate;

    private ConfigGate() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
