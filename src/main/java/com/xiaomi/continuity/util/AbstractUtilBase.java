/*
 * Empty abstract base class declaring no fields, methods or constructors.
 */
package com.xiaomi.continuity.util;

public abstract class AbstractUtilBase {
}
