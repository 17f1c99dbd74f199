/*
 * Writes event parameters under fixed snake_case keys into a map owned by the caller;
 * AbsTrackBuilder.params hands it the builder's _params. Each setter overwrites any earlier value
 * for its key, so when a key is set twice the last call wins. Values keep their Kotlin type
 * (String, Int, Long or Boolean) because the map holds Any, so readers must not assume every value
 * is a string.
 */
package com.miui.circulate.world.stat.dsl

@TrackDslMaker
class ParamsBuilder(private val params: MutableMap<String, Any>) {

    fun page(page: String) {
        params["page"] = page
    }

    fun group(group: String) {
        params["group"] = group
    }

    fun position(position: Int) {
        params["position"] = position
    }

    fun type(type: String) {
        params["type"] = type
    }

    fun ref(ref: String) {
        params["ref"] = ref
    }

    fun idHash(idHash: String) {
        params["id_hash"] = idHash
    }

    /**
     * Stored as a Boolean, as music_program and fail_back_status are, not as a string.
     */
    fun isMMAHeadset(isMMA: Boolean) {
        params["is_mma_headset"] = isMMA
    }

    fun refDeviceType(refDevice: String) {
        params["ref_device_type"] = refDevice
    }

    fun targetDeviceType(targetDevice: String) {
        params["target_device_type"] = targetDevice
    }

    fun targetStatus(status: String) {
        params["target_status"] = status
    }

    fun streamResult(result: String) {
        params["stream_result"] = result
    }

    fun streamResultReason(reason: String) {
        params["stream_result_reason"] = reason
    }

    fun errCode(code: String) {
        params["error_code"] = code
    }

    fun headsetMacId(headsetId: String) {
        params["headset_mac_id"] = headsetId
    }

    fun headsetDeviceId(deviceId: String) {
        params["headset_device_id"] = deviceId
    }

    fun headsetType(headsetType: String) {
        params["headset_type"] = headsetType
    }

    fun headsetModel(headsetModel: String) {
        params["headset_model"] = headsetModel
    }

    fun communicateResult(result: String) {
        params["communicate_result"] = result
    }

    /**
     * Stored as a Long, while duration and position store an Int, so numeric values in the map do
     * not share one type.
     */
    fun communicateDuration(time: Long) {
        params["communicate_duration"] = time
    }

    fun refDeviceModel(model: String) {
        params["ref_device_model"] = model
    }

    fun duration(duration: Int) {
        params["duration"] = duration
    }

    fun exposeSource(source: String) {
        params["expose_source"] = source
    }

    fun cardStatus(status: String) {
        params["card_status"] = status
    }

    fun musicProgram(hasProgram: Boolean) {
        params["music_program"] = hasProgram
    }

    fun clickContent(clickContent: String) {
        params["click_content"] = clickContent
    }

    fun action(clickAction: String) {
        params["action"] = clickAction
    }

    fun failBackStatus(status: Boolean) {
        params["fail_back_status"] = status
    }

    fun refDeviceId(id: String) {
        params["ref_device_id"] = id
    }

    fun targetDeviceId(id: String) {
        params["target_device_id"] = id
    }

    fun clickResult(result: String?) {
        // A null result is ignored rather than stored, because the map only holds non-null values,
        // so any click_result set by an earlier call stays in place.
        if (result == null) return
        params["click_result"] = result
    }

    fun connectResult(result: String) {
        params["connect_result"] = result
    }

    fun failReason(reason: String) {
        params["fail_reason"] = reason
    }

}
