/*
 * Forwards photo-cast requests to MelmeZaAdmin once the current MediaCastManager device passes a
 * check, and relays MediaCastManager listener events to the stored IMcsDelegate set. The connect
 * and disconnect calls return -1 or 0 right away, and the real outcome arrives later as a listener
 * event. Each event posts one task per stored delegate onto the Dispatcher's handler thread, so
 * delegates are called off the notifying thread. A RemoteException from one delegate is logged
 * without affecting the others. connectV1 adds delegates, disconnectV1 removes them, and release
 * empties the set and quits the handler thread.
 */
package com.drariro.server.media.melmeza

import android.os.RemoteException
import com.drariro.api.v1.aidl.IMcsDataSource
import com.drariro.api.v1.aidl.IMcsDelegate
import com.drariro.server.DeviceManager2
import com.drariro.server.MediaCastManager
import com.drariro.server.authorization.AuthorizationSupport
import com.drariro.util.DrariRoLog
import com.miui.miplay.MelmeZaAdmin
import com.xiaomi.melmeza.client.MelmeZaDevice
import cast.PhotoNavigator
import device3.DeviceType2
import device3.DeviceWrap

/**
 * Bridges photo-cast calls to MelmeZaAdmin and relays MediaCastManager playback events to every
 * registered IMcsDelegate.
 */
class MediaSessionManager2 {
    /**
     * Null entries are allowed and turn each event into a no-op task. Because this is a set,
     * adding the same delegate object twice keeps one entry, so that delegate gets each event
     * once.
     */
    private val delegates: MutableSet<IMcsDelegate?> = mutableSetOf()
    /**
     * The null callback means its handler only runs posted Runnables. The thread starts on the
     * first event that has a delegate to notify.
     */
    private val dispatcher = Dispatcher("MediaSessionManager", null)

    /**
     * Delegates are cleared before the thread quits, and quitSafely lets tasks already queued
     * still run. The listener stays registered, so after a later connectV1 the next event starts a
     * new thread through obtainHandler.
     */
    fun release() {
        delegates.clear()
        dispatcher.release()
    }

    /**
     * Returns -1 with no current cast device or a type other than MELMEZA/MELMEZA_DATA. Otherwise it
     * runs the action and returns 0. The action's own result is never returned, so 0 means "sent",
     * not "succeeded".
     */
    private fun runForCastDevice(action: () -> Unit): Int {
        val device = MediaCastManager.getInstance().currentDevice
        if (device == null) {
            DrariRoLog.logErrorWithTag(
                TAG,
                "melmeza request photo casting device is null, error"
            )
            return -1
        }
        when (device.deviceType) {
            DeviceType2.MELMEZA, DeviceType2.MELMEZA_DATA -> {
                action()
                return 0
            }

            else -> {
                DrariRoLog.logInfoWithTag(
                    TAG,
                    "device type: ${device.deviceType}"
                )
                return -1
            }
        }
    }

