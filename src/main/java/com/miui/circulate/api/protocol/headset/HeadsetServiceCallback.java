/*
 * Listener for changes on a headset service. Each change carries the EvreVikInfo it concerns: ANC
 * mode, audio effect, battery list, name, find-ring or volume. It extends EvreVikListener, so it
 * can be passed wherever that type is accepted.
 */
package com.miui.circulate.api.protocol.headset;

import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;

import app.circulate.EvreVikListener;

public interface HeadsetServiceCallback extends EvreVikListener {
    void onAncModeChanged(EvreVikInfo evreVikInfo, int mode);

    void onAudioEffectChanged(EvreVikInfo evreVikInfo, int audioEffect);

    void onBatteryChanged(EvreVikInfo evreVikInfo, List battery);

    void onDeviceNameChanged(EvreVikInfo evreVikInfo, String name);

    void onFindRingChanged(EvreVikInfo evreVikInfo, int findRing);

    void onVolumeChanged(EvreVikInfo evreVikInfo, int volume);
}
