/*
 * Keeps one process-wide NoiseMaker shared by callers that pair onCreate with onDestroy. A
 * reference count tracks active callers: the first onCreate calls resetRing on the maker, and the
 * count reaching zero calls routeToSpeaker. Each caller's listener is kept in a list that
 * ListenerDispatcher sends events to. The maker is created once and kept afterwards, and start,
 * stop and the query methods do nothing or return false before the first onCreate.
 */
package com.miui.circulate.milerio.runtime.impl

import android.content.Context
import com.miui.circulate.milerio.runtime.impl.NoiseMaker.NoiseListener
import com.miui.circulate.milerio.runtime.ui.StartRingArgs
import ring.find.log.MileRioLogger

object NoiseManager {
    private val TAG = NoiseManager::class.java.simpleName
    private var refCount = 0
    /**
     * Read directly by ListenerDispatcher for every event.
     */
    var listeners = ArrayList<NoiseListener>()

    private var maker: RingController? = null

    private fun addListener(callback: NoiseListener) {
        MileRioLogger.logInfo(TAG, "addNoiseInterruptCallback: ${callback.hashCode()}")
        listeners.add(callback)
    }

    private fun removeListener(callback: NoiseListener) {
        MileRioLogger.logInfo(TAG, "removeNoiseInterruptCallback: ${callback.hashCode()}")
        listeners.remove(callback)
    }

    private fun setRefCount(count: Int) {
        refCount = count
        MileRioLogger.logInfo(TAG, "refCount: $refCount")
    }

    private fun createMaker(context: Context) {
        // Once the maker exists, contexts from later callers are ignored.
        if (maker == null) {
            maker = NoiseMaker(context).also {
                it.listener = ListenerDispatcher()
            }
        }
        setRefCount(refCount +1 )
    }

    private fun startIfFirst() {
        // Example: two onCreate calls give refCount 1 then 2, so resetRing runs only for the
        // first. Two onDestroy calls bring it back to 0, and only then does routeToSpeaker run.
        if (refCount > 1) return
        maker?.resetRing()
    }

    private fun releaseRef() {
        setRefCount(refCount - 1)
        if (refCount <= 0) {
            maker?.routeToSpeaker()
        }
    }

    fun onCreate(context: Context, callback: NoiseListener) {
        MileRioLogger.logInfo(TAG, "onCreate")
        createMaker(context)
        startIfFirst()
        addListener(callback)
    }

    fun onDestroy(callback: NoiseListener) {
        MileRioLogger.logInfo(TAG, "onDestroy")
        removeListener(callback)
        releaseRef()
    }

    fun start(args: StartRingArgs) {
        maker?.startRing(args)
    }

    fun stop() {
        maker?.stop()
    }

    fun isPlaying(): Boolean {
        return maker?.isSpeakerRouted() ?: false

    }

    fun onDeviceDisconnected(disconnectedId: String?) {
        maker?.setRingtone(disconnectedId)
    }

    fun stopIfKeyguardOpen(): Boolean  {
        return maker?.isRinging() ?: false
    }
}
