/*
 * Singleton Platform subtype that adds no members of its own.
 */
package com.miui.headset.runtime

object UnKnown : Platform()
