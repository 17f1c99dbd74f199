/*
 * Initial state: on entry it asks the client for the service for the device and starts the 8 s
 * watchdog, then moves on based on the first verify state or verify result it gets.
 */
package com.drariro.server.authorization

import android.util.Log

/**
 * 初始态
 */
internal class NewState(flow: Authorization) : AuthState(flow) {
    override val stateName: String = "New"
    override fun onEnter() {
        super.onEnter()
        flow.client.requestService2(device)
        scheduleDetect()
    }

    override fun onVerifyState(state: Int) {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onVerifyState: " + when (state) {
            1 -> "TV显示"
            2 -> "TV不显示"
            else -> "verifyState undefined"
        })
        flow.updateState {
            // Only state 1 (code shown on the TV) leads to code input; 2 and any unknown value go
            // straight to CompleteState.
            when (state) {
                1 -> VerifyInputState(flow)
                else -> CompleteState(flow)
            }
        }
    }

    override fun onVerifyResponse(result: Int) {
        super.onVerifyResponse(result)
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onVerifyResponse: " + when (result) {
            2 -> "验证码错误"
            1 -> "无需认证"
            0 -> "认证成功"
            else -> "verifyResult undefined"
        })
        when (result) {
            // Result 0 or 1 completes; 2 (wrong code) and any unknown value cancel, because no
            // code input exists yet in this state.
            1, 0 -> flow.updateState { CompleteState(flow) }
            else -> flow.updateState { CancelState(flow) }
        }
    }
}
