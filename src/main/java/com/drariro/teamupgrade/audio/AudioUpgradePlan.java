/*
 * Wraps an upgrade-plan reply as a result code, message and AudioUpgradeInfo payload.
 */
package com.drariro.teamupgrade.audio;

public class AudioUpgradePlan {
    public int code;
    public String msg;
    public AudioUpgradeInfo data;
}
