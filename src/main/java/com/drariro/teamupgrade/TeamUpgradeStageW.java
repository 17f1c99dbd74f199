/*
 * Empty abstract class extending TeamUpgradeStageU and adding no members or behavior.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeStageW extends TeamUpgradeStageU {}
