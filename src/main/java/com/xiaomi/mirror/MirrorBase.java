/*
 * Empty abstract base type with no fields or methods.
 */
package com.xiaomi.mirror;

public abstract class MirrorBase {
}
