/*
 * Empty abstract class extending TeamUpgradeBaseY, which extends TeamUpgradeRootT.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeBaseM extends TeamUpgradeBaseY {}
