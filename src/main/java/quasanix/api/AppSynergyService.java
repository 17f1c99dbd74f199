/*
 * Plugin interface with init, a support check, unInit, data-listener registration and a per-device
 * state lookup. The nested factory asks the PluginManager for it, passing a NoopModule.
 */
package quasanix.api;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;

import noop.NoopModule;
import plugin.Plugin;
import plugin.PluginManager;

/**
 * 手机互联服务
 */
public interface AppSynergyService extends Plugin {

    /**
     * 增加数据监听器
     *
     * @param listener 数据监听器
     */
    void registerDataListener(
            String value, SynergyDataListener listener) throws RemoteException;

    /**
     * The only call here that takes a Context.
     */
    void init(Context context);

    boolean isSupported();

    void unInit() throws RemoteException;

    /**
     * 取数据源
     *
     * @param deviceId 设备ID
     * @throws RemoteException
     */
    HashMap getDeviceStates(
            String deviceId) throws RemoteException;

    interface AppSynergyFactory {
        static AppSynergyService create(PluginManager manager) {
            return manager.getPlugin(AppSynergyService.class, new NoopModule());
        }
    }
}
