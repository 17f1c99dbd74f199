/*
 * Empty abstract base class that holds no state and declares no methods.
 */
package com.miui.circulate.channel;

public abstract class ChannelBase {
}
