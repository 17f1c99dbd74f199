/*
 * Empty abstract class extending TeamUpgradeBaseY and declaring no fields or methods.
 */
package com.drariro.teamupgrade;

public abstract class TeamUpgradeStageB extends TeamUpgradeBaseY {}
