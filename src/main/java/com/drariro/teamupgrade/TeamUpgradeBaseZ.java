/*
 * Empty abstract class extending TeamUpgradeBaseY and adding no members or behavior.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeBaseZ extends TeamUpgradeBaseY {}
