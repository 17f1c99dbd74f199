package com.miui.circulate.api.protocol.audio;

import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

/**
 * Listener registered on AudioServiceControl: the AudioCallback events plus the audio list, loop
 * type and action results reported by the source.
 */
public interface AudioServiceListener extends AudioCallback {

    void onAudioListChanged(CirculateDeviceInfo source, List audioList);

    void onLoopTypeChanged(CirculateDeviceInfo source, int loopType);

    void onExecuteSuccess(CirculateDeviceInfo source, String message);

    void onExecuteFail(CirculateDeviceInfo source, String message);
}
