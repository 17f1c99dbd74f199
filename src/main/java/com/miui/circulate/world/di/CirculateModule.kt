/*
 * Supplies the hosting activity's ref as an injectable String, or "unknown" when the activity
 * isn't a BaseActivity or has no ref.
 */
package com.miui.circulate.world.di

import android.app.Activity
import com.miui.circulate.world.BaseActivity
import dagger.Module
import dagger.Provides

@Module
object CirculateModule {

    @Provides
    fun provideRef(
        activity: Activity
    ): String {
        return (activity as? BaseActivity)?.ref ?: "unknown"
    }
}
