package com.miui.miplay;

import com.xiaomi.melmeza.client.sdk.MelmeZaClientCallback;

/**
 * Gives onCancelDiscovery an empty body, so subclasses override only the callbacks they need.
 */
public class MelmeZaCallBackWrapper extends MelmeZaClientCallback {
  public void onCancelDiscovery() {}
}
