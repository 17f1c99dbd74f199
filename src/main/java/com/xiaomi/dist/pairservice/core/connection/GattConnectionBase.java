/*
 * Declares an abstract class with no members of any kind.
 */
package com.xiaomi.dist.pairservice.core.connection;

public abstract class GattConnectionBase {
}
