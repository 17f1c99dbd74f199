package com.xiaomi.melmeza.mylibrary;

import com.xiaomi.melmeza.audioclient.IMiPlayClientCallback;

/**
 * One bound audio client: its id (the client's package name) and the callback events go to.
 */
public class MelmeZaClientInfo {
    public String id;
    public IMiPlayClientCallback callback;

    public MelmeZaClientInfo(String clientId, IMiPlayClientCallback clientCallback) {
        id = clientId;
        callback = clientCallback;
    }
}
