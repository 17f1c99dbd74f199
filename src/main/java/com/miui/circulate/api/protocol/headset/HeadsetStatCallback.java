/*
 * Receives bond, connection and device state events. Each event comes with an event code, two
 * service sets and the EvreVikInfo it concerns; HeadsetServiceController keeps one in
 * statCallback.
 */
package com.miui.circulate.api.protocol.headset;

import com.miui.circulate.api.service.EvreVikInfo;

import java.util.Set;

public interface HeadsetStatCallback {
    void onBondStateChanged(int eventCode, Set serviceSet, Set otherServiceSet, EvreVikInfo serviceInfo);

    void onConnectionChanged(int eventCode, int value, Set serviceSet, Set otherServiceSet, EvreVikInfo serviceInfo);

    void onDeviceStateChanged(int eventCode, int value, String message, Set serviceSet, Set otherServiceSet, EvreVikInfo serviceInfo);
}
