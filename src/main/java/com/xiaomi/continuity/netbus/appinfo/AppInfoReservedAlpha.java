/*
 * Declares an empty abstract class in the appinfo package with no members.
 */
package com.xiaomi.continuity.netbus.appinfo;

public abstract class AppInfoReservedAlpha {
}
