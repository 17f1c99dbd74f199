/*
 * Shows a scrollable list of nearby sound or TV devices inside a card panel and keeps it in step
 * with a CirculateSession. onFinishInflate must run first because it sizes the views and creates
 * the adapter. setDeviceData then stores the card's device and title, subscribes messageCallback
 * to the session, picks the view type and fills the adapter with a sorted first list. After that,
 * found and lost messages add or remove single rows. persistDeviceIds stops a device from being
 * listed twice, and mGroupDevice gathers devices whose service under key 65536 reports
 * connectState 2; those are kept out of the list once more than one has gathered.
 */
package com.miui.circulate.world.sticker

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.ui.devicelist.DeviceGroup
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper
import kotlin.jvm.JvmOverloads
import circulate.logutil.CirculateLog
import circulate.panel.DeviceCard
import app.circulate.model.DeviceServicePair
import app.service.CirculateSession
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6

/**
 * Serves as both the DeviceCard and its own view; the deviceInfo it reports is always null, even
 * though mDeviceInfo is set.
 */
class ComposeDeviceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    LifecycleOwner, DeviceCard {
    companion object {
        private const val TAG = "ComposeDeviceListView"
    }

    /**
     * Lazy lookups resolve the children only after inflation; initView, called from
     * onFinishInflate, is the first code to touch them.
     */
    private val mRootView: ViewGroup by lazy { findViewById<ViewGroup>(R.id.list_view) }
    private val mRecyclerView: ComposeRecycleView by lazy { findViewById<ComposeRecycleView>(R.id.compose_device_list) }
    private val mTopView: View by lazy { findViewById<View>(R.id.compose_top_view) }
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Assigned in initView, so setDeviceData, destroy or reportPageShow called before
     * onFinishInflate would throw UninitializedPropertyAccessException.
     */
    private lateinit var composeDeviceAdapter: ComposeDeviceAdapter
    lateinit var mDeviceInfo: CirculateDeviceInfo
    lateinit var mTitle: String
    lateinit var mSubTitle: String
    private var isLandscape: Boolean = false
    /**
     * Holds the default until updateViewType runs; it decides which devicesType values
     * isShowDevice accepts and which services splitDevicesByState checks.
     */
    private var viewType: String = "sound_view"
    /**
     * Persist ids of devices already handed to the adapter, checked by isNewDevice; an id is
     * removed on loss only when the device has no services left.
     */
    private val persistDeviceIds = ArrayList<String>()
    private val mGroupDevice = DeviceGroup()

    /**
     * mainCardView: composeListView的容器
     */
    private var mainCardView: MainCardView? = null

    /**
     * serviceProvider：业务模块数据
     */
    var mServiceProvider: CirculateStateHolder? = null

    /**
     * deviceManager：自由流转模块数据
     */
    private var deviceManager: CirculateSession? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        CirculateLog.logDebug(TAG, "onFinishInflate")
        initView()
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun destroy() {
        CirculateLog.logDebug(TAG, "destroy")
        // Runs before the adapter is cleared, so the reported sum_device_number counts the rows
        // still shown.
        reportPageShow()
        deviceManager?.removeHandler(messageCallback)
        // Unbinds each attached holder before the adapter drops its data; childCount covers only
        // views currently attached to the RecyclerView.
        clearItemViewData()
        composeDeviceAdapter.clear()
    }

    override val view: View get() = this

    override val deviceInfo: CirculateDeviceInfo? get() = null

    override val title: String get() = mTitle

    fun getSubTitle(): String = mSubTitle

    override val panelPortHeight: Int get() = WindowManager.LayoutParams.WRAP_CONTENT

    override val panelLandWidth: Int get() = WindowManager.LayoutParams.MATCH_PARENT

    override fun setMainCardView(mainCardView: MainCardView) {
        this.mainCardView = mainCardView
    }

    override fun updateSize(collapsedStateTopY: Int, expandStateTopY: Int, expand: Boolean) {}

