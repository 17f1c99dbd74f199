// Stand-in for the vendor mirror and synergy SDK: told when the relay icon is shown, updated or
// hidden.
package com.xiaomi.mirror.synergy;

import java.util.List;

public interface RelayIconCallback {
    void onIconShow();

    void onIconHide();

    void onIconListUpdate(List<RelayIconHelper.RelayIcon> relayIconList);
}
