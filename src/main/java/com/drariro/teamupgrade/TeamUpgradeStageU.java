/*
 * Empty abstract class extending TeamUpgradeRootT; StageV and StageW extend it.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeStageU extends TeamUpgradeRootT {}
