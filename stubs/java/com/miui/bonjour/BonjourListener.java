// Stand-in for the vendor Bonjour library's discovery callbacks.
package com.miui.bonjour;

import com.miui.bonjour.serviceinfo.BonjourServiceInfo;

public interface BonjourListener {
    void onStarted();

    void onStartFailed();

    void onStopped();

    void onServiceFound(BonjourServiceInfo serviceInfo);

    void onServiceLost(BonjourServiceInfo serviceInfo);
}
