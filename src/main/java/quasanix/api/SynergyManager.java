/*
 * Plugin interface for device synergy management. It covers per-device enable, pause, mode, flag
 * and alias settings; online, offline, add, update and remove events for CirculateDeviceInfo;
 * state and type queries; and state and event listener registration. Devices are identified by
 * plain Strings whose parameters are named deviceId, address, adress, mac, name or appType, so the
 * compiler cannot check that the right identifier is passed. The nested factory asks the
 * PluginManager for it, passing a NoopSynergy.
 */
package quasanix.api;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import app.service.CirculateSession;
import noop.NoopSynergy;
import plugin.Plugin;
import plugin.PluginManager;

/**
 * 手机互联管理器
 */
public interface SynergyManager extends Plugin {

    /**
     * 检查手机互连权限
     */
    Boolean checkPermission(String deviceId);

    /**
     * Reports overall initialisation, unlike isServiceReady below, which is a separate query.
     */
    boolean isInitialized();

    boolean isSynergyEnabled(String deviceId);

    void enableSynergy(String address);

    void disableSynergy(String address);

    void pauseSynergy(String deviceId);

    /**
     * Returns an int mode code, and getConnectState likewise returns an int state.
     */
    int getSynergyMode(String adress);

    int getConnectState(String address);

    /**
     * 设置Synergy开关状态
     *
     * @param deviceId Synergy设备ID
     */
    void setSynergyEnabled(String deviceId, boolean value);

    /**
     * 设置手机互连控制模式
     *
     * @param deviceId 互连设备ID
     * @param mode     模式
     */
    void setSynergyFlag(String deviceId, String mode);

    /**
     * 设置手机互连设备别名
     *
     * @param deviceId 目标设备ID
     * @param alias    别名
     */
    void setDeviceAlias(String deviceId, String alias);

    void notifySynergy(String deviceId, String mode);

    void onDeviceOnline(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * 设备刷新
     *
     * @param circulateDeviceInfo 互连设备
     */
    void refreshDevice(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * 设备下线
     *
     * @param circulateDeviceInfo 互连设备
     */
    void onDeviceOffline(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * 设备移除
     */
    void unregisterDevice(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * 设备增加
     *
     * @param circulateDeviceInfo 互连设备
     */
    void addDevice(CirculateDeviceInfo circulateDeviceInfo);

    /**
     * 设备更新
     */
    void updateDevice(String deviceId, String data);

    /**
     * Takes a CirculateDeviceInfo, whereas updateDevice takes a deviceId and a String data
     * payload.
     */
    void updateDeviceInfo(CirculateDeviceInfo temp);

    String getDeviceIdentity(CirculateDeviceInfo deviceInfo);

    /**
     * 设备逻辑名称
     */
    String getDeviceName(CirculateDeviceInfo deviceInfo);

    /**
     * 设备状态数据
     */
    String getSynergyState(String deviceId);

    boolean isCellularSynergy(String deviceId);

    /**
     * 移除手机互联设备
     *
     * @param deviceId 互连设备ID
     */
    void removeDevice(String deviceId);

    /**
     * 清理手机互联设备
     *
     * @param deviceId 互连设备ID
     */
    void clearDevice(String deviceId);

    /**
     * 注册状态监听器
     *
     * @param listener 状态监听器
     */
    void registerStateListener(SynergyStateListener listener, String deviceId);


    /**
     * 增加设备事件监听器
     *
     * @param listener 事件监听器
     */
    void addEventListener(DeviceEventListener listener);

    /**
     * 移除设备事件监听器
     *
     * @param listener 事件监听器
     */
    void removeEventListener(DeviceEventListener listener);

    void resetSynergy();

    boolean isDesktopSynergy(String address);

    boolean isAppContinuitySynergy(String address);

    boolean isTelephoneSynergy(String name);

    boolean isServiceReady();

    /**
     * Returns an int, not a boolean, despite its name. isCameraSynergyDeviceByBtMac does the same
     * for a MAC string.
     */
    int isCameraSynergyDevice(String appType);

    int isCameraSynergyDeviceByBtMac(String mac);

    boolean isTakingPhoto(String mac);

    /**
     * Wires the manager to a CirculateSession, as DeviceSynergyService.initSynergyController does.
     */
    void initSynergyController(CirculateSession controller);

    interface SynergyManagerFactory {
        /**
         * Asks the PluginManager for this interface with a NoopSynergy instance.
         */
        static SynergyManager create(PluginManager manager) {
            return manager.getPlugin(SynergyManager.class, new NoopSynergy());
        }
    }
}
