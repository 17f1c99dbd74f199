/*
 * Contract for starting, stopping and switching audio sharing with a Bluetooth device. It also
 * covers reading and setting the shared volume and querying support or active state by device
 * address. Callers learn of changes through IAudioShareListener instances added with
 * registerListener.
 */
package com.xiaomi.melmeza.audioshare;

import android.bluetooth.BluetoothDevice;

/**
 * 广播代接收仓库接口
 *
 */
public interface IAudioShareRepository {

    /**
     * 开启广播代播收
     *
     */
    void activateAudioShare(BluetoothDevice bluetoothDevice);

    /**
     * 停止广播代播收
     *
     */
    void deactivateAudioShare(BluetoothDevice bluetoothDevice);

    /**
     * 获取音量
     */
    int fetchAudioSharedVolume();

    /**
     * 查询是否处于广播代收状态
     */
    boolean isAudioSharingActive(String address);

    /**
     * 查询是否支持广播代收
     */
    boolean isDeviceSupport();

    /**
     * 注册监听
     *
     * @param listener 监听器
     */
    void registerListener(IAudioShareListener listener);

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    void setAudioSharedVolume(BluetoothDevice audioShareDevice, int volume);


    /**
     * switch audio share
     */
    void switchAudioSharing(BluetoothDevice bluetoothDevice);

    /**
     * 反注册监听
     *
     * @param listener 监听器
     */
    void unregisterListener(IAudioShareListener listener);

    /**
     * Implementers must provide all three callbacks, since none has a default body.
     */
    interface IAudioShareListener {
        void onAudioSharedStateChanged(BluetoothDevice device, int state);

        void onAudioSharedVolumeChange(int volume);

        void onAudioSharePairing();
    }
}
