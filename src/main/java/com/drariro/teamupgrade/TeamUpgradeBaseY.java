/*
 * Empty abstract class extending TeamUpgradeRootT; BaseM, BaseZ, StageA and StageB extend it.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeBaseY extends TeamUpgradeRootT {}
