/*
 * Exposes a Binder service through which registered callers ask for headset work: connect,
 * disconnect, mode, volume, ring, property and query requests, plus caller registration and
 * discovery. Every forwarding method follows one path. It checks access, locks the shared
 * CallRecipients, checks the binder is alive, finds the caller's proxyController, and launches the
 * real work in binderCallScope. It returns 0 once that work is handed off, or -1 when the caller
 * is absent or the lookup or launch throws. newCaller and removeCaller change the same
 * CallRecipients under the same lock, so registration and forwarding never interleave inside it.
 * Discovery start and stop are debounced on a handler thread tied to the hosting service's
 * lifecycle.
 */
package com.miui.headset.runtime

import android.app.Service
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleService
import com.miui.headset.api.HeadsetControl
import com.miui.headset.api.HeadsetStateQuery
import com.miui.headset.api.IHeadsetClientController
import com.miui.headset.api.IHeadsetHostListener
import com.miui.headset.api.IHeadsetLocalService
import com.miui.headset.api.IProfile
import com.miui.headset.api.IQuery
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.LockSupport
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.lookup.lookupName

/**
 * The service passed in must be a LifecycleService, because the init block casts it to one to
 * reach its lifecycle. Any other Service fails with a ClassCastException at construction.
 */
class HeadsetLocalServiceImpl @Inject constructor(service: Service) :
    IHeadsetLocalService.Stub() {

    /**
     * This is the runtime simple name of this class, used as a prefix in log lines.
     */
    internal val tag = this::class.java.simpleName

    /**
     * This is field-injected after the constructor runs, so it must not be read from the init
     * block. Reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var headsetLocalImpl: HeadsetLocalImpl

    /**
     * This is the shared registry of callers and the object that every forwarding and registration
     * method locks on. Its lateinit rule matches headsetLocalImpl.
     */
    @Inject
    lateinit var callRecipients: CallRecipients

    /**
     * Being lazy, this does not touch headsetLocalImpl until first use, which lets it be declared
     * before injection has happened.
     */
    internal val profileImpl: HeadsetControl by lazy { headsetLocalImpl.profile }
    internal val queryImpl: HeadsetStateQuery by lazy { headsetLocalImpl.query }

    /**
     * This is assigned once in init and is shared by startDiscovery and stopDiscovery. Its
     * per-caller keys are what separate their scheduled tasks.
     */
    private val discoveryTaskDebounceScheduler: TaskDebounceScheduler

    init {
        // The handler thread takes the service's lifecycle, so the debounce work runs on a thread
        // bound to that lifecycle rather than on the Binder thread that made the call.
        val lifecycleHandlerThreadEx =
            LifecycleHandlerThreadEx((service as LifecycleService).lifecycle, "discovery_debounce")
        discoveryTaskDebounceScheduler =
            TaskDebounceScheduler(lifecycleHandlerThreadEx.handler, 800)
    }

    /**
     * This parks the calling thread for about delayMillis milliseconds, 5 by default.
     * LockSupport.parkNanos can return early, so the wait is an upper bound rather than a
     * guarantee.
     */
    @WorkerThread
    private fun blockEnsureRequestSync(delayMillis: Long = 5) {
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(delayMillis))
    }

    /**
     * This returns false for a null caller and otherwise reports whether CallRecipients contains
     * it, logging when it does not. It runs without the CallRecipients lock, so the answer can be
     * stale by the time the caller acts on it.
     */
    private fun isValid(caller: String?): Boolean {
        if (caller == null) {
            return false
        }
        return callRecipients.contains(caller).also {
            if(!it){
                Log.i("HS:", "[${Thread.currentThread().name}]$tag caller inValid")
            }
        }
    }

    /**
     * This delegates straight to headsetLocalImpl and adds no locking or caller check.
     */
    fun initChannel() {
        headsetLocalImpl.initChannelService()
    }

    /**
     * This returns 0 when the circulate-end work has been launched and -1 otherwise. A 0 does not
     * mean the work succeeded. The work runs later in binderCallScope, and the lock is held only
     * until launch returns.
     */
    override fun circulateEnd(requestId: Long, caller: String, fromHostId: String, toHostId: String): Int {
        val recipients = callRecipients
        // The access check and verifyBinderAlive below sit outside runCatching. Their exceptions
        // therefore reach the Binder caller instead of becoming -1.
        recipients.restrictAccessCheck.checkAccessOrThrow()
        return synchronized(recipients) {
            recipients.verifyBinderAlive()
            val message = "replyHeadsetClient caller= $caller"
            runCatching {
                // Forward to the caller's binder scope; -1 when the caller is gone
                val proxyController = recipients.recipients[caller]?.proxyController
                if (proxyController != null) {
                    recipients.binderCallScope.launch {
                        circulateEndExecute(proxyController, fromHostId, toHostId, requestId, caller)
                    }
                    0
                } else {
                    Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                    -1
                }
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                it.printStackTrace()
            }.getOrDefault(-1)
        }
    }

    /**
     * This works the same way as circulateEnd, forwarding to circulateStartExecute instead. It
     * returns 0 on hand-off and -1 when the caller is not registered or the lookup or launch
     * throws.
     */
    override fun circulateStart(requestId: Long, caller: String, fromHostId: String, toHostId: String): Int {
        val recipients = callRecipients
        recipients.restrictAccessCheck.checkAccessOrThrow()
        return synchronized(recipients) {
            recipients.verifyBinderAlive()
            val message = "replyHeadsetClient caller= $caller"
            runCatching {
                val proxyController = recipients.recipients[caller]?.proxyController
                if (proxyController != null) {
                    recipients.binderCallScope.launch {
                        circulateStartExecute(proxyController, fromHostId, toHostId, requestId, caller)
                    }
                    0
                } else {
                    Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                    -1
                }
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                it.printStackTrace()
            }.getOrDefault(-1)
        }
    }

    /**
     * The same profile stub instance is returned on every call, so all clients share one IProfile
     * object.
     */
    override fun getProfile(): IProfile {
        return profileStubAdapter
    }

    /**
     * The same query stub instance is returned on every call.
     */
    override fun getQuery(): IQuery {
        return queryStubAdapter
    }

    /**
     * This always returns 0 after initChannel returns. An exception from initChannel propagates
     * instead of producing a code.
     */
    override fun initChannelService(): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} init sharedchannel---")
        initChannel()
        return 0
    }

    /**
     * Registration runs under the CallRecipients lock, so it cannot overlap a forwarding call's
     * lookup and launch. The dump runs before the lock is taken.
     */
    override fun newCaller(
        caller: String,
        iHeadsetClientController: IHeadsetClientController,
        iHeadsetHostListener: IHeadsetHostListener
    ): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} newCaller caller= $caller")
        callRecipients.dumpRecipients("newCaller before")
        synchronized(callRecipients) {
            callRecipients.newCaller(caller, iHeadsetClientController, iHeadsetHostListener)
        }
        return 999999
    }

    /**
     * This mirrors newCaller: releaseCaller runs under the lock, and a forwarding call that runs
     * after it no longer finds the caller, so it gets -1.
     */
    override fun removeCaller(caller: String): Int {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} removeCaller caller= ${caller}")
        callRecipients.dumpRecipients("removeCaller before")
        synchronized(callRecipients) {
            callRecipients.releaseCaller(caller)
        }
        return 999999
    }

    /**
     * The validity check happens twice, once without the lock in isValid and again under it. An
     * unknown caller is rejected early, and one released in between is still caught.
     */
    override fun startDiscovery(caller: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} startDiscovery caller= $caller")
        if(!isValid(caller)){
            return
        }
        synchronized(callRecipients) {
            // A caller released between isValid and this lock is skipped, and no debounced start
            // is scheduled for it.
            if (!callRecipients.contains(caller)) {
                return
            }
            // The flag is set before the debounced start is queued, so the recipients dump right
            // after already shows this caller as discovering.
            callRecipients[caller]?.isDiscovery = true
            callRecipients.dumpRecipients("startDiscovery")
            // The key includes the caller, so callers "a" and "b" get "startDiscovery-a" and
            // "startDiscovery-b" and are scheduled under separate keys. The start task also has a
            // different key from the stop task.
            discoveryTaskDebounceScheduler.debounce("startDiscovery-$caller") {
                headsetLocalImpl.startDiscovery(caller)
            }
        }
    }

    /**
     * A stop always clears the caller's isDiscovery flag. The real stop is queued only when
     * exactly one caller is registered and it is this one.
     */
    override fun stopDiscovery(caller: String) {
        Log.i("HS:", "[${Thread.currentThread().name}]${tag} stopDiscovery caller= $caller")
        if(!isValid(caller)){
            return
        }
        synchronized(callRecipients) {
            // The flag is cleared before the size check. A stop that is then ignored because
            // others are registered still marks this caller as not discovering.
            callRecipients[caller]?.isDiscovery = false
            callRecipients.dumpRecipients("stopDiscovery")
            //若有多个端在扫描，stopDiscovery时不会真正的执行关闭扫描操作，避免相互影响
            if(callRecipients.getSize() > 1 || !callRecipients.contains(caller)){
                Log.w("HS:", "[${Thread.currentThread().name}]${tag} more than one caller, ignore stopDiscovery")
                return
            }
            //延时执行真正的停止扫描
            Log.w("HS:", "[${Thread.currentThread().name}]${tag} real stopDiscovery")
            // headsetLocalImpl.stopDiscovery takes no caller, so the queued task stops discovery
            // as a whole. Only the key is per caller.
            discoveryTaskDebounceScheduler.debounce("stopDiscovery-$caller") {
                headsetLocalImpl.stopDiscovery()
            }
        }
    }

    /**
     * This only returns 0 and does not undo anything initChannelService set up.
     */
    override fun unInitChannelService(): Int {
        return 0
    }

    /**
     * This implements IProfile for getProfile. Each method repeats the forwarding pattern
     * described for circulateEnd, with a different request function launched in binderCallScope.
     */
    private val profileStubAdapter = object : IProfile.Stub() {
        // This returns 0 once connectInlinedExecute1 is launched for the caller's proxyController.
        // It returns -1 if the caller is not registered or the lookup or launch throws.
        override fun connect(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            connectInlinedExecute1(proxyController, hostId, address, deviceId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // This is the disconnect counterpart of connect, with the same arguments and return codes.
        override fun disconnect(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            disconnectInlinedExecute1(proxyController, hostId, address, deviceId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // audioEffect is passed through unchanged to updateHeadsetAudioEffectRequest. The return
        // code only tells whether the request was launched.
        override fun updateHeadsetAudioEffect(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
            audioEffect: Int,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            updateHeadsetAudioEffectRequest(proxyController, hostId, address, deviceId, audioEffect, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // This is the only forwarding method that does work before the access check. Tracking of
        // the requested mode happens even when checkAccessOrThrow then throws.
        override fun updateHeadsetMode(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
            mode: Int,
        ): Int {
            // A running track is only printed to, not restarted. A new track starts only when none
            // is running, so overlapping mode requests share one track.
            ancControlTrack.let {
                if (it.isRunning) {
                    it.print("ancControlTrack isRunning")
                }
                if (!it.isRunning) {
                    val track = ancControlTrack.start()
                    // The labels are for logging only. For example, mode 2 logs "TransparentOn",
                    // while an unlisted mode such as 5 logs "?(5)". The mode forwarded below is
                    // always the raw integer, whatever the label.
                    val state = when (mode) {
                        -1 -> "AncNotSupport"
                        0 -> "AncClose"
                        1 -> "AncOn"
                        2 -> "TransparentOn"
                        else -> "?($mode)"
                    }
                    // The log carries the hex of address.hashCode() rather than the address string
                    // itself.
                    val hexStr = Integer.toHexString(address.hashCode())
                    track.startPrint("setAncState state=$state, ${hexStr}-${lookupName(deviceId)}")
                }
            }
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            // This updateHeadsetMode is the seven-argument function that receives
                            // the proxyController, not a recursive call to this override, which
                            // takes six.
                            updateHeadsetMode(proxyController, hostId, address, deviceId, mode, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // volume is forwarded unchanged to updateHeadsetVolumeAndReply. No range is checked here.
        override fun updateHeadsetVolume(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
            volume: Int,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            updateHeadsetVolumeAndReply(proxyController, hostId, address, deviceId, volume, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // ringStatus is forwarded unchanged to updateHeadsetFindRing, which, like
        // updateHeadsetMode, is resolved by its extra proxyController argument.
        override fun updateHeadsetFindRing(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
            ringStatus: Int,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            updateHeadsetFindRing(proxyController, hostId, address, deviceId, ringStatus, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // The Int returned is the launch status. Any property value has to come back by another
        // route, since this method returns as soon as the work is launched.
        override fun getHeadsetProperty(
            requestId: Long,
            caller: String,
            hostId: String,
            address: String,
            deviceId: String,
        ): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            getHeadsetPropertyRequest(proxyController, hostId, address, deviceId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }
    }

    /**
     * This implements IQuery for getQuery. Its first four methods hand the outer service instance
     * to their run functions, written as this@HeadsetLocalServiceImpl. Inside this object, a bare
     * this would mean the IQuery stub.
     */
    private val queryStubAdapter = object : IQuery.Stub() {
        // This returns 0 after launching runSwitchToHeadsetActivity with the caller's
        // proxyController, or -1 when the caller is not registered or the lookup or launch throws.
        override fun switchToHeadsetActivity(requestId: Long, caller: String, hostId: String): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            runSwitchToHeadsetActivity(proxyController, this@HeadsetLocalServiceImpl, hostId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // This follows the same flow as switchToHeadsetActivity, keyed by hostId, with the result
        // produced by runGetMultipointInfo after this method has returned.
        override fun getMultipointInfo(requestId: Long, caller: String, hostId: String): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            runGetMultipointInfo(proxyController, this@HeadsetLocalServiceImpl, hostId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // This one is addressed by targetAddress and deviceId instead of a hostId. The same 0/-1
        // launch contract applies.
        override fun getSupportAncMode(requestId: Long, caller: String, targetAddress: String, deviceId: String): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            runGetSupportAncMode(proxyController, this@HeadsetLocalServiceImpl, targetAddress, deviceId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // This takes both targetAddress and targetHostId and forwards them in that order to
        // runIsMmaHeadset. The Int returned is the launch status, not the answer to the query.
        override fun isMmaHeadset(requestId: Long, caller: String, targetAddress: String, targetHostId: String): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            runIsMmaHeadset(proxyController, this@HeadsetLocalServiceImpl, targetAddress, targetHostId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }

        // Unlike the other query methods, this passes no service instance. Only the
        // proxyController and request data go to getBondStateWithTargetHostAndReply.
        override fun getBondStateWithTargetHost(requestId: Long, caller: String, targetAddress: String, targetHostId: String): Int {
            val recipients = callRecipients
            recipients.restrictAccessCheck.checkAccessOrThrow()
            return synchronized(recipients) {
                recipients.verifyBinderAlive()
                val message = "replyHeadsetClient caller= $caller"
                runCatching {
                    val proxyController = recipients.recipients[caller]?.proxyController
                    if (proxyController != null) {
                        recipients.binderCallScope.launch {
                            getBondStateWithTargetHostAndReply(proxyController, targetAddress, targetHostId, requestId, caller)
                        }
                        0
                    } else {
                        Log.e("HS:", "[${Thread.currentThread().name}]${recipients.tag} replyHeadsetClient caller= $caller may died")
                        -1
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$message $it")
                    it.printStackTrace()
                }.getOrDefault(-1)
            }
        }
    }

}
