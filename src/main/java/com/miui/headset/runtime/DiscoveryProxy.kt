/*
 * Serves as the headset discovery for one remote host, passing bind, discovery and unbind calls to
 * a RemoteProtocol.Proxy under the key fromHostId. Remote notifications arrive in
 * remoteNotifyCallback and go to the one registered HeadsetInfoListener. For MelmeZa-platform
 * hosts, a notification is dropped when no circulate record matches the headset. Remote query code
 * 501 stores bond states in CachedBluetoothDeviceStatistics, and unBind clears them. Every proxy
 * call holds the proxy's lock, so calls from all instances that share that proxy run one at a
 * time.
 */
package com.miui.headset.runtime

import android.app.Service
import android.util.Log
import com.miui.headset.api.HeadsetInfo
import dagger.hilt.EntryPoints
import org.json.JSONObject

internal class DiscoveryProxy(service: Service, val fromHostId: String, val proxy: RemoteProtocol.Proxy) : HeadsetDiscovery {
    private val tag = "${DiscoveryProxy::class.java.simpleName}-$fromHostId"
    /**
     * Worked out once, at construction; an unknown host id gives null, which counts as not
     * MelmeZa.
     */
    private val isMelmeZaHost = MultiplatformProcessor.getMultiplatformModelByHostId(fromHostId)?.platform is MelmeZa
    /**
     * Holds only one listener: registering again replaces it, and unBind clears it so later
     * notifications go nowhere.
     */
    private var headsetInfoListener: HeadsetInfoListener? = null
    // Resolved through the first ServiceEntryPoint method whose return type accepts the requested class
    internal val circulateRecordDao: CirculateRecordDaoProxy by lazy {
        ServiceEntryPoint::class.java.declaredMethods
            .find { it.returnType.isAssignableFrom(CirculateRecordDaoProxy::class.java) }!!
            .invoke(EntryPoints.get(service, ServiceEntryPoint::class.java)) as CirculateRecordDaoProxy
    }
    /**
     * Found the same way as circulateRecordDao; the !! throws on first access if no entry point
     * method matches.
     */
    internal val cachedBluetoothDeviceStatistics: CachedBluetoothDeviceStatistics by lazy {
        ServiceEntryPoint::class.java.declaredMethods
            .find { it.returnType.isAssignableFrom(CachedBluetoothDeviceStatistics::class.java) }!!
            .invoke(EntryPoints.get(service, ServiceEntryPoint::class.java)) as CachedBluetoothDeviceStatistics
    }
    /**
     * For MelmeZa hosts, any scheduled record insert for the address is ended before deciding
     * whether to drop the notification.
     */
    private val remoteNotifyCallback = { c: Int, n: HeadsetInfo? ->
        c.resultConvertUpdateType {updateType->
            if(!isMelmeZaHost) {
                notifyHeadsetInfoUpdate(updateType, n)
            }else{
                n?.address?.let { address->
                    circulateRecordDao.tryEndInsertIfScheduled(fromHostId, address)
                }
                if(interceptNotifyRequired(updateType, n)){
                    Log.e("HS:", "[${Thread.currentThread().name}]${circulateRecordDao.tag} " +
                            "notifyHeadsetInfoUpdate ignore, updateType= ${updateType.typeName}")
                }else{
                    notifyHeadsetInfoUpdate(updateType, n)
                }
            }
        }
    }
    private val remoteQueryCallback = { c: Int, data: JSONObject ->
        when (c) {
            // Any other code is ignored; each decoded address and bond state is cached under this
            // host.
            501 -> data.decodeHeadsetBondState {address, bondState->
                cachedBluetoothDeviceStatistics.cacheBondState(fromHostId, address, bondState)
            }
            else -> {}
        }
    }

    /**
     * These flags are volatile because stopDiscovery and unBind read them before taking the lock.
     */
    @Volatile private var isDiscovery = false
    @Volatile private var bound = false
    @Volatile private var boundResult = false

