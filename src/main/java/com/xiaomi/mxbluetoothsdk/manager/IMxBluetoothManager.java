package com.xiaomi.mxbluetoothsdk.manager;

import android.bluetooth.BluetoothDevice;

/**
 * 耳机各种功能和配置的接口
 *
 * 状态变化通过 {@link IMxBluetoothManager#registerCallback(IMiaoXiangCallback)} 注册的回调通知
 */

public interface IMxBluetoothManager {

    /**
     * 注册蓝牙设备状态监听回调
     *
     * @param callBack 外部传入的 IMiaoXiangCallback 实现
     */
    void registerCallback(IMiaoXiangCallback callBack);

    /**
     * 注销蓝牙设备状态回调
     * @param callBack 外部传入，与 registerCallback 保持一致
     */
    void unregisterCallback(IMiaoXiangCallback callBack);

    /**
     * 判断耳机是否支持音频主动切换
     * @param address 耳机地址
     * @return 支持状态
     */
    int isSupportAudioSwitch(String address);

    /**
     * 是否是小米 TWS 耳机
     * @param  address 耳机 Mac 地址
     * @return true: 是
     *         false：非
     */
    boolean isMiTWS(String address);

    /**
     * 获取目标设备的空间音频模式
     * @param device
     * @return 空间音频模式
     */
    int getSpatialMode(BluetoothDevice device);

    /**
     * 设置目标设备的空间音频模式
     * @param device
     * @param mode 空间音频模式
     * @return
     */
    int setSpatialMode(BluetoothDevice device, int mode);

    /**
     * 连接 MMA
     * @param device 耳机设备
     * @return 结果
     */
    int connectMma(BluetoothDevice device);

    /**
     * 断开 MMA
     * @param device 耳机设备
     * @return 结果
     */
    int disconnectMma(BluetoothDevice device);

    /**
     * 设置查找设备的状态
     *
     * @param isRing 查找状态
     * @return 结果
     */
    int setFindDeviceState(BluetoothDevice device, int isRing);


    /**
     * 单独关闭蓝牙耳机管理服务。
     */
    void onlyUnbindBluetoothHeadsetService();

    /**
     * 开启Anc
     *
     * @param device 指定耳机设备
     * @return 返回值
     */
    int openAnc(BluetoothDevice device);

    /**
     * 是否是 LE Audio 设备
     * @param address
     * @return
     */
    boolean isLeAudio(BluetoothDevice address);

    /**
     * 关闭Anc
     *
     * @param device 指定耳机设备
     * @return 返回值
     */
    int closeAnc(BluetoothDevice device);

    /**
     * 开启通透模式
     *
     * @param device 指定耳机设备
     * @return 返回值
     */
    int openTransparent(BluetoothDevice device);

    /**
     * Returns the ANC state as an int, the same type that onReportAncState and onAncStateChanged
     * carry.
     */
    int getAncState(BluetoothDevice device);

    /**
     * 读取耳机的电量
     *
     * @param device 耳机设备
     * @return 电量
     */
    int getBatteryLevel(BluetoothDevice device);

    /**
     * 获取耳机设备 ID 信息
     * @param device 耳机对象
     * @return ID 信息
     */
    String getDeviceId(BluetoothDevice device);


    /**
     * Unlike the other per-device getters here, which return int, the wear status comes back as a
     * String.
     */
    String getWearStatus(BluetoothDevice device);

    /**
     * 获取耳机的运行信息
     *
     * @return int 型的状态值
     */
    int getDeviceRunInfo(BluetoothDevice device);

    /**
     * 开始响、停止响AirPods
     */
    boolean mileRioForAirPods(String address,boolean startRing);
    /**
     * Takes the address string, as mileRioForAirPods does, and reads back the ring state that
     * method sets.
     */
    boolean getMileRioState(String address);

    /**
     * 判断是否是AirPods
     * @param eir
     * @return true:是AirPods
     */
    boolean checkIsAirPods(String eir);


    /**
     * 判断是否可以无弹窗创建连接
     * @return true 是，false 否
     */
    boolean isSupportCreateBondWithoutDialog();

    /**
     * 使用无弹窗创建连接，可以先使用 {@link IMxBluetoothManager#isSupportCreateBondWithoutDialog()} 判断是否支持
     */
    boolean createBondWithoutDialog(BluetoothDevice bluetoothDevice);

    /**
     * Takes the same EIR string as checkIsAirPods and returns the parsed AirPods state as an array
     * of strings.
     */
    String[] getAirPodsState(String eir);

    /**
     * 判定耳机是不是小米耳机
     * @param bluetoothDevice 耳机设备
     * @return 判定结果
     */
    int checkIsMiTWS(BluetoothDevice bluetoothDevice);
    /**
     * Returns nothing, so the caller gets no result from the switch.
     */
    void switchToHeadsetActivity(BluetoothDevice bluetoothDevice);
}
