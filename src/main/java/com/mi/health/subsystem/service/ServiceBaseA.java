/*
 * Empty abstract base class; subclasses inherit nothing beyond Object.
 */
package com.mi.health.subsystem.service;

public abstract class ServiceBaseA {
}
