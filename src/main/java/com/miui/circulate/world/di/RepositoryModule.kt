/*
 * Builds a StickerRepository over the sticker DAO and the shared executors. The binding has no
 * scope, so each injection site gets its own repository.
 */
package com.miui.circulate.world.di

import com.miui.circulate.world.sticker.dao.StickerDao
import app.executors.AppExecutors
import com.miui.circulate.world.sticker.repository.StickerRepository
import dagger.Module
import dagger.Provides

@Module
object RepositoryModule {

    @Provides
    fun provideStickerRepository(
        stickerDao: StickerDao,
        appExecutors: AppExecutors
    ): StickerRepository = StickerRepository(stickerDao, appExecutors)
}
