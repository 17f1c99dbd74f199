/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.xiaomi.continuity.netbus;

public abstract class ReservedMarkerRomeo {
}
