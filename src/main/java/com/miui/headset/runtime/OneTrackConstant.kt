/*
 * Holds fixed string keys and values for headset tracking events: group, reference, call stages
 * and send outcomes.
 */
package com.miui.headset.runtime

object OneTrackConstant {
    const val GROUP = "headset"
    const val REF = "control_center"
    const val CALL_REQUEST = "call_request"
    const val CALL_RESPONSE = "call_response"
    const val STAGE_CREATE = "stage_create"
    const val SEND_FAILED = "send_failed"
    const val SEND_SUCCESS = "send_success"
    const val SHARED_CHANNEL_FAILED = "shared_channel_failed"
    const val STAGE_SEND = "stage_send"
}
