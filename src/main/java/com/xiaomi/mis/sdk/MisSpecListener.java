/*
 * Empty interface with no methods to implement.
 */
package com.xiaomi.mis.sdk;

public interface MisSpecListener {
}
