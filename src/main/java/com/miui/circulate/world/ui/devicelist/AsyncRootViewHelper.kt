/*
 * Builds the audio and video media views in a coroutine and adds them to a root layout. A
 * suspending wrapper turns the callback-based root view request into a returned view. Setup runs
 * in order: services, controllers, views, routes, layout, then the optional finish callback.
 */
package com.miui.circulate.world.ui.devicelist

import android.view.View
import com.miui.circulate.world.controller.AbsController
import ball.AudioContentController
import ball.MediaContentController
import ball.VideoContentController
import com.miui.circulate.world.view.ball.RootLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until onViewReady fires; a continuation may resume only once, so a second callback
 * would throw.
 */
suspend fun MediaContentController.rootViewAwait(): View = suspendCoroutine { continuation ->
    rootViewAsync(object : AbsController.AsyncRootViewCallback {
        override fun onViewReady(view: View) {
            continuation.resume(view)
        }
    })
}

@JvmOverloads
fun initMediaContent(
    scope: CoroutineScope,
    rootLayout: RootLayout,
    deviceContentManager: DeviceContentManager,
    finish: Runnable? = null,
): Job = scope.launch {
    // Gives other work on the scope's dispatcher a chance to run before setup starts.
    yield()
    deviceContentManager.initMediaServices()
    // These casts throw if the service for a key is not the expected controller type.
    val audioController =
        deviceContentManager.getMediaService("audio") as AudioContentController
    val videoController =
        deviceContentManager.getMediaService("video") as VideoContentController
    // The audio view is awaited before the video view is requested, so the two loads run one after
    // the other.
    val audioView = audioController.rootViewAwait()
    val videoView = videoController.rootViewAwait()
    val audioRoute = deviceContentManager.getActiveController("audio")
    val videoRoute = deviceContentManager.getActiveController("video")
    rootLayout.addMediaView(audioView, "audio", audioRoute.rootView(), deviceContentManager)
    rootLayout.addMediaView(videoView, "video", videoRoute.rootView(), deviceContentManager)
    // Runs only after both views are added; if an earlier step throws, it is skipped.
    finish?.run()
}
