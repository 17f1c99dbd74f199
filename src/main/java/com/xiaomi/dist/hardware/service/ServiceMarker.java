/*
 * Declares an empty interface with no methods or constants.
 */
package com.xiaomi.dist.hardware.service;

public interface ServiceMarker {
}
