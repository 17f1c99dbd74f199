@file:JvmName("AppLifecycleOwnerKt")

package com.xiaomi.magicwand

/**
 * File-private, so other files in this package can declare their own TAG.
 */
private const val TAG = "AppLifecycleOwner"