    private fun clearItemViewData() {
        CirculateLog.logDebug(TAG, "clearItemViewData")
        val itemViewCount = mRecyclerView.childCount
        for (i in 0 until itemViewCount) {
            val holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i))
            if (holder is DeviceViewHolder) {
                holder.unbind()
            }
        }
    }

    /**
     * 首次进入组件设片信息并展示
     */
    override fun setDeviceData(
        deviceInfo: CirculateDeviceInfo,
        title: String,
        subTitle: String,
        isLandscape: Boolean,
        serviceProvider: CirculateStateHolder?,
        mileRioDeviceManager: MileRioDeviceManager?
    ) {
        CirculateLog.logDebug(TAG, "bindDeviceInfo")
        mDeviceInfo = deviceInfo
        mTitle = title
        mSubTitle = subTitle
        mServiceProvider = serviceProvider
        // If serviceProvider or its LiveData value is null, deviceManager stays null, the first
        // list comes out empty and no session messages arrive.
        deviceManager =
            serviceProvider?.getConnectedDeviceLiveData()?.value as CirculateSession?
        mainCardView?.let {
            // Reaches the adapter only if setMainCardView was called before this method.
            composeDeviceAdapter.setMainCardView(it)
        }
        mServiceProvider?.let {
            composeDeviceAdapter.setServiceProvider(it)
        }
        deviceManager?.addHandler(messageCallback)
        this.isLandscape = isLandscape
        // Must come before updateDeviceList, because isShowDevice and splitDevicesByState both
        // read viewType.
        updateViewType()
        updateDeviceList()
    }

    private fun isNewDevice(deviceInfo: CirculateDeviceInfo): Boolean {
        // Compares persist ids rather than object identity, so a new CirculateDeviceInfo instance
        // for a device already listed still counts as known.
        return !persistDeviceIds.contains(DeviceIdHelper.getPersistDeviceId(deviceInfo))
    }

    /**
     * 获取可用的设片信息list，该list资源将用以刷新ListView的UI部分展示
     * 满足需求：
     * （一）该设片满足展示条件
     * （二）设片为新设片，未被添加过
     */
    private fun getAvailableDevice(): MutableList<CirculateDeviceInfo> {
        CirculateLog.logDebug(TAG, "updataGroupDeviceList")
        val groupContentList = mutableListOf<CirculateDeviceInfo>()
        // A null session or client gives an empty list, so nothing is shown.
        val currentDeviceList = deviceManager?.getClient()?.getDevices() as List<CirculateDeviceInfo>? ?: emptyList()
        for (deviceInfo in currentDeviceList) {
            // 更新组合组件状态
            if (deviceInfo.find(65536)?.connectState == 2) {
                mGroupDevice.addDevice(deviceInfo)
            }
            // 判断是否可显示
            if (isShowDevice(deviceInfo) && isNewDevice(deviceInfo)) {
                groupContentList.add(deviceInfo)
                // Recording the id here makes a later service-found message for the same device a
                // no-op.
                persistDeviceIds.add(DeviceIdHelper.getPersistDeviceId(deviceInfo))
            }
        }
        return groupContentList
    }

    /**
     * 获取rootView高度
     */
    private fun getRootViewHeight(): Int {
        val metrics = DisplayMetrics()
        context.getSystemService(WindowManager::class.java).defaultDisplay.getRealMetrics(metrics)
        // For example, a display 2400 px tall gives 2064 here and 336 from getTopViewHeight, so
        // the two parts together fill the screen height.
        return (metrics.heightPixels * 0.86).toInt()
    }

    /**
     * 获取外露部分（mTopView）高度
     */
    private fun getTopViewHeight(): Int {
        val metrics = DisplayMetrics()
        context.getSystemService(WindowManager::class.java).defaultDisplay.getRealMetrics(metrics)
        return (metrics.heightPixels * 0.14).toInt()
    }

    private fun handleServiceFound(serviceInfo: DeviceServicePair) {
        CirculateLog.logDebug(
            TAG, "handleServiceFound: deviceName: ${serviceInfo.deviceInfo.devicesName}"
        )
        val deviceInfo = serviceInfo.deviceInfo
        // Found messages for devices already listed are dropped.
        if (isNewDevice(deviceInfo)) {
            addDeviceToList(deviceInfo)
        }
    }

    private fun handleServiceUpdate(serviceInfo: DeviceServicePair) {
        CirculateLog.logDebug(TAG, "handleServiceUpdate")
    }

    private fun handleServiceLost(serviceInfo: DeviceServicePair) {
        CirculateLog.logDebug(TAG, "handleServiceLost: deviceName: ${serviceInfo.deviceInfo.devicesName}")
        // A device that still has other services keeps its row; only losing its last service
        // removes it and forgets its id.
        if (serviceInfo.deviceInfo.circulateServices.isEmpty()) {
            composeDeviceAdapter.onDeviceOffline(serviceInfo.deviceInfo)
            persistDeviceIds.remove(DeviceIdHelper.getPersistDeviceId(serviceInfo.deviceInfo))
        }
    }

    /**
     * 初始化ListView视图
     */
    private fun initView() {
        CirculateLog.logDebug(TAG, "initView")
        mRootView.layoutParams.height = getRootViewHeight()
        mTopView.layoutParams.height = getTopViewHeight()
        // The bottom padding matches the exposed top height; the listener below dismisses the card
        // when that padding area is clicked.
        mRecyclerView.setPadding(
            mRecyclerView.paddingLeft,
            mRecyclerView.paddingTop,
            mRecyclerView.paddingRight,
            getTopViewHeight()
        )
        // 收起ListView
        mRecyclerView.setOnPaddingBottomClickListener {
            CirculateLog.logDebug(TAG, "close view")
            mainCardView?.dismiss()
        }
        composeDeviceAdapter = ComposeDeviceAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val decoration = SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.recycleview_item_height))
        mRecyclerView.addItemDecoration(decoration)
        mRecyclerView.setAdapter(composeDeviceAdapter)
        // Turning off the item animator means rows added or removed by session messages change
        // without animation.
        mRecyclerView.itemAnimator = null
    }

    /**
     * 非 nearby 设备一律过滤
     */
    private fun isFilteredDevice(deviceInfo: CirculateDeviceInfo): Boolean {
        // Any category other than "nearby" is filtered, so only nearby devices can be shown.
        if (!("nearby" == deviceInfo.deviceCategory)) {
            return true
        }
        // 查出指定类型设备的蓝牙 mac 地址
        val spaceSoundBtMacs = mutableListOf<String>()
        (deviceManager?.getClient()?.getDevicesOfType(524288) as List<CirculateDeviceInfo>?)
            ?.forEach {
                val btMac = it.deviceProperties.getString("bluetooth_mac", null)
                    ?.lowercase()
                if (btMac != null) {
                    spaceSoundBtMacs.add(btMac)
                }
            }

        // 对 nearBy 中的 sound 进行过滤
        if (listOf("Sound", "ScreenSound").contains(deviceInfo.devicesType)) {
            val soundBtMac = deviceInfo.deviceProperties.getString("bluetooth_mac", "").lowercase()
            return spaceSoundBtMacs.contains(soundBtMac)
        }
        return false
    }


    /**
     * 判断设片是否要展示
     */
    private fun isShowDevice(deviceInfo: CirculateDeviceInfo): Boolean {
        if (isFilteredDevice(deviceInfo)) {
            CirculateLog.logDebug(TAG, "isShowDevice: filter device")
            return false
        }
        // With "sound_view" only Sound and ScreenSound pass; with "tv_view" only TV passes.
        if (viewType == "sound_view") {
            return listOf("Sound", "ScreenSound").contains(deviceInfo.devicesType)
        }
        if (viewType == "tv_view") {
            return "TV" == deviceInfo.devicesType
        }
        // updateViewType assigns only the two values above, so this return is a fallback.
        return false
    }

    /**
     * 添加设备到ListView并展示
     */
    private fun addDeviceToList(deviceInfo: CirculateDeviceInfo) {
        // Example trace: the first connected group device brings the count to 1 and is added as
        // usual. The second brings it to 2: every displayable group member is deleted from the
        // adapter and this one is not added. From the third on, the device is simply not added.
        var availableAdd = true
        deviceInfo.find(65536)?.let {
            if (it.connectState == 2) {
                mGroupDevice.addDevice(deviceInfo)
                if (mGroupDevice.getDeviceCount() > 2) {
                    availableAdd = false
                } else if (mGroupDevice.getDeviceCount() > 1) {
                    // 从列表中移除组合组件内可展示的设备
                    val deviceList = mGroupDevice.devices
                    val removeVmList = ArrayList<CirculateDeviceInfo>()
                    deviceList.forEach {
                        if (isShowDevice(it)) {
                            removeVmList.add(it)
                        }
                    }
                    removeVmList.forEach {
                        composeDeviceAdapter.onDeviceDeleted(it)
                    }
                    availableAdd = false
                }
            }
        }
        if (isShowDevice(deviceInfo) && availableAdd) {
            // The id is recorded before the adapter is notified, so repeated found messages cannot
            // add the row again.
            persistDeviceIds.add(DeviceIdHelper.getPersistDeviceId(deviceInfo))
            composeDeviceAdapter.onDeviceOnline(deviceInfo)
        }
    }

    private fun updateViewType() {
        // Any devicesType other than "composeSound" selects the TV list.
        viewType = if (mDeviceInfo.devicesType == "composeSound") "sound_view" else "tv_view"
    }

    private fun reportPageShow() {
        val eventInfo = HashMap<String, Any>()
        eventInfo["page"] = "device_group"
        mDeviceInfo?.let {
            eventInfo["device"] = getDeviceType6(it)
        }
        // Reads the adapter's count at the time of the call; destroy calls this before clearing.
        eventInfo["sum_device_number"] = composeDeviceAdapter.deviceCount
        CirculateEventTracker.trackEvent(
            "page_show",
            eventInfo, true
        )
    }

    /**
     * Sorts into three buckets while keeping input order within each. In the sound view, [A other,
     * B connected under 65536, C casting] becomes [B, C, A]. In the TV view, service 262144
     * decides the first bucket and 65536 the middle one.
     */
    private fun splitDevicesByState(
        deviceList: List<CirculateDeviceInfo>
    ): List<CirculateDeviceInfo> {
        val connectedDevices = mutableListOf<CirculateDeviceInfo>()
        val castingList = mutableListOf<CirculateDeviceInfo>()
        val offlineList = mutableListOf<CirculateDeviceInfo>()

        deviceList.forEach {
            if (viewType == "sound_view") {
                if (it.find(
                        65536
                    )?.isConnected() == true
                ) {
                    connectedDevices.add(it)
                } else if (MPACirculateDetailViewModel.isCasting(it)) {
                    castingList.add(it)
                } else {
                    offlineList.add(it)
                }
            } else {
                if (it.find(
                        262144
                    )?.isConnected() == true
                ) {
                    connectedDevices.add(it)
                } else if (it.find(
                        65536
                    )?.isConnected() == true
                ) {
                    castingList.add(it)
                } else {
                    offlineList.add(it)
                }
            }
        }
        return connectedDevices + castingList + offlineList
    }

    private fun updateDeviceList() {
        val deviceList = getAvailableDevice()
        // Once two or more devices have gathered in the group, they are removed here; their ids
        // stay in persistDeviceIds, so found messages will not add them back.
        if (mGroupDevice.getDeviceCount() > 1) {
            val removeList = mutableListOf<CirculateDeviceInfo>()
            removeList.addAll(mGroupDevice.devices)
            // removeAll matches by CirculateDeviceInfo equality, not by persist id.
            deviceList.removeAll(removeList)
        }
        CirculateLog.logDebug(TAG, "updataDeviceList" + deviceList.size)
        composeDeviceAdapter.updateDeviceList(splitDevicesByState(deviceList))
    }

    // 处理CirculateSession回调
    private val messageCallback = Handler.Callback { msg ->
        when (msg.what) {
            // Each handled code casts msg.obj to DeviceServicePair, so any other payload type
            // throws ClassCastException.
            1003 -> handleServiceFound(msg.obj as DeviceServicePair)
            1004 -> handleServiceLost(msg.obj as DeviceServicePair)
            1005 -> {
                handleServiceUpdate(msg.obj as DeviceServicePair)
            }
            else -> return@Callback false
        }
        true
    }

}
