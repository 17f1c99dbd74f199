/*
 * Declares an empty abstract base type that has no members or behavior.
 */
package com.miui.headset.runtime;

public abstract class AutoDensityProvider {}
