/*
 * Hosts one device card. showCard stores the device and card id, picks a BaseStrategy by device
 * type, registers it with cardManager and arms a 3 or 5 second timeout. If bindCardView has not
 * delivered a view when that timeout fires, the card shows a not-found tip and the device is
 * removed from DeviceStore. cardConfig, mileRioManager and cardManager are built lazily from the
 * injected plugins, and onCreate builds them after super.onCreate. shouldShowLoading asks the
 * type's strategy whether the device is already present, and the blur set on the root view is
 * cleared when the card is created.
 */
package com.miui.circulate.world

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.drariro.cardframelibrary.common.ProcessUtils
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.headset.HeadsetDeviceInfo
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.device.api.DeviceStore
import com.miui.circulate.device.service.R as DeviceServiceR
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.cardservice.AudioGroupStrategy
import com.miui.circulate.world.cardservice.BaseStrategy
import com.miui.circulate.world.cardservice.CardDeviceManager
import com.miui.circulate.world.cardservice.CardHost
import com.miui.circulate.world.cardservice.CarStrategy
import com.miui.circulate.world.cardservice.DeviceStrategy
import com.miui.circulate.world.cardservice.NearbyDeviceStrategy
import com.miui.circulate.world.cardservice.TvNearbyStrategy
import com.miui.circulate.world.cardservice.VirtualComposeStrategy
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.utils.BlurUtils
import dagger.hilt.android.AndroidEntryPoint
import session.DeviceLevelUtil
import ring.RingFindTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import circulate.logutil.CirculateLog
import quasanix.api.AppSynergyService
import quasanix.api.DeviceSynergyService
import quasanix.api.MileRioService
import quasanix.api.SynergyLifecycle
import quasanix.api.SynergyManager
import plugin.PluginLifecycle
import app.service.CirculateSession

/**
 * Card host service. It is its own LifecycleOwner so that mileRioManager, added as an observer,
 * follows the service's create and destroy.
 */
