/*
 * Verification-code input state. On entry it registers a fold listener on flip devices, pauses the
 * flow and posts the dialog display to the main looper. The dialog callback sends each input value
 * to the remote device and restarts the watchdog, and its completion cancels the flow. Verify
 * results decide the outcome: 0 completes, 2 clears the input and keeps the dialog open, and
 * anything else cancels. Device loss, cast cancel and timeout go through the base handlers to
 * CancelState and also close the dialog. On exit it removes any pending show task and the fold
 * listener.
 */
package com.drariro.server.authorization

import android.content.Context
import android.hardware.devicestate.DeviceStateManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager
import com.drariro.server.MediaCastManager
import com.drariro.server.MirrorCastManager
import com.drariro.ui.DrariRoApplication
import com.drariro.util.DisplayUtils
import devicestate.DeviceStateProxy
import app.cydaza.DrariRoReflect

/**
 * 验证码输入态
 */
internal class VerifyInputState(flow: Authorization) : AuthState(flow) {
    override val stateName: String = "VerifyInput"

    /**
     * Bridges the dialog to the flow: onCompleted cancels the whole flow, and onProgress forwards
     * input.
     */
    private val proceedCallback = object : ControlCallback() {
        override fun onCompleted() {
            Log.i(stateName, "proceedCancel")
            flow.updateState { CancelState(flow) }
        }

        override fun onProgress(progress: Int) {
            Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName proceedVerify: $progress")
            // Each progress value is sent to the remote right away, and the 8000 ms timeout is
            // scheduled again, so the user has that window after each input.
            flow.client.sendVerifyCodeData(flow.authDevice, progress)
            scheduleDetect()
        }
    }
    private var verifyDialog: VerifyInputDialog? = null
    private var foldListener: DeviceStateManager.FoldStateListener? = null
    /**
     * Main-looper handler, so the dialog is shown and dismissed on the main thread whatever thread
     * delivers the events.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field so that onExit can remove this same Runnable if it has not run yet.
     */
    private val showDialogTask = Runnable { showVerifyDialog() }

    private fun registerFoldListener() {
        val listener = DeviceStateManager.FoldStateListener(
            DrariRoApplication.getAppContext()
        ) { onFoldStateChanged(it) }
        foldListener = listener
        DeviceStateProxy.getInstance().registerStateCallback(listener)
    }

    /**
     * The decision uses DeviceStateProxy's current state, not the listener's argument; only state
     * 0 closes the dialog.
     */
    private fun onFoldStateChanged(foldingState: Boolean) {
        val currentState = DeviceStateProxy.getInstance().getCurrentState()
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName current flip state: $currentState")
        // 翻折状态为 0 时关闭弹窗
        if (currentState == 0) {
            handler.post {
                dismissDialog()
            }
        }
    }

    private fun dismissDialog() {
        // 关闭弹窗
        if (verifyDialog != null) {
            verifyDialog?.dismiss()
        }
    }

    private fun showVerifyDialog() {
        // The same window type 2017 is used for the display context and for the dialog.
        var context: Context? = DisplayUtils.createDisplayWindowContext(
            DrariRoApplication.getAppContext(),
            2017
        )
        // Falls back to the application context when createDisplayWindowContext returns null.
        if (context == null) {
            context = DrariRoApplication.getAppContext()
        }
        verifyDialog = VerifyInputDialog(
            context,
            flow.authDevice.name,
            proceedCallback,
            2017
        )

        // When authMode is 1, the type is also set directly on the dialog window.
        if (flow.authMode == 1) {
            verifyDialog?.window?.let {
                it.setType(2017)
            }
        }

        verifyDialog?.let {
            // connectType 4 marks the popup on MediaCastManager; every other type marks it on
            // MirrorCastManager.
            if (flow.authDevice.connectType == 4) {
                MediaCastManager.getInstance().setVerifyWindowPopup(true)
            } else {
                MirrorCastManager.getInstance().setVerifyWindowPopup(true)
            }
            it.show()
        }
        // Applied after show so the dialog may lay out into the display cutout area.
        verifyDialog?.window?.let { w ->
            val lp = w.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            w.attributes = lp
        }
    }

    private fun unregisterFoldListener() {
        foldListener?.let {
            DeviceStateProxy.getInstance().unregisterStateCallback(it)
        }
    }

    override fun onAuthDeviceConnectFail() {
        super.onAuthDeviceConnectFail()
        // The base method has already moved the flow to CancelState; this only closes the dialog.
        verifyDialog?.dismissSafely()
    }

    override fun onAuthDeviceDisconnect() {
        super.onAuthDeviceDisconnect()
        verifyDialog?.dismissSafely()
    }

    override fun onAuthDeviceLost() {
        super.onAuthDeviceLost()
        verifyDialog?.dismissSafely()
    }

    override fun onCancelDiscovery() {
        super.onCancelDiscovery()
    }


    override fun onCastCancel() {
        super.onCastCancel()
        verifyDialog?.dismissSafely()
    }

    override fun onEnter() {
        super.onEnter()
        if (DrariRoReflect.isFlipDevice()) {
            registerFoldListener()
        }
        // The flow stays paused while the user types; CancelState resumes it when entered.
        flow.pause()

        // Posting defers creating the dialog to the main looper, after onEnter returns.
        handler.post(showDialogTask)
    }

    override fun onExit() {
        super.onExit()
        // If the state is left before the posted task runs, the dialog is never shown.
        handler.removeCallbacks(showDialogTask)
        if (DrariRoReflect.isFlipDevice()) {
            unregisterFoldListener()
        }
    }

    override fun onStateInvalid() {
        super.onStateInvalid()
        verifyDialog?.dismissSafely()
    }

    override fun onVerifyResponse(result: Int) {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $stateName onVerifyResponse: " + when (result) {
            2 -> "验证码错误"
            1 -> "无需认证"
            0 -> "认证成功"
            else -> "verifyResult undefined"
        })
        when (result) {
            0 -> {
                verifyDialog?.dismiss()
                flow.updateState { CompleteState(flow) }
            }

            2 -> {
                // A wrong code stops the timeout and clears the input but keeps the dialog open;
                // the next onProgress starts the timeout again.
                cancelDetect()
                verifyDialog?.resetInput()
            }

            else -> {
                // Unlike NewState, result 1 (no auth needed) and unknown values cancel here.
                verifyDialog?.dismiss()
                flow.updateState { CancelState(flow) }
            }
        }
    }
}
