/*
 * Helpers and codes shared by the adapters: intents get tagged so only this app's receivers in the
 * circulate category get them, plus success values.
 */
@file:JvmName("RemoteCallAdapterKt")

package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

/**
 * The lint suppression covers adding the raw integer flag, which is not a named Intent constant.
 */
@SuppressLint("WrongConstant")
internal fun Intent.applyIntentIdentifier(context: Context) {
    // setPackage plus the category limits delivery to receivers of this app that declare that
    // category.
    setPackage(context.packageName)
    addCategory(HEADSET_CIRCULATE_IDENTIFY)

    addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
    addFlags(FLAG_RECEIVER_INCLUDE_BACKGROUND)
}

internal const val HEADSET_CIRCULATE_IDENTIFY = "com.miui.headset.circulate"

internal const val FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000

internal const val SHARE_CHANNEL_SUCCESS = 0

internal const val MIUI_PLUS_SEND_REMOTE_SUCCESS = 0

internal const val MELMEZA_SEND_REMOTE_SUCCESS = 0
