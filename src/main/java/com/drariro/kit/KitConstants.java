/*
 * Abstract class with no members, so it cannot be instantiated.
 */
package com.drariro.kit;

public abstract class KitConstants {
}
