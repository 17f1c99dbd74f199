/*
 * Empty abstract base class; subclasses inherit nothing beyond Object.
 */
package com.mi.health.subsystem.common;

public abstract class SubsystemBaseF {
}
