/*
 * Empty abstract class extending OneTrackHolder directly, adding no members or behavior.
 */
package com.drariro.teamupgrade;

import com.xiaomi.magicwand.OneTrackHolder;

public abstract class TeamUpgradeBranchQ extends OneTrackHolder {}
