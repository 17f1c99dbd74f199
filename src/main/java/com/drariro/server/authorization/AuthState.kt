/*
 * Base for the authorization state machine states: each state holds the owning flow and its
 * device, and a lazily built watchdog task on the flow's handler that calls onStateInvalid when it
 * fires. Entering a state only logs, while leaving a state cancels that watchdog. The default
 * handlers for timeout, cast cancel, connect failure, disconnect and device loss log and then
 * switch the flow to CancelState through updateState. Subclasses override the verify callbacks and
 * onEnter to move to the next state.
 */
package com.drariro.server.authorization

import android.util.Log
import com.drariro.kit.DelayedTask
import com.xiaomi.melmeza.client.MelmeZaDevice

/**
 * 内部状态机状态基类
 */
sealed class AuthState(val flow: Authorization) {
    companion object {}
    abstract val stateName: String
    val device: MelmeZaDevice = flow.authDevice

    /**
     * Built on first use by scheduleDetect or cancelDetect; it runs on flow.handler, so the
     * timeout callback runs on that handler's thread.
     */
    val stateDetector: DelayedTask by lazy {
        DelayedTask(flow.handler) { onStateInvalid() }
    }

    fun cancelDetect() {
        stateDetector.cancel()
    }

    /**
     * Defaults to 8000 ms, so a state that gets no event within about 8 s ends in CancelState
     * through onStateInvalid.
     */
    fun scheduleDetect(delay: Long = 8000L) {
        stateDetector.scheduleDelayed(delay)
    }

    /**
     * 进入该状态
     */
    open fun onEnter() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onEnter")
    }

    /**
     * 退出该状态
     */
    open fun onExit() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onExit")
        // Stops a pending timeout so that a state that has already been left cannot later cancel
        // the flow while its successor is active.
        cancelDetect()
    }

    /**
     * 验证结果通知回调
     */
    open fun onVerifyResponse(result: Int){
    }

    /**
     * 验证状态通知回调
     */
    open fun onVerifyState(state: Int) {
    }

    /**
     * 维持某个状态设定buff周期后未收到消息则取消授权
     */
    open fun onStateInvalid(){
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onStateInvalid")
        flow.updateState { CancelState(flow) }
    }

    /**
     * 取消投屏
     */
    open fun onCastCancel(){
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onCastCancel")
        flow.updateState { CancelState(flow) }
    }

    /**
     * 取消发现
     */
    open fun onCancelDiscovery() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onCancelDiscovery")
    }

    open fun onAuthDeviceConnectFail() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onAuthDeviceConnectFail")
        flow.updateState { CancelState(flow) }
    }

    open fun onAuthDeviceDisconnect() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onAuthDeviceDisconnect")
        flow.updateState { CancelState(flow) }
    }

    open fun onAuthDeviceLost() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onAuthDeviceLost")
        flow.updateState { CancelState(flow) }
    }
}
