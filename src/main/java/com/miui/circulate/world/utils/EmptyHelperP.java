/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.miui.circulate.world.utils;

public abstract class EmptyHelperP {
}
