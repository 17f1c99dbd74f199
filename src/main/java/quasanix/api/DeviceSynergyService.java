/*
 * Plugin interface for per-service synergy. It covers support checks, select, connect and plain
 * dialogs, card services built for a CardHost, state queries, asynchronous connect and disconnect,
 * event callbacks, and wiring to a CirculateSession. Most calls are keyed by an EvreVikInfo, and
 * device-specific ones also take a CirculateDeviceInfo. The nested factory asks the PluginManager
 * for it, passing a NoopCardService.
 */
package quasanix.api;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.cardservice.BaseStrategy;
import com.miui.circulate.world.cardservice.CardHost;

import java.util.concurrent.CompletableFuture;

import app.service.CirculateSession;
import noop.NoopCardService;
import plugin.Plugin;
import plugin.PluginManager;

public interface DeviceSynergyService extends Plugin {
    /**
     * Returns a boxed Boolean, not a primitive, so a caller that unboxes it must handle null.
     */
    Boolean checkSupport(EvreVikInfo evreVikInfo);

    void showDialog(FragmentManager fragmentManager, EvreVikInfo evreVikInfo);

    void dismissDialog(EvreVikInfo evreVikInfo);

    BaseStrategy getCardService(CardHost cardHost);

    BaseStrategy createCardService(CardHost cardHost);

    String getSynergyName();

    /**
     * Service state is an int code, read per EvreVikInfo.
     */
    int getServiceState(EvreVikInfo evreVikInfo);

    void onDeviceEvent(int event, CirculateDeviceInfo circulateDeviceInfo,
                       EvreVikInfo evreVikInfo);

    /**
     * Returns a raw CompletableFuture with no declared result type, so callers must cast whatever
     * it completes with. disconnectAsync is the same.
     */
    CompletableFuture connectAsync(CirculateDeviceInfo circulateDeviceInfo,
                                   EvreVikInfo evreVikInfo);

    CompletableFuture disconnectAsync(CirculateDeviceInfo circulateDeviceInfo,
                                      EvreVikInfo evreVikInfo);

    void showSelectDialog(FragmentManager fragmentManager,
                          EvreVikInfo evreVikInfo,
                          CirculateDeviceInfo circulateDeviceInfo);

    void showConnectDialog(FragmentManager fragmentManager,
                           EvreVikInfo evreVikInfo,
                           CirculateDeviceInfo circulateDeviceInfo);

    boolean isConnected();

    int getConnectionCount();

    /**
     * Registers a SynergyEventCallback for the session start, update and stop events.
     */
    void addCallback(SynergyEventCallback synergyEventCallback);

    void initSynergyController(CirculateSession session);

    void setController(CirculateSession session);

    void release();

    // Called once the circulate service is connected.
    default void initService() {
    }

    int getStatus();

    interface DeviceSynergyFactory {
        /**
         * Uses the same lookup pattern as the other factories here: a class token plus a
         * NoopCardService instance.
         */
        static DeviceSynergyService create(PluginManager pluginManager) {
            return pluginManager.getPlugin(DeviceSynergyService.class,
                    new NoopCardService());
        }
    }
}
