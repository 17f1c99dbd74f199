/*
 * Headset state queries tagged with a caller string; three take a headset address, and
 * switchToHeadsetActivity takes only an account id.
 */
package com.miui.headset.api;

public interface HeadsetStateQuery {
    int getBondStateWithTargetHost(String headsetAddress, String caller);

    MultipointInfo getMultipointInfo(String caller);

    int getSupportAncMode(String headsetAddress, String caller);

    boolean isMmaHeadset(String headsetAddress, String caller);

    int switchToHeadsetActivity(String accountId);
}
