/*
 * Contract for scroll views that share a DeviceScrollViewDelegate and expose position and size.
 */
package com.miui.circulate.world.view.ball

interface IDeviceScrollView {
    fun setScrollEnable(enable: Boolean)

    fun smoothScrollTo(pos: Int)

    val scrollX: Int
    val scrollY: Int
    val scrollPos: Int
    val viewSize: Int

    val delegate: DeviceScrollViewDelegate
}
