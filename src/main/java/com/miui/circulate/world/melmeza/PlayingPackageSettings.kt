/*
 * Stores one package name under a single Settings.Global key and reads it back, running each
 * ContentResolver call on Dispatchers.IO so callers in coroutines don't block their own thread;
 * both functions use the same key.
 */
package com.miui.circulate.world.melmeza

import android.content.ContentResolver
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PlayingPackageSettings {

    /**
     * Yields null when the key has never been written.
     */
    suspend fun readLastPlayingPackage(resolver: ContentResolver): String? {
        return withContext(Dispatchers.IO) {
            Settings.Global.getString(
                resolver,
                "xiaomi_mi_play_last_playing_package_name"
            )
        }
    }

    /**
     * Passes through putString's Boolean, which reports whether the write succeeded.
     */
    suspend fun writeLastPlayingPackage(resolver: ContentResolver, packageName: String): Boolean {
        return withContext(Dispatchers.IO) {
            Settings.Global.putString(
                resolver,
                "xiaomi_mi_play_last_playing_package_name",
                packageName
            )
        }
    }
}
