/*
 * Typed setters that write fixed keys into a map owned by the caller. EventTracker.withParams
 * passes its own params map, so every write lands directly in the tracker. Each setter is a single
 * put, so setting the same field twice keeps only the last value. Boolean, Int and Long arguments
 * are stored as those types, not converted to strings.
 */
package app.event

class EventParams(private val params: MutableMap<String, Any>) {
    fun setNoiseCancelingHeadsetType(type: String) {
        params.put("noise_canceling_headset_type", type)
    }

    fun setPage(page: String) {
        params.put("page", page)
    }

    /**
     * play_status is stored as a Boolean, so code that reads the map must not expect a string
     * here.
     */
    fun setPlayStatus(play: Boolean) {
        params.put("play_status", play)
    }

    fun setPosition(position: Int) {
        params.put("position", position)
    }

    fun setRef(ref: String) {
        params.put("ref", ref)
    }

    fun setRefDeviceId(id: String) {
        params.put("ref_device_id", id)
    }

    fun setRefDeviceModel(model: String) {
        params.put("ref_device_model", model)
    }

    fun setRefDeviceStatus(model: String) {
        params.put("ref_device_status", model)
    }

    fun setRefDeviceType(refDevice: String) {
        params.put("ref_device_type", refDevice)
    }

    fun setRefPlatformNumber(model: String) {
        params.put("ref_platform_number", model)
    }

    fun setStreamMethod(method: String) {
        params.put("stream_method", method)
    }

    fun setStreamResult(result: String) {
        params.put("stream_result", result)
    }

    fun setStreamResultReason(reason: String) {
        params.put("stream_result_reason", reason)
    }

    fun setTargetDeviceId(id: String) {
        params.put("target_device_id", id)
    }

    fun setTargetDeviceType(targetDevice: String) {
        params.put("target_device_type", targetDevice)
    }

    fun setTargetStatus(status: String) {
        params.put("target_status", status)
    }

    fun setTip(tip: String) {
        params.put("tip", tip)
    }

    fun setEnableType(type: String) {
        params.put("enable_type", type)
    }

    fun setModelType(type: String) {
        params.put("model_type", type)
    }

    fun setCardStatus(status: String) {
        params.put("card_status", status)
    }

    fun setClickContent(clickContent: String) {
        params.put("click_content", clickContent)
    }

    /**
     * A null result is skipped rather than removing the key, so an earlier click_result stays in
     * the map.
     */
    fun setClickResult(result: String?) {
        if (result != null) {
            params.put("click_result", result)
        }
    }

    /**
     * communicate_duration is stored as a Long, while setDuration stores duration as an Int, so
     * readers of the map must not assume one numeric type.
     */
    fun setCommunicateDuration(duration: Long) {
        params.put("communicate_duration", duration)
    }

    fun setCommunicateResult(result: String) {
        params.put("communicate_result", result)
    }

    fun setConnectResult(result: String) {
        params.put("connect_result", result)
    }

    fun setDevice(device: String) {
        params.put("device", device)
    }

    fun setDeviceClassification(deviceClassification: String) {
        params.put("device_classification", deviceClassification)
    }

    fun setDuration(duration: Int) {
        params.put("duration", duration)
    }

    fun setErrorCode(code: String) {
        params.put("error_code", code)
    }

    /**
     * This is the only setter whose key, evt, does not follow its own name.
     */
    fun setEvent(event: String) {
        params.put("evt", event)
    }

    fun setExposeSource(source: String) {
        params.put("expose_source", source)
    }

    fun setFailBackStatus(success: Boolean) {
        params.put("fail_back_status", success)
    }

    fun setFailReason(reason: String) {
        params.put("fail_reason", reason)
    }

    fun setFunctionType(functionType: String) {
        params.put("function_type", functionType)
    }

    fun setGlassesDeviceModel(glassesDeviceModel: String) {
        params.put("glasses_device_model", glassesDeviceModel)
    }

    fun setGroup(group: String) {
        params.put("group", group)
    }

    fun setHeadsetDeviceId(deviceId: String) {
        params.put("headset_device_id", deviceId)
    }

    fun setHeadsetMacId(headsetId: String) {
        params.put("headset_mac_id", headsetId)
    }

    fun setHeadsetModel(headsetModel: String) {
        params.put("headset_model", headsetModel)
    }

    fun setHeadsetType(headsetType: String) {
        params.put("headset_type", headsetType)
    }

    /**
     * This setter and the two below store raw Boolean values; anything that needs strings must
     * convert them.
     */
    fun setIfMusicProjection(ifMusicProjection: Boolean) {
        params.put("if_music_projection", ifMusicProjection)
    }

    fun setIsMmaHeadset(ifMmaHeadset: Boolean) {
        params.put("is_mma_headset", ifMmaHeadset)
    }

    fun setMusicProgram(musicProgram: Boolean) {
        params.put("music_program", musicProgram)
    }
}
