// Stand-in for the third-party cast SDK (com.hpplay): LelinkDeviceManager.
package com.hpplay.sdk.source.protocol.device;

public class LelinkDeviceManager {
}
