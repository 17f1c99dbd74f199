/*
 * Empty abstract base type with no fields or methods of its own.
 */
package com.xiaomi.dist.data.sync;

public abstract class SyncBase {

}
