/*
 * Empty abstract class extending OneTrackHolder; BaseY, BranchP and StageU build on it.
 */
package com.drariro.teamupgrade;

import com.xiaomi.magicwand.OneTrackHolder;

public abstract class TeamUpgradeRootT extends OneTrackHolder {}
