/*
 * Empty abstract base type for devices, with no state or behaviour of its own.
 */
package com.miui.miplay.audio.device;

public abstract class BaseDevice {
}
