/*
 * Lets a ContentProvider get its method map through by inject() delegation.
 */
@file:JvmName("MethodInjectKt")

package com.miui.circulate.world.permission

import android.content.ContentProvider

fun ContentProvider.inject() = MethodInject(this)
