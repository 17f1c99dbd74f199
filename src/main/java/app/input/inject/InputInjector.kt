package app.input.inject

import android.hardware.input.InputManager
import android.view.InputEvent
import android.view.KeyEvent

/**
 * Builds key events and injects them through the input manager, as the system's input injection
 * does.
 */
object InputInjector {

    fun obtainKeyEvent(
        downTime: Long, eventTime: Long, action: Int, code: Int, repeat: Int, metaState: Int,
        deviceId: Int, scanCode: Int, flags: Int, source: Int, displayId: Int, characters: String?,
    ): KeyEvent? = KeyEvent.obtain(
        downTime, eventTime, action, code, repeat, metaState, deviceId, scanCode, flags, source, displayId, characters
    )

    /** Asynchronous injection (mode 0): the call does not wait for the event to be handled. */
    fun injectEvent(event: InputEvent, inputManager: InputManager?): Boolean =
        inputManager?.injectInputEvent(event, 0) ?: false

    fun recycleInputEvent(event: InputEvent) {
        event.recycle()
    }
}
