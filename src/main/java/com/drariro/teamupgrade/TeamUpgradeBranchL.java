/*
 * Empty abstract class extending TeamUpgradeBaseM, three levels below TeamUpgradeRootT.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeBranchL extends TeamUpgradeBaseM {}
