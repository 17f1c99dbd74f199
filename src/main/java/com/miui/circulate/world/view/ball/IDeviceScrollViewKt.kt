/*
 * Exposes the delegate's disallowFirstIntercept flag as a property of any IDeviceScrollView.
 */
@file:JvmName("IDeviceScrollViewKt")

package com.miui.circulate.world.view.ball

var IDeviceScrollView.disallowFirstIntercept: Boolean
    set(v) { delegate.disallowFirstIntercept = v }
    get() = delegate.disallowFirstIntercept
