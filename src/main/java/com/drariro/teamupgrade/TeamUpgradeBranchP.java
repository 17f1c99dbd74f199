/*
 * Empty abstract class extending TeamUpgradeRootT directly and declaring nothing itself.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeBranchP extends TeamUpgradeRootT {}
