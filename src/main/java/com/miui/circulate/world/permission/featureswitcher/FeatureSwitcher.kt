package com.miui.circulate.world.permission.featureswitcher

/**
 * Implementations decide whether one feature is currently enabled.
 */
interface FeatureSwitcher {

    /**
     * 表示功能是否开启
     *
     * @return true:打开 false:关闭
     */
    fun isOpen(): Boolean
}
