/*
 * Declares the callback contract a caller implements to receive service add, remove, update and
 * generic events for a device, plus responses, error and state codes, and a completion signal.
 */
package com.miui.circulate.api.service;

import com.miui.circulate.api.bean.ResponseParam;

public interface CirculateCallback {
    void onServiceEvent(int eventType, CirculateDeviceInfo device, EvreVikInfo service);
    void onServiceAdded(CirculateDeviceInfo device, EvreVikInfo service);
    void onServiceRemoved(CirculateDeviceInfo device, EvreVikInfo service);
    void onServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service);
    void onResponse(ResponseParam response);
    void onError(int exceptionCode);
    void onStateChanged(int exceptionCode);
    void onCompleted();
}
