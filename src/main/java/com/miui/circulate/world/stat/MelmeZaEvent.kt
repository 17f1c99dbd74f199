/*
 * Declares an empty class with no members or behavior.
 */
package com.miui.circulate.world.stat

class MelmeZaEvent
