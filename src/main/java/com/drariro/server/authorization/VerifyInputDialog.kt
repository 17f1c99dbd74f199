/*
 * Presents the verification-code dialog with a sixty-second countdown and passes the entered code
 * to a ControlCallback. The VerifyEditText receives keystrokes and hands them to
 * VerifyCodeInputView through the shared listener, and a completed code goes to onProgress as an
 * Int. The dialog closes through dismissSafely on timeout, on the cancel button or on a
 * close-system-dialogs broadcast, and each of these calls onCompleted first. Showing and
 * dismissing publish true and false on a LiveData shared by all instances, and dismissing
 * unregisters the receiver and callbacks registered at construction.
 */
package com.drariro.server.authorization

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.BidiFormatter
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.drariro.service.R
import com.drariro.ui.dialog.BaseDialog

class VerifyInputDialog(
    context: Context,
    private val deviceName: String,
    val verifyContract: ControlCallback,
    private val windowType: Int,
) : BaseDialog(context), DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
    BaseDialog.DialogClickListener
{
    private val logTag = VerifyInputDialog::class.java.simpleName

    private val handler = Handler(Looper.getMainLooper())
    private val dialogView = View.inflate(context, R.layout.dialog_verifycode_input, null)
    // Has to be set up before editView, which copies this view's listener during its own
    // initialisation.
    private val codeInputView = dialogView.findViewById<VerifyCodeInputView>(R.id.verify_code_line)!!
        .apply {
            onCodeChangeListener = object : VerifyCodeInputView.OnCodeChangeListener {
                override fun onCodeChanged(view: View, content: String) {
                }

                override fun onCodeComplete(view: View, content: String) {
                    Log.i("ML::Authorization",
                        "[${Thread.currentThread().name}] $logTag onVerifyComplete: $content")
                    verifyContract.onProgress(content.toInt())
                }
            }
        }
    private val editView = dialogView.findViewById<VerifyEditText>(R.id.verify_edit_view)!!
        .apply {
            // Joins the two views, so keystrokes in the edit text become digits in the boxes.
            verifyInputChangeListener = codeInputView.verifyInputChangeListener
        }
    private val countDownTitle = dialogView.findViewById<TextView>(R.id.count_down_title)!!
        .apply {
            layoutDirection = context.resources.configuration.layoutDirection
            // Fills the title right away, before the timer's first tick.
            setCountDownText(this@apply, 60 * 1000L)
        }
    // Ticks once a second for 60 seconds. The timer starts at construction, not at show, and
    // onFinish closes the dialog.
    private val countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            setCountDownText(countDownTitle, millisUntilFinished)
        }

        override fun onFinish() {
            Log.i("ML::Authorization", "[${Thread.currentThread().name}] $logTag onCountDownFinish")
            dismissSafely()
        }
    }

    // Shows millisUntilFinished / 1000 + 1 seconds, so a tick at 59400 ms shows 60 and the initial
    // 60000 ms shows 61. The device name is bidi-wrapped so that right-to-left text around it
    // stays in order.
    private fun setCountDownText(textView: TextView, millisUntilFinished: Long) {
        textView.text = textView.context.getString(
            R.string.cast_auth_count_down,
            BidiFormatter.getInstance().unicodeWrap(deviceName),
            millisUntilFinished / 1000 + 1
        )
        // Every update is announced to accessibility services, so the countdown is spoken each
        // second.
        textView.rootView.announceForAccessibility(textView.text)
    }

    // Closes the dialog whenever the system broadcasts a request to close system dialogs.
    private val closeSystemDialogsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i("ML::Authorization",
                "[${Thread.currentThread().name}] $logTag onReceive: ${intent?.action}")
            dismissSafely()
        }
    }

    // Only logs configuration changes; nothing is re-laid out here.
    private val configurationCallback: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            Log.i("ML::Authorization",
                "[${Thread.currentThread().name}] $logTag onConfigurationChanged: $newConfig")
        }

        override fun onLowMemory() {
        }
    }

    // onDismiss reverses these registrations, so each constructed dialog must be dismissed to
    // release the receiver and callbacks.
    init {
        this.context.registerReceiver(closeSystemDialogsReceiver,
            IntentFilter().apply {
                addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            },
            Context.RECEIVER_EXPORTED)
        this.context.registerComponentCallbacks(configurationCallback)
        window?.setType(windowType)

        setTitle(com.drariro.service.R.string.cast_auth_title)
        setView(dialogView)
        setCancelable(false)
        addCancelButton()

        setOnNegativeClickListener(this)
        setOnDismissListener(this)
        setOnShowListener(this)

        countDownTimer.start()
    }

    private fun vibrateAndShake() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.cancel()
            vibrator.vibrate(300L)
        }

        // Shakes the box row sideways through offsets that shrink from 35 to 0 pixels over 800 ms,
        // ending at its starting position.
        val animator = ObjectAnimator.ofFloat(
            codeInputView,
            View.TRANSLATION_X,
            0f, 35f, -35f, 35f, -35f, 20f, -20f, 10f, -10f, 6f, -6f, 0f
        )
            .setDuration(800L)
            .apply {
                // With auto-cancel, starting a new shake cancels a running one on the same view
                // and property, so repeated resets do not stack.
                setAutoCancel(true)
            }
        animator.start()
    }

    // Empties the boxes and the edit text, switches the boxes to the retry background, then
    // vibrates and shakes the row.
    fun resetInput() {
        val resetRunnable = Runnable {
            codeInputView.clearAllInputs()
            editView.clearText()
            codeInputView.setRetryInputEditBackground()
            vibrateAndShake()
        }
        // Runs on the main thread, directly when already on it.
        if (handler.looper.isCurrentThread) {
            resetRunnable.run()
        } else {
            handler.post(resetRunnable)
        }

        // When accessibility info is built for the dialog view, it becomes focusable and requests
        // focus.
        dialogView.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                dialogView.isFocusable = true
                dialogView.isClickable = true
                dialogView.isFocusableInTouchMode = true
                dialogView.requestFocus()
            }
        }
    }

    override fun onClick2() {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $logTag onNegativeClick")
        dismissSafely()
    }

    override fun getDialogType(): String {
        return "投屏验证"
    }

    override fun getDialogKey(): String {
        return "verify_code"
    }

    override fun onDismiss(dialog: DialogInterface) {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $logTag onDismiss")
        // The LiveData lives in the companion object, so it is written only while something
        // observes it, and the value is shared across dialogs.
        if (verifyResult.hasObservers()) {
            verifyResult.value = false
        }
        countDownTimer.cancel()
        context.unregisterReceiver(closeSystemDialogsReceiver)
        context.unregisterComponentCallbacks(configurationCallback)
    }

    override fun onShow(dialog: DialogInterface) {
        Log.i("ML::Authorization", "[${Thread.currentThread().name}] $logTag onShow")
        if (verifyResult.hasObservers()) {
            verifyResult.value = true
        }
    }

    // The isShowing check means that when several triggers overlap, onCompleted and dismiss run
    // only while the dialog is still showing.
    fun dismissSafely() {
        val dismissRunnable = Runnable {
            if (isShowing) {
                verifyContract.onCompleted()
                dismiss()
            }
        }
        // Runs on the main thread, directly when already on it.
        if (handler.looper.isCurrentThread) {
            dismissRunnable.run()
        } else {
            handler.post(dismissRunnable)
        }
    }

    companion object {
        /**
         * Holds its last value across dialog instances, so a new observer first receives the
         * previous dialog's show or dismiss state.
         */
        private val verifyResult = MutableLiveData<Boolean>()

        val verifyResultData: LiveData<Boolean> = verifyResult
    }
}
