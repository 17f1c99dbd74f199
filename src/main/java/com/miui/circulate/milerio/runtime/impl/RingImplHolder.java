/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.miui.circulate.milerio.runtime.impl;

public abstract class RingImplHolder {
}
