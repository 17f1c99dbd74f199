/*
 * Holds the app-wide singletons: one executor set, the Room sticker database and its DAO, and a
 * string-keyed multibound map of EvreVik services under "video", "audio" and "bluetooth".
 * Consumers inject the map and look a service up by its key. The DAO comes from the single
 * database instance, so every DAO user shares it.
 */
package com.miui.circulate.world.di

import android.content.Context
import androidx.room.Room
import com.miui.circulate.world.headset.service.BluetoothHeadsetService
import com.miui.circulate.world.sticker.dao.StickerDao
import com.miui.circulate.world.sticker.db.MIGRATION_1_2
import com.miui.circulate.world.sticker.db.MIGRATION_2_3
import com.miui.circulate.world.sticker.db.StickerDatabase
import app.executors.AppExecutors
import com.miui.circulate.world.ui.devicelist.AudioService
import com.miui.circulate.world.ui.devicelist.CirculateIniter
import com.miui.circulate.world.ui.devicelist.EvreVik
import com.miui.circulate.world.ui.devicelist.VideoService
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.multibindings.IntoMap
import dagger.multibindings.StringKey
import javax.inject.Singleton

@Module
object SingletonModule {
    private const val STICKER_DB_NAME = "circulate_sticker.db"
    private const val PRESET_DB_NAME = "sticker/preset_sticker.db"

    @Provides
    @Singleton
    fun provideExecutors(): AppExecutors {
        return AppExecutors()
    }

    @Provides
    @Singleton
    fun provideStickerDatabase(@ApplicationContext app: Context): StickerDatabase {
        // A new database file is first copied from the bundled preset asset. An existing file
        // upgrades through the 1 to 2 and 2 to 3 migrations. Any other upgrade path, and any
        // downgrade, is handled destructively and discards the stored data.
        return Room.databaseBuilder(app, StickerDatabase::class.java, STICKER_DB_NAME)
            .createFromAsset(PRESET_DB_NAME)
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .fallbackToDestructiveMigration()
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()
    }

    @Provides
    @Singleton
    fun provideStickerDao(database: StickerDatabase): StickerDao {
        return database.stickerDao()
    }

    // map binds below
    @Provides
    @IntoMap
    @StringKey("video")
    @Singleton
    fun bindVideoServiceToMap(videoService: VideoService): EvreVik {
        return videoService
    }

    @Provides
    @IntoMap
    @StringKey("audio")
    @Singleton
    fun bindAudioServiceToMap(audioService: AudioService): EvreVik {
        return audioService
    }

    @Provides
    @IntoMap
    @StringKey("bluetooth")
    @Singleton
    fun bindBluetoothServiceToMap(bluetoothHeadsetService: BluetoothHeadsetService): EvreVik {
        return bluetoothHeadsetService
    }

    interface IniterFactory {
        fun getIniter(): CirculateIniter
    }
}
