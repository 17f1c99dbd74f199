/*
 * Provides view-level helpers from the current context and FragmentActivity: an inflater, the
 * support fragment manager, a new DeviceListViewTreeRoot for each request, and the activity typed
 * as ComponentActivity.
 */
package com.miui.circulate.world.di

import android.content.Context
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot
import dagger.Module
import dagger.Provides

@Module
object ViewBaseModule {

    @Provides
    fun provideLayoutInflater(ctx: Context): LayoutInflater {
        return LayoutInflater.from(ctx)
    }

    @Provides
    fun provideFragmentManager(activity: FragmentActivity): FragmentManager {
        return activity.supportFragmentManager
    }

    @Provides
    fun provideViewTreeRoot(): DeviceListViewTreeRoot {
        return DeviceListViewTreeRoot()
    }

    @Provides
    fun provideComponentActivity(activity: FragmentActivity): ComponentActivity {
        // This cast cannot fail, since FragmentActivity extends ComponentActivity.
        return activity as ComponentActivity
    }

}
