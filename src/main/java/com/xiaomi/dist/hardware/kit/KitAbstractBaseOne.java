/*
 * Declares an empty abstract class, with no fields, constructors or methods.
 */
package com.xiaomi.dist.hardware.kit;

public abstract class KitAbstractBaseOne {
}
