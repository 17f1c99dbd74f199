/*
 * The three states a Resource reports: success, error or loading.
 */
package com.miui.circulate.world.sticker.repository

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
