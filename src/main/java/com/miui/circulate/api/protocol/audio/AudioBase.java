/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.miui.circulate.api.protocol.audio;

public abstract class AudioBase {
}
