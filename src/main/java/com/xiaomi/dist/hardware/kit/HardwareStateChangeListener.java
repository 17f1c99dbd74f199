package com.xiaomi.dist.hardware.kit;

import androidx.annotation.NonNull;

import com.xiaomi.dist.hardware.data.AssociationInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

/**
 * 跟踪硬件状态变化的侦听器。
 */
public interface HardwareStateChangeListener {
    /**
     * 当硬件信息改变时回调。
     * <p>Callback invoked when the hardware information changed
     * @param hardwareInfo 设备信息
     * @param changeType 变化的具体类型
     */
    void onHardwareInfoChange(
            @NonNull HardwareInfo hardwareInfo,
            int changeType);

    /**
     * 当硬件信息离线时回调。
     * @param hardwareInfo 设备信息
     */
    void onHardwareOffline(@NonNull HardwareInfo hardwareInfo);

    /**
     * 当硬件信息在线时回调。
     * @param hardwareInfo 设备信息
     */
    void onHardwareOnline(@NonNull HardwareInfo hardwareInfo);

    /**
     * 当关联信息变更时回调。
     * @param associationInfo 设备信息
     */
    void onAssociationInfoChange(@NonNull AssociationInfo associationInfo);
}
