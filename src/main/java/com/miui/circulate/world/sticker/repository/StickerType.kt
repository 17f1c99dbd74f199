/*
 * Holds the integer code for preset stickers as a constant.
 */
package com.miui.circulate.world.sticker.repository

interface StickerType {
    companion object {
        const val TYPE_PRESET = 0
    }
}
