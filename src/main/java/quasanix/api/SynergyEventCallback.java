/*
 * Session callbacks keyed by an int sessionId. Each carries the device and service sets and an
 * EvreVikInfo. Only onSessionStarted carries a title, and onSessionStopped has no rotation.
 */
package quasanix.api;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.Set;

public interface SynergyEventCallback {
    public abstract void onSessionStarted(
            final int sessionId, final int rotation ,
            final String title,
            final Set<CirculateDeviceInfo> devices,
            final Set<CirculateDeviceInfo> services,
            final EvreVikInfo serviceInfo);

    /**
     * Same arguments as onSessionStarted, minus the title.
     */
    public abstract void onSessionUpdated(
            final int sessionId, final int rotation,
            final Set<CirculateDeviceInfo> devices,
            final Set<CirculateDeviceInfo> services,
            final EvreVikInfo serviceInfo);

    public abstract void onSessionStopped(
            final int sessionId,
            final Set<CirculateDeviceInfo> devices,
            final Set<CirculateDeviceInfo> services,
            final EvreVikInfo serviceInfo);
}
