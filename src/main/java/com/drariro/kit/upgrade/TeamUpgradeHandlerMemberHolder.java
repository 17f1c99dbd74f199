/*
 * Mutable public wrapper that builds a TeamUpgradeHandlerMember from a device id and a process
 * identifier.
 */
package com.drariro.kit.upgrade;

public class TeamUpgradeHandlerMemberHolder {
    public TeamUpgradeHandlerMember member;

    public TeamUpgradeHandlerMemberHolder(String deviceId, String processIdentify) {
        member = new TeamUpgradeHandlerMember(deviceId, processIdentify);
    }
}
