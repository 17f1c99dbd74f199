/*
 * Shows one circulation device and keeps its media metadata and play state in sync with shared
 * stashes in MPACirculateDetailViewModel. The view is its own LifecycleOwner: attach, detach and
 * window visibility drive a LifecycleRegistry that gates the LiveData observers created in
 * observeStashes. Once bindDeviceInfo has given it a device, each attach subscribes again and each
 * detach unsubscribes. Connect state also rewrites the accessibility node, so state 2 is announced
 * as selected and not clickable.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.utils.AccessibilityUtils
import com.miui.circulate.world.view.BaseDeviceItemView
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class CirculatableDeviceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDeviceItemView(context, attrs, defStyleAttr), LifecycleOwner {
    /**
     * Null until bindDeviceInfo runs; onAttachedToWindow subscribes only once this is set, and the
     * observers use it to pick this device's entry out of each map.
     */
    var mDeviceInfo: CirculateDeviceInfo? = null

    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Kept so removeStashObservers detaches exactly the observers added here; both are null when
     * no subscription is active.
     */
    private var metaDataLiveData: LiveData<*>? = null
    private var playStateLiveData: LiveData<*>? = null

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    // Forwards events to this view's own lifecycle until it is destroyed
    private val lifecycleObserver = LifecycleEventObserver { source, event ->
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(event)
        }
    }

    /**
     * Only states 2 and 0 replace the node info callback; any other value, null included, keeps
     * the previous one and just reaches the base class.
     */
    override fun updateConnectState(isConnect: Int?) {
        when (isConnect) {
            2 -> {
                AccessibilityUtils.setNodeInfoCallback(this) { info ->
                    disableClickAction(info)
                }
                // Sending the focus event again makes a service that already focuses this view
                // read the node anew, so the changed click state is announced at once.
                if (isAccessibilityFocused) {
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }
            0 -> {
                AccessibilityUtils.setNodeInfoCallback(this) { info ->
                    enableClickAction(info)
                }
                if (isAccessibilityFocused) {
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }
        }
        super.updateConnectState(isConnect)
    }

    private fun disableClickAction(info: AccessibilityNodeInfo) {
        info.actionList.remove(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
        info.isClickable = false
        info.isSelected = true
    }

    private fun enableClickAction(info: AccessibilityNodeInfo) {
        info.actionList.add(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
        info.isClickable = true
        info.isSelected = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moves the registry to STARTED, which lets LiveData observers owned by this view start
        // receiving values.
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
        if (mDeviceInfo != null) {
            observeStashes()
        }
    }

    override fun onDetachedFromWindow() {
        // The observers are removed as well, and onAttachedToWindow subscribes again if a device
        // is bound.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        removeStashObservers()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            VISIBLE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
            // PAUSE only drops the state to STARTED, where LiveData still delivers, so hiding the
            // window does not stop stash updates.
            INVISIBLE,
            GONE -> {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
        }
    }


    fun bindDeviceInfo(deviceInfo: CirculateDeviceInfo) {
        mDeviceInfo = deviceInfo
        mDeviceName = deviceInfo.devicesName
        mDeviceType = deviceInfo.devicesType
        CirculateLog.logDebug("BaseDeviceItemView", "init mDeviceInfo = $mDeviceInfo")
        observeStashes()
        // The stash update runs off the main thread in lifecycleScope, and refreshUiState below
        // does not wait for it.
        lifecycleScope.launch (Dispatchers.Default){
            MPACirculateDetailViewModel.updateDeviceInfoStash(deviceInfo)
        }
        refreshUiState()
    }

    private fun removeStashObservers() {
        metaDataLiveData?.removeObservers(this)
        playStateLiveData?.removeObservers(this)
        metaDataLiveData = null
        playStateLiveData = null
    }

    private fun observeStashes() {
        // Clearing first means rebinding or re-attaching never leaves two observers on one stash.
        removeStashObservers()
        metaDataLiveData = MelmeZaUtils.asLiveData(MPACirculateDetailViewModel.metaDataStash).also { it.observe(this) { mediaInfoMap ->
            mMetaDataInfo = mediaInfoMap.getMapDeviceEntry(mDeviceInfo)
            CirculateLog.logDebug("BaseDeviceItemView", "deviceName: $mDeviceName, mMetaDataInfo = $mMetaDataInfo")
            updateMetaInfo()
        } }
        playStateLiveData = MelmeZaUtils.asLiveData(MPACirculateDetailViewModel.playStateStash).also { it.observe(this) { playStateMap ->
            mPlayState = playStateMap.getMapDeviceEntry(mDeviceInfo)
            CirculateLog.logDebug("BaseDeviceItemView", "deviceName: $mDeviceName, mPlayStateInfo = $mPlayState")
            updateMetaIcon()
        } }
    }
}
