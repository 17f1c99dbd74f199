package wear.messaging

/**
 * A camera request from the watch, as the camera control service queues it for its handler
 * thread.
 */
class CameraRequest(
    val deviceId: String?,
    val action: Int,
    val requestId: Int,
    val focusX: Float,
    val focusY: Float,
    val countDown: Int,
    val imageMaxSize: Int,
)
