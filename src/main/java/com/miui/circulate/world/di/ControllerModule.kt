/*
 * Supplies the fragment-level controller wiring: a ControllerViewManager built from a
 * ControllerFactory and an inflater, the fragment's view lifecycle owner, and the circle headset
 * background strategy. ControllerFactory is read from the fragment's Hilt component, so that
 * component must implement it.
 */
package com.miui.circulate.world.di

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.miui.circulate.world.controller.ControllerViewManager
import ball.AudioContentController
import ball.GroupController
import ball.RemoteDeviceController
import ball.SelfController
import ball.VideoContentController
import com.miui.circulate.world.headset.ui.CircleBackgroundColorStrategy
import com.miui.circulate.world.headset.ui.HeadsetBackgroundColorStrategy
import com.miui.circulate.world.headset.ui.HeadsetContentController
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoints

@Module
object ControllerModule {

    @Provides
    fun provideControllerViewManager(
        fragment: Fragment,
        inflater: LayoutInflater,
    ): ControllerViewManager {
        // The factory is looked up when this binding is provided rather than injected, so each
        // manager takes it from the given fragment's component.
        val factory = EntryPoints.get(fragment, ControllerFactory::class.java)
        return ControllerViewManager(factory, inflater)
    }

    @Provides
    fun provideControllerLifecycleOwner(
        fragment: Fragment,
    ): LifecycleOwner {
        // viewLifecycleOwner throws if it is read before onCreateView or after onDestroyView, so
        // this binding should only be requested while the fragment has a view.
        return fragment.viewLifecycleOwner
    }

    @Provides
    fun provideHeadsetBackgroundColorStrategy(): HeadsetBackgroundColorStrategy {
        return CircleBackgroundColorStrategy()
    }

    interface ControllerFactory {
        companion object {
            const val GROUP = "group"
            const val SELF = "self"
            const val REMOTE = "remote"
            const val HEADSET = "headset"
            const val VIDEO = "video"
            const val AUDIO = "audio"
        }

        fun createGroupController(): GroupController

        fun createSelfController(): SelfController

        fun createVideoController(): VideoContentController

        fun createAudioController(): AudioContentController

        fun createRemoteController(): RemoteDeviceController

        fun createHeadsetController(): HeadsetContentController
    }

}
