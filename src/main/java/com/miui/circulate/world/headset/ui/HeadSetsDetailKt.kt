/*
 * Holds the log tag used by HeadSetsDetail, compiled as HeadSetsDetailKt.
 */
@file:JvmName("HeadSetsDetailKt")

package com.miui.circulate.world.headset.ui

const val TAG = "HeadSetsDetail"