@AndroidEntryPoint
class MLCardViewHostService :
    Hilt_MLCardViewHostService(),
    LifecycleOwner,
    CardHost {
    /**
     * Built on first read because it reads the lateinit injected plugins: building it during
     * construction, before injection has run, would throw UninitializedPropertyAccessException.
     */
    private val cardConfig by lazy {
        CirculateStateHolder().also { config ->
            config.deviceManager = synergyControllerPlugin
            config.sessionManager = deviceProfilePlugin
        }
    }
    /**
     * Set only by showCard; dismissRunnable, getDeviceInfo and getTargetDeviceId throw if they run
     * before the first showCard.
     */
    private lateinit var mDeviceInfo: DeviceInfo
    /**
     * Last seen Configuration.keyboard value, seeded in onCreate and compared in
     * onConfigurationChanged.
     */
    private var keyboardType = 0
    /**
     * Stays 0 until showCard stores the real id, and bindCardView and notifyDeviceState use
     * whatever id is stored.
     */
    private var cardId: Int = 0
    /**
     * Strategy for the current card, replaced by each showCard and released and nulled in
     * onDestroy.
     */
    private var cardController: BaseStrategy? = null

    /**
     * Timeout action posted by showCard and cancelled by bindCardView, a new showCard or
     * onDestroy, so it only fires when no view arrived in time.
     */
    private val dismissRunnable by lazy {
        Runnable {
            CirculateLog.logDebug("MLCardViewHostService", "${mDeviceInfo.deviceType} search time out!")
            // Camera devices get their own not-found text, and every other type shares the generic
            // one.
            val tips = if (mDeviceInfo.deviceType == "Camera") {
                context.getString(R.string.window_card_ml_find_null_camera)
            } else {
                context.getString(R.string.window_card_ml_find_null)
            }
            MLCardManagerHost.updateTips(cardId, tips)
            // The not-found device is deleted from DeviceStore by id through RingFindTask.execute,
            // after the tip has been updated.
            RingFindTask.execute {
                DeviceStore.removeDevice(context.contentResolver, mDeviceInfo.id)
            }
        }
    }

    @Inject
    lateinit var mPluginManager: PluginLifecycle

    @Inject
    lateinit var synergyControllerPlugin: SynergyManager

    @Inject
    lateinit var mileRioPlugin: MileRioService

    @Inject
    lateinit var deviceProfilePlugin: AppSynergyService

    private val mileRioManager by lazy {
        MileRioDeviceManager().also {
            it.mServiceManagerProvider = cardConfig
            // The exit callback is a no-op, so nothing happens here when mileRioManager invokes
            // it.
            it.exitCallback = {}
            // Gets the application context rather than the service, matching getContext.
            it.context = application
            it.mMileRioPlugin = mileRioPlugin
        }
    }

    /**
     * Lazy for the same reason as cardConfig. Building it also builds cardConfig and
     * mileRioManager.
     */
    private val cardManager by lazy {
        CardDeviceManager(
            cardConfig,
            mileRioManager,
            mHeadsetContentPlugin,
            mSelmeLinPlugin,
            this
        )
    }

    @Inject
    lateinit var mHeadsetContentPlugin: DeviceSynergyService

    @Inject
    lateinit var mSelmeLinPlugin: SynergyLifecycle

    /**
     * Lazy so the registry is created with this owner only when first used, and onCreate is the
     * first to use it.
     */
    private val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }
    private var blurView: View? = null

    /**
     * Clears the blur added in onRootViewCreated. blurView is nulled so a later call does not
     * clear it twice.
     */
    override fun createCard(cardId: Int, duration: Long, isNeedExitApp: Boolean) {
        // 清除卡片视图创建时添加的模糊
        blurView?.let {
            BlurUtils.clearViewBlurAnimated(it, null)
            blurView = null
        }
        return super.createCard(cardId, duration, isNeedExitApp)
    }

    override fun createDefaultIcon(deviceType: String): DeviceIcon {
        // Unknown types fall back to the speaker icon, the same one as "Sound"; for example "Car"
        // gets circulate_device_speaker.
        val id = when (deviceType) {
            "TV" -> DeviceServiceR.drawable.circulate_device_television
            "Sound" -> DeviceServiceR.drawable.circulate_device_speaker
            "AndroidPad" -> DeviceServiceR.drawable.circulate_device_ipad
            "Windows" -> DeviceServiceR.drawable.circulate_device_notebook
            "bluetooth" -> DeviceServiceR.drawable.circulate_device_bluetooth
            "AndroidPhone" -> DeviceServiceR.drawable.circulate_device_phone
            "ScreenSound" -> DeviceServiceR.drawable.circulate_device_speaker_withscreen
            "CameraGlasses" -> DeviceServiceR.drawable.circulate_device_camera_glasses_small
            "audio_stereo" -> DeviceServiceR.drawable.circulate_device_audio_group
            else -> DeviceServiceR.drawable.circulate_device_speaker
        }
        // Builds the icon from this package's name and the chosen drawable id.
        return DeviceIcon.fromResource(context.packageName, id)
    }

    override fun resolveTitle(deviceInfo: DeviceInfo): String {
        // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty title from the
        // device is used as is.
        return if (!TextUtils.isEmpty(deviceInfo.title)) {
            deviceInfo.title.toString()
        } else {
            // With no title, the type picks a localized loading title; "headset" and
            // "third_headset" share one string, and an unknown type returns the raw type text, so
            // "Car" gives "Car".
            when (deviceInfo.deviceType) {
                "Sound" ->
                    getString(R.string.circulate_card_loading_title_sound)
                "ScreenSound" ->
                    getString(R.string.circulate_card_loading_title_screen_sound)
                "TV" ->
                    getString(R.string.circulate_device_type_name_tv)
                "band" ->
                    getString(R.string.circulate_card_loading_title_band)
                "bluetooth" ->
                    getString(R.string.circulate_card_loading_title_bluetooth)
                "headset" ->
                    getString(R.string.circulate_card_loading_title_headset)
                "third_headset" ->
                    getString(R.string.circulate_card_loading_title_headset)
                "AndroidPad" ->
                    getString(R.string.circulate_device_type_name_pad)
                "Windows" ->
                    getString(R.string.circulate_device_type_name_pc)
                "CameraGlasses" ->
                    getString(R.string.circulate_card_loading_title_camera_glasses)
                "AndroidPhone" ->
                    getString(R.string.circulate_device_type_name_phone)
                "watch" ->
                    getString(R.string.circulate_card_loading_title_watch)
                "audio_group" -> getString(R.string.melmeza_detail_title_text)
                "audio_stereo" -> getString(R.string.circulate_card_loading_title_audio_stereo)
                else -> deviceInfo.deviceType
            }
        }
    }

    override fun onRootViewCreated(rootView: View) {
        // Remembered so createCard can clear this blur later.
        this.blurView = rootView
        BlurUtils.blurViewAnimated(rootView, null)
    }

    override fun shouldShowLoading(deviceInfo: DeviceInfo): Boolean {
        // For velvavio devices, loading shows only while the smart-home app is not in the foreground.
        if (deviceInfo.category == "velvavio") {
            return !ProcessUtils.isAppRunningForeground(
                this,
                "com.xiaomi.smarthome"
            )
        }
        // Returns true when the loading page should show: compose types never show it, and other
        // types show it unless their strategy finds the device already present.
        return when (deviceInfo.deviceType) {
            "compose_sound",
            "compose_tv" -> false
            else -> {
                // With no matching CirculateDeviceInfo from cardManager, the device is treated as
                // absent and loading shows.
                val circulateDeviceInfo = cardManager.findDeviceInfo(deviceInfo) ?: return true
                val id = deviceInfo.id
                val ret = when (deviceInfo.deviceType) {
                    "audio_group" ->
                        AudioGroupStrategy.hasMatchingService(circulateDeviceInfo)
                    "third_headset" ->
                        NearbyDeviceStrategy.isSameDevice(id, circulateDeviceInfo)
                    "Car" ->
                        CarStrategy.isTargetDevice(id, circulateDeviceInfo)
                    "headset" ->
                        hasConnectedHeadset(id, circulateDeviceInfo)
                    "TV" -> {
                        TvNearbyStrategy.matches(deviceInfo, circulateDeviceInfo)
                    }
                    else -> DeviceStrategy.isTargetDevice(id, circulateDeviceInfo)
                }
                CirculateLog.logDebug(
                    "MLCardViewHostService", "preCheckNeedShowLoadingPage, deviceType" +
                        deviceInfo.deviceType + ", valid:" + ret + ", " +
                        "deviceId:" + CirculateLog.sanitize(deviceInfo.id)
                )
                // Inverted because ret means the device was found; for example a "Car" for which
                // CarStrategy.isTargetDevice is true returns false, so no loading.
                !ret
            }
        }
    }

    /**
     * Returns true if any service of circulateDeviceInfo matches the target id, has a different id
     * from circulateDeviceInfo itself, has connectState 2 and gets non-null info from the headset
     * controller.
     */
    private fun hasConnectedHeadset(targetDeviceId: String, circulateDeviceInfo: CirculateDeviceInfo): Boolean {
        var connected = false
        for (serviceInfo in circulateDeviceInfo.circulateServices) {
            // The loop does not stop at the first match, so every service is checked, and
            // connected only ever goes from false to true.
            if (TextUtils.equals(serviceInfo.deviceId, targetDeviceId) &&
                !TextUtils.equals(
                    serviceInfo.deviceId,
                    circulateDeviceInfo.id
                ) &&
                serviceInfo.connectState == 2 &&
                serviceInfo.deviceId == targetDeviceId
            ) {
                // 393216 为耳机服务的控制器类型
                val headsetDeviceInfo: HeadsetDeviceInfo? =
                    (deviceCardState?.client?.getServiceController(393216) as HeadsetServiceController?)
                        ?.getDeviceInfo(serviceInfo)
                // When deviceCardState or its client is null, the safe calls give null and this
                // service does not count as connected.
                if (headsetDeviceInfo != null) {
                    connected = true
                }
            }
        }
        return connected
    }

    override fun getDeviceInfo(): DeviceInfo = this.mDeviceInfo

    /**
     * Returns the application context, not the service, so callers get a context that is not tied
     * to this service's lifetime.
     */
    override fun getContext(): Context = application

    override fun getBaseManager(): CirculateStateHolder = cardConfig

    override fun getSessionId(): String = specifyPanelProtected

    override fun getTargetDeviceId(): String = mDeviceInfo.id

    override fun getDeviceType(): String? = mDeviceInfo.mac

    override fun bindCardView(view: View) {
        // A view has arrived, so the pending not-found timeout is cancelled before the view is
        // shown.
        getServiceHandler().removeCallbacks(dismissRunnable)
        // Uses the cardId stored by the last showCard.
        updateView(cardId, view)
    }

    override fun notifyDeviceState(hideAnimDuration: Long, isNeedExitApp: Boolean) {
        // Hides the card with the stored cardId, passing the animation duration and exit flag
        // through.
        hideCard(cardId, hideAnimDuration, isNeedExitApp)
    }

    override fun getMileRioDeviceManager(): MileRioDeviceManager = mileRioManager

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Forwards the change to the strategy only when the keyboard value equals the last one
        // recorded. A change that alters the keyboard value is not forwarded but is recorded, so
        // the next change compares against the new value.
        if (keyboardType == newConfig.keyboard) {
            cardController?.onConfigurationChanged(newConfig)
        }
        keyboardType = newConfig.keyboard
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onCreate() {
        super.onCreate()
        // The first read of cardManager, made after super.onCreate has injected the plugins, also
        // builds cardConfig and mileRioManager.
        cardManager.onPause()
        mPluginManager.bind(TAG)
        // The observer is added before the state is raised, so mileRioManager receives the events
        // that follow.
        lifecycleRegistry.addObserver(mileRioManager)
        // Jumping from INITIALIZED to RESUMED dispatches ON_CREATE, ON_START and ON_RESUME to
        // mileRioManager in order.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // Sets the baseline that onConfigurationChanged compares against.
        keyboardType = resources.configuration.keyboard
    }

    /**
     * hasConnectedHeadset reads this through deviceCardState to reach the client's service
     * controller.
     */
    override fun getDeviceCardState(): CirculateSession? = cardManager.serviceManager

    override fun onDestroy() {
        super.onDestroy()
        CirculateLog.logDebug(TAG, "onDestroy ${this.hashCode()}")
        cardManager.unregister()
        mPluginManager.unbind(TAG)
        // DESTROYED is set before the observer is removed, so mileRioManager still receives
        // ON_PAUSE, ON_STOP and ON_DESTROY.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        lifecycleRegistry.removeObserver(mileRioManager)
        // Cancels any pending timeout so it cannot run against this destroyed service.
        getServiceHandler().removeCallbacks(dismissRunnable)
        cardController?.onRelease()
        cardController = null
        blurView = null
    }

    override fun getBackPressCallback(): () -> Unit {
        // The lambda reads cardController when it runs, not when it is created, so after onDestroy
        // nulls it a back press does nothing.
        return {
            cardController?.onPause()
        }
    }

    override fun showCard(deviceInfo: DeviceInfo, cardId: Int) {
        this.cardId = cardId
        this.mDeviceInfo = deviceInfo
        CirculateLog.logDebug(TAG, "onCreateViewByDeviceInfo, id = " + CirculateLog.sanitize(mDeviceInfo.id) + ", deviceType = " + mDeviceInfo.deviceType)
        // "headset" comes from createCardService and the two glasses types from getCardService on
        // mHeadsetContentPlugin, both compose types share VirtualComposeStrategy, and any unlisted
        // type uses DeviceStrategy.
        cardController = when (deviceInfo.deviceType) {
            "third_headset" -> NearbyDeviceStrategy(this)
            "TV" -> TvNearbyStrategy(this)
            "Car" -> CarStrategy(this)
            "audio_group" -> AudioGroupStrategy(this)
            "headset" -> mHeadsetContentPlugin.createCardService(this)
            "CameraGlasses",
            "AudioGlasses",
            -> mHeadsetContentPlugin.getCardService(this)
            "compose_sound" -> VirtualComposeStrategy(this)
            "compose_tv" -> VirtualComposeStrategy(this)
            else -> DeviceStrategy(this)
        }
        cardManager.register(cardController!!)
        // Any earlier timeout is removed before the new one is posted, so at most one is pending
        // for the latest card.
        getServiceHandler().removeCallbacks(dismissRunnable)
        // SmartHubLite devices wait 5 seconds and others 3, which toMillis turns into 5000 or 3000
        // ms.
        val time = if (DeviceLevelUtil.isSmartHubLite()) 5L else 3L
        getServiceHandler().postDelayed(
            dismissRunnable,
            TimeUnit.SECONDS.toMillis(
                time
            )
        )
    }

    companion object {
        private const val TAG = "MLCardViewHostService"
    }
}
