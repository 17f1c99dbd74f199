/*
 * Declares a second empty abstract class, also without fields or methods.
 */
package com.xiaomi.continuity.channel;

public abstract class ChannelMarkerTwo {
}
