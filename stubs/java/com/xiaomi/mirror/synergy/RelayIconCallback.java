// Stand-in for the vendor mirror and synergy SDK: told when the relay icon is shown, updated or
// hidden, and how a relay ended.
package com.xiaomi.mirror.synergy;

import java.util.List;

public interface RelayIconCallback {
    void onIconShow();

    void onIconHide();

    void onIconListUpdate(List<RelayIconHelper.RelayIcon> relayIconList);

    void onRelayComplete(int errorCode);

    void onRelayError(int code, String msg);

    void disableRelayIcon(boolean disable, List<String> packageNames);
}
