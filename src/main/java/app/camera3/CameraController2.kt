package app.camera3

import android.content.Context
import android.view.KeyEvent
import android.view.Surface
import com.mi.health.subsystem.common.Logger2

/**
 * Runs a watch's camera action on the camera remote. Actions: 0 opens the camera into the given
 * surface, 1 closes it, 2 takes a picture, 3 sets the focus point, 4 sets the timer, 11 and 12
 * zoom in and out.
 */
object CameraController2 {

    private const val TAG = "CameraController2"

    fun cameraControl2(
        context: Context, did: String?, action: Int, width: Int?, height: Int?, fps: Int?,
        surface: Surface?, requestId: Int?, focusX: Float?, focusY: Float?, countDown: Int?,
        imageMaxSize: Int?,
    ) {
        Logger2.logInfo(TAG, "cameraControl2 action:$action did:$did requestId:$requestId")
        CameraController3.initialize(context)
        when (action) {
            0 -> if (width != null && height != null && fps != null && surface != null) {
                CameraController3.openCamera(
                    context, did, requestId, CameraController3.createStreamBundle(width, height, fps, surface),
                    width, height, imageMaxSize
                )
            }
            1 -> CameraController3.closeCamera(did)
            2 -> CameraController3.sendKeyEvent(KeyEvent.KEYCODE_CAMERA, false)
            3 -> if (focusX != null && focusY != null) CameraController3.setFocusArea(focusX, focusY)
            4 -> if (countDown != null) CameraController3.setTimerDuration(countDown)
            11 -> CameraController3.zoomIn()
            12 -> CameraController3.zoomOut()
            else -> Logger2.logInfo(TAG, "cameraControl2 unknown action:$action")
        }
    }
}