    /**
     * The delegate set is left as is, so registered delegates still receive any onDisconnected
     * event that MediaCastManager reports afterwards.
     */
    fun disconnectV2(): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza disconnect v2"
            )
            // This is assigned before disconnectDevice, so the stop reason is already set while
            // that call runs.
            MediaCastManager.getInstance().castStopWay = "上层应用断开"
            MelmeZaAdmin.getInstance().disconnectDevice()
        }
    }

    /**
     * Unlike disconnectV2, this first unregisters the caller's delegate. When no MELMEZA device is
     * current the lambda never runs, so the delegate stays registered and -1 is returned.
     */
    fun disconnectV1(delegate: IMcsDelegate?): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza disconnect v1"
            )
            // Entries are matched by binder, so a different proxy object for the same remote
            // client is still removed. A null delegate removes only null entries, since null ==
            // null. The removal happens before disconnectDevice, so the caller is not notified of
            // the disconnect it asked for.
            delegates.removeAll { it?.asBinder() == delegate?.asBinder() }
            MediaCastManager.getInstance().castStopWay = "上层应用断开"
            MelmeZaAdmin.getInstance().disconnectDevice()
        }
    }

    /**
     * Both overloads wrap their source in PhotoCastDataSource and pass it to MelmeZaAdmin. No
     * device check is made here.
     */
    fun setDataSource(mcsDataSource: IMcsDataSource) {
        MelmeZaAdmin.getInstance().setPhotoDataSource(PhotoCastDataSource(mcsDataSource))
    }

    fun setDataSource(clientDataSource: PhotoNavigator) {
        MelmeZaAdmin.getInstance().setPhotoDataSource(PhotoCastDataSource(clientDataSource))
    }

    /**
     * Returns -1 if the id is unknown, the wrapper has no raw device, or the raw device is not a
     * MelmeZaDevice. Only the last case is logged. A 0 means the connect was issued; the outcome
     * arrives through the listener.
     */
    fun connectV2(deviceId: String): Int {
        // The as DeviceWrap? cast yields null for a missing id, but it throws ClassCastException
        // if the map holds another type under that id.
        val wrap = DeviceManager2.getInstance().localDevices[deviceId] as DeviceWrap?
        if (wrap == null) {
            DrariRoLog.logErrorWithTag(
                TAG,
                "content device is null, error"
            )
            return -1
        }
        val raw = wrap.rawDevice
        if (raw != null) {
            // Only a MelmeZaDevice is connected, and connect type 4 is set on it before either
            // connect call, the same as in connectV1.
            if (raw is MelmeZaDevice) {
                raw.setConnectType(4)
                // Devices that AuthorizationSupport reports as needing auth go through
                // connectDeviceAuth with 0, and the rest use the plain connect.
                if (AuthorizationSupport.needsAuth(raw)) {
                    MelmeZaAdmin.getInstance().connectDeviceAuth(raw, 0)
                } else {
                    MelmeZaAdmin.getInstance().connectDevice(raw)
                }
                return 0
            }
            DrariRoLog.logErrorWithTag(
                TAG,
                "v2 not melmeza device, error"
            )
        }
        // This is reached both when rawDevice is null, which is not logged, and when the device is
        // some other type.
        return -1
    }

    /**
     * Does the same lookup and connect as connectV2, but first logs every local device entry and
     * also stores the delegate for later events. No delegate is stored on a -1 return.
     */
    fun connectV1(deviceId: String, delegate: IMcsDelegate?): Int {
        val devices = DeviceManager2.getInstance().localDevices
        for ((key, value) in devices) {
            DrariRoLog.logInfoWithTag(
                TAG,
                "device: $key, value: $value"
            )
        }
        val wrap = devices[deviceId] as DeviceWrap?
        if (wrap == null) {
            DrariRoLog.logErrorWithTag(
                TAG,
                "content device is null, error"
            )
            return -1
        }
        val raw = wrap.rawDevice
        if (raw != null) {
            if (raw is MelmeZaDevice) {
                // Registered before the connect call so onConnected/onConnectedFailed for this
                // attempt already find it. A delegate is kept only when the device is a
                // MelmeZaDevice.
                delegates.add(delegate)
                raw.setConnectType(4)
                if (AuthorizationSupport.needsAuth(raw)) {
                    MelmeZaAdmin.getInstance().connectDeviceAuth(raw, 0)
                } else {
                    MelmeZaAdmin.getInstance().connectDevice(raw)
                }
                return 0
            }
            DrariRoLog.logErrorWithTag(
                TAG,
                "v1 not melmeza device, error"
            )
        }
        return -1
    }

    fun showPhoto(photoUri: String?): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza photo show: $photoUri"
            )
            // MelmeZaAdmin's result is reported to MediaCastManager as success only when it equals
            // 0. It does not affect this method's return value.
            MelmeZaAdmin.getInstance().showPhoto(photoUri).also {
                MediaCastManager.getInstance().notifyPhotoShow(it == 0)
            }
        }
    }

    /**
     * Every argument is forwarded unchanged. Nothing here checks that x and y lie within the
     * screen or photo sizes, or that scale is positive.
     */
    fun zoomPhoto(
        photoUri: String?,
        x: Int,
        y: Int,
        screenWidth: Int,
        screenHeight: Int,
        orgPhotoWidth: Int,
        orgPhotoHeight: Int,
        scale: Float
    ): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza zoom photo"
            )
            MelmeZaAdmin.getInstance().zoomPhoto(
                photoUri,
                x,
                y,
                screenWidth,
                screenHeight,
                orgPhotoWidth,
                orgPhotoHeight,
                scale
            )
        }
    }

    fun rotatePhoto(photoUri: String?, isLeft: Boolean, degree: Float): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza rotatePhoto photo"
            )
            MelmeZaAdmin.getInstance().rotatePhoto(photoUri, degree)
        }
    }

    fun startSlideShow(interval: Int, canAudio: Boolean): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza start slide show"
            )
            MelmeZaAdmin.getInstance().startPhotoSlideshow()
        }
    }

    fun stopSlideShow(): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza stop slide show"
            )
            MelmeZaAdmin.getInstance().stopPhotoSlideshow()
        }
    }

    /**
     * Like the other photo calls, this runs only when a MELMEZA device is current, so a -1 means
     * the stop was never sent.
     */
    fun stopPhotoShow(): Int {
        return runForCastDevice {
            DrariRoLog.logInfoWithTag(
                TAG,
                "melmeza stopping photoShow"
            )

            MelmeZaAdmin.getInstance().stopPhotoShow()
        }
    }

    /**
     * Every override follows one pattern: for each delegate, post a task that calls the matching
     * IMcsDelegate method through callDelegate. The tasks go onto one looper in set insertion
     * order, so each delegate sees events in the order they were posted.
     */
    private val mediaCastListener: MediaCastManager.MediaCastListener =
        object : MediaCastManager.MediaCastListener {
            override fun onConnected() {
                try {
                    // obtainHandler is called once per delegate: the first call starts the thread
                    // and later calls return the same handler. The catch covers only iteration and
                    // posting, because the posted task runs later, outside this try.
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyConnected(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            // A null delegate makes this a no-op through the safe call.
            private fun notifyConnected(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onConnected() }
            }

            // Only RemoteException is caught, which includes the DeadObjectException raised for a
            // client that has died. Any other exception from a delegate is not caught here and
            // reaches the handler thread.
            private fun callDelegate(call: () -> Unit) {
                try {
                    call()
                } catch (e: RemoteException) {
                    DrariRoLog.logErrorWithThrowable(TAG, "delegate call error", e)
                }
            }

            override fun onConnectedFailed() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyConnectedFailed(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyConnectedFailed(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onConnectedFailed() }
            }

            override fun onDisconnected() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyDisconnected(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyDisconnected(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onDisconnected() }
            }

            override fun onLoading() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyLoading(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyLoading(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onLoading() }
            }

            override fun onPlaying() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyPlaying(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyPlaying(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onPlaying() }
            }

            override fun onPaused() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyPaused(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyPaused(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onPaused() }
            }

            override fun onStopped() {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyStopped(delegate) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyStopped(delegate: IMcsDelegate?) {
                callDelegate { delegate?.onStopped() }
            }

            // isSupportAudio is captured by each posted task, so every delegate gets this event's
            // value even if later events arrive before the task runs.
            override fun onNextAudio(isSupportAudio: Boolean) {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyNextAudio(delegate, isSupportAudio) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyNextAudio(delegate: IMcsDelegate?, isSupportAudio: Boolean) {
                callDelegate { delegate?.onNextAudio(isSupportAudio) }
            }

            override fun onPrevAudio(isSupportAudio: Boolean) {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyPrevAudio(delegate, isSupportAudio) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyPrevAudio(delegate: IMcsDelegate?, isSupportAudio: Boolean) {
                callDelegate { delegate?.onPrevAudio(isSupportAudio) }
            }

            // percent is forwarded as received, with no clamping to a range.
            override fun onVolume(percent: Int) {
                try {
                    delegates.forEach { delegate ->
                        dispatcher.obtainHandler()?.post { notifyVolume(delegate, percent) }
                    }
                } catch (th: Throwable) {
                    DrariRoLog.logErrorWithThrowable(
                        TAG,
                        "catch onConnected error",
                        th
                    )
                }
            }

            private fun notifyVolume(delegate: IMcsDelegate?, percent: Int) {
                callDelegate { delegate?.onVolume(percent) }
            }
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so mediaCastListener
     * is already set here. Moving this block above the property would register a listener that is
     * still null.
     */
    init {
        MediaCastManager.getInstance().addListener(mediaCastListener)
    }

    companion object {
        private const val TAG = "ML::MediaSessionManager"
    }
}