    /**
     * Used only in log text; codes outside 1 to 10 print as, for example, "?(12)".
     */
    private val Int.typeName: String
        get() = when (this) {
            1 -> "HostFound"
            2 -> "ActiveHeadsetChange"
            3 -> "ActiveHeadsetLost"
            4 -> "HeadsetPropertyChanged"
            5 -> "HeadsetNameChanged"
            6 -> "HeadsetVolumeChanged"
            7 -> "HeadsetBatteryChanged"
            8 -> "HeadsetModeChanged"
            9 -> "HeadsetAudioEffectChanged"
            10 -> "HeadsetFindRingChanged"
            else -> "?($this)"
        }

    /**
     * Returns true only when the host has an id hash, the headset has an address and
     * findCirculateRecord returns null. A null at any step gives false, so the notification is
     * delivered.
     */
    internal fun interceptNotifyRequired(updateType: Int, headsetInfo: HeadsetInfo?): Boolean {
        return getIdHashForMelmeZa(fromHostId)?.let { idHash->
            headsetInfo?.address?.let {address->
                (circulateRecordDao.findCirculateRecord(idHash, address) == null).also {
                    Log.e("HS:", "[${Thread.currentThread().name}]${circulateRecordDao.tag} " +
                            "interceptNotifyRequired intercept= $it, updateType= ${updateType.typeName} ")
                }
            }
        } == true
    }
    /**
     * Does nothing while no listener is registered.
     */
    internal fun notifyHeadsetInfoUpdate(type: Int, headsetInfo: HeadsetInfo? = null) {
        headsetInfoListener?.run {
            Log.i("HS:", "[${Thread.currentThread().name}]$tag " + "================notify-$fromHostId===================")
            onHeadsetInfoUpdate(fromHostId, type, headsetInfo)
        }
    }

    override fun bind(): Pair<Int, CompatibilityExtra> {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag bind")
        // bound is set before the proxy calls, so if register or doBind throws, unBind still
        // removes the callbacks.
        return synchronized(proxy) {
            proxy.run {
                bound = true
                addRemoteNotifyCallback(fromHostId, remoteNotifyCallback)
                addRemoteQueryCallback(fromHostId, remoteQueryCallback)
                register(fromHostId)
                // boundResult is true only when the first element equals 100, and only then does
                // unBind call proxy.unbind.
                doBind(fromHostId).also { boundResult = (it.first as Int) == 100 }
            }
        }
    }

    override fun startDiscovery() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag startDiscovery")
        synchronized(proxy) {
            isDiscovery = true
            proxy.startDiscovery(fromHostId)
        }
    }
    override fun stopDiscovery() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag stopDiscovery isDiscovery = $isDiscovery")
        // A stop without an earlier start makes no proxy call.
        if(isDiscovery) {
            synchronized(proxy) {
                isDiscovery = false
                proxy.stopDiscovery(fromHostId)
            }
        }
    }

    override fun unBind() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unBind bound=$bound,boundResult=$boundResult")
        // Does nothing if bind was never called.
        if(bound) {
            synchronized(proxy) {
                // The listener is cleared first, so callbacks that arrive during teardown do not
                // reach it.
                headsetInfoListener = null
                proxy.run {
                    if (boundResult) unbind(fromHostId)
                    unregister(fromHostId)
                    removeRemoteNotifyCallback(fromHostId)
                    removeRemoteQueryCallback(fromHostId)
                }
                cachedBluetoothDeviceStatistics.clearBondStateByHostId(fromHostId)
            }
        }
    }

    override val activeHeadsetDevice: HeadsetDevice? get() {
        return null
    }

    override fun registerHeadsetInfoListener(hostId: String, headsetInfoListener: HeadsetInfoListener) {
        this.headsetInfoListener = headsetInfoListener
    }

    override fun registerRemoteQueryListener(hostId: String, remoteQueryListener: RemoteQueryListener) {
        TODO("Forbidden Reach")
    }
}
