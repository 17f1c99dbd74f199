package com.drariro.kit.upgrade;

/**
 * 升级状态的监听定义
 */
public interface UpgradeStateObserver {

    /**
     * 成员的升级状态改变
     *
     * @param packageIdentify 版本信息唯一id
     * @param upgradeState    状态
     */
    void onUpgradeStateChange(String packageIdentify, final int upgradeState, String cause);
}
