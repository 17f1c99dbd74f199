/*
 * Holds the parameter key names used in tracked event maps; REF and GROUP are the keys
 * OneTrackManager adds to every event.
 */
package com.miui.headset.runtime

object OneTrackParam {
    const val REF = "ref"
    const val GROUP = "group"
    const val HOST_ID = "host_id"
    const val HEADSET_DEVICE_ID = "headset_device_id"
    const val CALL_TYPE = "call_type"
    const val CALL_RESULT = "call_result"
    const val CALL_CODE = "call_code"
    const val METHOD = "method"
    const val OPERATION_CODE = "operation_code"
    const val REQUEST_STAGE = "request_stage"
}
