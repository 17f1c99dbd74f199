/*
 * Holds a TeamUpgradeHandlerMember, built from the given device id and process identity, in a
 * public field.
 */
package com.drariro.kit.upgrade;

public class FakeTeamUpgradeHandlerMember {
    public TeamUpgradeHandlerMember teamUpgradeHandlerMember;

    public FakeTeamUpgradeHandlerMember(String networkDeviceId, String processIdentify) {
        teamUpgradeHandlerMember = new TeamUpgradeHandlerMember(networkDeviceId, processIdentify);
    }

}
