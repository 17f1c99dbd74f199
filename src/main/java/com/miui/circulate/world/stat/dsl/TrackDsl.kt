/*
 * Lambda overloads of some ParamsBuilder setters: each is inlined, runs its block once right away
 * and passes the resulting string to the plain setter, so the value can be computed in place. They
 * are visible only inside the module.
 */
package com.miui.circulate.world.stat.dsl

internal inline fun ParamsBuilder.ref(crossinline block: () -> String) {
    ref(block())
}

internal inline fun ParamsBuilder.type(crossinline block: () -> String) {
    type(block())
}

internal inline fun ParamsBuilder.group(crossinline block: () -> String) {
    group(block())
}

internal inline fun ParamsBuilder.refDeviceType(crossinline block: () -> String) {
    refDeviceType(block())
}

internal inline fun ParamsBuilder.targetDeviceType(crossinline block: () -> String) {
    targetDeviceType(block())
}

internal inline fun ParamsBuilder.targetStatus(crossinline block: () -> String) {
    targetStatus(block())
}

internal inline fun ParamsBuilder.streamResult(crossinline block: () -> String) {
    streamResult(block())
}
