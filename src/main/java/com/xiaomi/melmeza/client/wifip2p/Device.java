package com.xiaomi.melmeza.client.wifip2p;

import android.os.Bundle;

/**
 * A P2P peer to connect to; its extras carry "ssid", "psk", "p2p_freq" and "p2p_ad".
 */
public class Device {
    public final Bundle extras = new Bundle();
}
