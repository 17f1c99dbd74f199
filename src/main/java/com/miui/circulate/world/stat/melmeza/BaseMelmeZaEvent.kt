/*
 * Marker interface for the tracked event classes; it declares no members.
 */
package com.miui.circulate.world.stat.melmeza

interface BaseMelmeZaEvent
