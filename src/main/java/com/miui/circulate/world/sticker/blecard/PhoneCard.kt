/*
 * Specializes the BLE device card for a nearby phone. initPhoneFlag reads call, camera, cellular,
 * mirror and app-continuity state from mProvider.deviceManager into inherited fields, and
 * initPhoneView then renders the ringing, desktop, camera and cellular rows from those fields, so
 * the flag pass must run first for the rows to be current. Row updates post handler messages 2, 6
 * and 7 to mHandler and attach click handlers. Those handlers call deviceManager, change local
 * status fields and record the click text through trackClick. The show and hide overrides keep
 * cardH in step with the rows they animate in or out.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Toast
import com.drariro.cardframelibrary.common.CardToast
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.world.R
import com.miui.circulate.world.sticker.ui.SynergyView
import com.miui.circulate.world.utils.DeviceTypeUtils
import session.MiuiBuildUtil
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import app.state.ErrorToastMapper
import app.executors.ViewState
import app.tracking.CirculateEventTracker

/**
 * The JvmOverloads constructor lets the view be inflated from layout XML with one, two or three
 * arguments, with attrs and defStyleAttr defaulting to null and 0.
 */
class PhoneCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BleView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "PhoneCard"
    }

    /**
     * The view argument is not used; the action depends only on cellularCode, which
     * onCellularClick reads.
     */
    private fun handleCellularClick(view: View) {
        onCellularClick()
    }

    override fun initPhoneFlag() {
        super.initPhoneFlag()
        // resetSynergy runs before every read below, so each flag reflects the manager after that
        // reset.
        mProvider.deviceManager.resetSynergy()
        mDhId = mProvider.deviceManager.getDeviceName(mInfo)
        cameraStatus = mProvider.deviceManager.isCameraSynergyDevice(mInfo.id)
        CirculateLog.logDebug(TAG, "cameraStatus:$cameraStatus")
        // Local camera support is inferred from getDeviceName returning non-null for mInfo, so
        // updateUseCamera does nothing when the name is null.
        isLocalSupCam = mDhId != null
        // Only status 2 counts as remote support, while updateUseCamera styles statuses 0, 1 and
        // 3.
        isRemoteSupCam = cameraStatus == 2
        CirculateLog.logDebug(TAG, "isLocalSupCam:$isLocalSupCam,isRemoteSupCam:$isRemoteSupCam")
        mIsMirrorDesktopOpen = mProvider.deviceManager.isInitialized
        isMirrorSink = mProvider.deviceManager.checkPermission(mInfo.id)
        mIsMirrorRemoteDesktopOpen =
            mProvider.deviceManager.isSynergyEnabled(mInfo.id)
        cameraUsed = mProvider.deviceManager.isServiceReady
        isCellular = mProvider.deviceManager.isCellularSynergy(mInfo.id)
        cellularCode = mProvider.deviceManager.getConnectState(mInfo.id)
        CirculateLog.logDebug(
            TAG,
            "mIsMirrorDesktopOpen:${mIsMirrorDesktopOpen},mIsMirrorRemoteDesktopOpen:${mIsMirrorRemoteDesktopOpen},isMirrorSink:${isMirrorSink}," +
                    " cameraUsed:${cameraUsed}, isCellular:${isCellular},cellularCode:${cellularCode}"
        )

        isAnswering = mProvider.deviceManager.isTelephoneSynergy(mInfo.id)
        isTakingPhoto = mProvider.deviceManager.isTakingPhoto(mInfo.id)
        isSecondary = mProvider.deviceManager.isAppContinuitySynergy(mInfo.id)
        // A null synergy state is stored as an empty string, so secondaryName is never null.
        secondaryName = mProvider.deviceManager.getSynergyState(mInfo.id) ?: ""
        // A missing mirror_status key defaults to 1, which isMirrorDisabled treats as enabled
        // because only -4 and -5 disable mirroring.
        mirrorStatus = mInfo.deviceProperties.getInt(
            "mirror_status",
            1
        )
        isShowingMirror = mProvider.deviceManager.isDesktopSynergy(mInfo.id)
        CirculateLog.logDebug(
            TAG, "isAnswering:${isAnswering}, isTakingPhoto:${isTakingPhoto}," +
                    " isSecondary:${isSecondary}, secondaryName:$secondaryName," +
                    "isShowingMirror:${isShowingMirror},mirrorStatus:$mirrorStatus"
        )
    }

    /**
     * Every action row gets the same touch style: the scale stays 1.0 on press and release, so the
     * row does not resize, and only the tint changes on touch.
     */
    override fun initPhoneStyle() {
        super.initPhoneStyle()
        val singleRingingView = mRingView
        Folme.useAt(singleRingingView).touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(singleRingingView)

        val singleMirrorDesktopView = mUseHome
        Folme.useAt(singleMirrorDesktopView).touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(singleMirrorDesktopView)

        val singleCameraView = mUseCam
        Folme.useAt(singleCameraView).touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(singleCameraView)

        val singleInCameraView = mInUseCam
        Folme.useAt(singleInCameraView).touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(singleInCameraView)

        val singleCellularView = mUseCellular
        // The cellular row's first tint argument is 0.1 instead of the 0.08 used by the other
        // rows.
        Folme.useAt(singleCellularView).touch()
            .setScale(1.0f, ITouchStyle.TouchType.DOWN)
            .setScale(1.0f, ITouchStyle.TouchType.UP)
            .setTint(0.1f, 1f, 1f, 1f)
            .handleTouchOf(singleCellularView)
    }

    /**
     * The state row is shown only while isAnswering is true; otherwise it is GONE, so it takes no
     * layout space.
     */
    override fun initPhoneView() {
        super.initPhoneView()
        mDeviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_phone)
        mDeviceName.text = mSubTitle
        if (isAnswering) {
            mStateRoot.visibility = View.VISIBLE
            mStateIcon.setImageResource(R.drawable.circulate_device_telephone_icon)
            mStateTv.setText(R.string.answering_tel1)
        } else {
            mStateRoot.visibility = View.GONE
        }
        // Each update reads only the flags stored by the last initPhoneFlag pass, not fresh
        // manager state.
        updateRingingView()
        updateUseHome()
        updateUseCamera()
        updateUseCellular()
    }

    /**
     * Exactly two status values block mirroring. onMirrorDesktopClick then shows the toast that
     * ErrorToastMapper maps for that status instead of acting.
     */
    override fun isMirrorDisabled(): Boolean {
        return mirrorStatus == -4
                || mirrorStatus == -5
    }

    /**
     * mState 1 gives the ringing row its SUCCESS look, the second icon and the stop title. Any
     * other value, 0 included, gives the idle look. ringingPicList needs at least two entries.
     */
    private fun updateRingingView() {
        val singleMirrorDesktopView = mRingView
        if (mState == 1) {
            singleMirrorDesktopView.setState(ViewState.SUCCESS)
            singleMirrorDesktopView.setIcon(ringingPicList[1])
            singleMirrorDesktopView.setTitle(R.string.circulate_milerio_title_stop)
        } else {
            singleMirrorDesktopView.setState(ViewState.NORMAL)
            singleMirrorDesktopView.setIcon(ringingPicList[0])
            singleMirrorDesktopView.setTitle(R.string.circulate_milerio_title)
        }
    }

    private fun updateUseCellular() {
        val singleMirrorDesktopView = mUseCellular
        // Code 1 shows idle with disconnectCellularTitle, and 2 shows LOADING without changing the
        // icon. Codes 3 and 4 show SUCCESS with cellularTitle, where 4 selects a Wi-Fi string.
        // Code 0 or any other value leaves the row's look as it was.
        when (cellularCode) {
            1 -> {
                singleMirrorDesktopView.setState(ViewState.NORMAL)
                singleMirrorDesktopView.setIcon(cellularPicList[0])
                singleMirrorDesktopView.setTitle(disconnectCellularTitle)
            }

            2 -> {
                singleMirrorDesktopView.setState(ViewState.LOADING)
                singleMirrorDesktopView.setTitle(cellularTitle)
            }

            3, 4 -> {
                singleMirrorDesktopView.setState(ViewState.SUCCESS)
                singleMirrorDesktopView.setIcon(cellularPicList[1])
                singleMirrorDesktopView.setTitle(cellularTitle)
            }
        }
        // Unlike the camera row, this listener is attached for every code; onCellularClick only
        // acts on codes 1, 3 and 4.
        singleMirrorDesktopView.setOnClickListener {
            handleCellularClick(it)
        }
        // Code 0 posts message 7 and codes 1 to 4 post message 6; any other code posts nothing.
        when (cellularCode) {
            0 -> mHandler.sendEmptyMessage(7)

            1, 2, 3, 4 -> mHandler.sendEmptyMessage(6)
        }
    }

    private fun onCellularClick() {
        when (cellularCode) {
            1 -> {
                CirculateLog.logDebug(TAG, "setCellularClick Connect Cellular click")
                // Taps are dropped while the row's progress indicator shows, so clearDevice is not
                // called again during that state.
                if (mUseCellular.isProgressShowing()) {
                    CirculateLog.logDebug(TAG, "setCellularClick isLoading")
                    return
                }
                mProvider.deviceManager.clearDevice(mInfo.id)
            }

            3, 4 -> {
                CirculateLog.logDebug(TAG, "setCellularClick Disconnect Cellular click")
                // Codes 3 and 4 share one branch, so the Wi-Fi variant behaves exactly like plain
                // cellular on click.
                mProvider.deviceManager.enableSynergy(mInfo.id)
            }

            else -> CirculateLog.logDebug(TAG, "cellularCode:$cellularCode")
        }
    }

    private fun updateUseCamera() {
        // Status 0 sets lastEventType to 0 and status 1 sets it to 2. Status 3 shows loading with
        // the idle title and leaves lastEventType unchanged.
        if (isLocalSupCam) {
            val singleMirrorDesktopView = mUseCam
            val status = cameraStatus
            when (status) {
                0 -> {
                    singleMirrorDesktopView.setState(ViewState.NORMAL)
                    singleMirrorDesktopView.setIcon(useCameraPicList[0])
                    singleMirrorDesktopView.setTitle(R.string.circulate_phone_card_use_camera)
                    lastEventType = 0
                }

                1 -> {
                    singleMirrorDesktopView.setState(ViewState.SUCCESS)
                    singleMirrorDesktopView.setIcon(useCameraPicList[1])
                    singleMirrorDesktopView.setTitle(R.string.circulate_phone_card_using_camera)
                    lastEventType = 2
                }

                3 -> {
                    singleMirrorDesktopView.setState(ViewState.LOADING)
                    singleMirrorDesktopView.setTitle(R.string.circulate_phone_card_use_camera)
                }
            }
            // Only the idle, connected and loading states react to clicks
            if (status == 0 || status == 1 || status == 3) {
                singleMirrorDesktopView.setOnClickListener {
                    onCameraClick(it)
                }
            }
            // While isLocalSupCam is true, message 2 is posted whenever the camera service is
            // ready, whatever the status.
            if (cameraUsed) {
                mHandler.sendEmptyMessage(2)
            }
        }
    }

    /**
     * cameraStatus is updated locally right away, so the next tap takes the opposite branch
     * without waiting for another initPhoneFlag pass.
     */
    private fun onCameraClick(view: View) {
        CirculateLog.logDebug(TAG, "Camera click,cameraStatus:$cameraStatus")
        HapticUtils.performHaptic(view)
        when (cameraStatus) {
            0 -> {
                mProvider.deviceManager?.updateDevice(mDhId, mInfo.id)
                clickContent = "\u4f7f\u7528\u624b\u673a\u76f8\u673a"
                cameraStatus = 1
                // Starting stores the current time in mConnectCameraDuration. Stopping does not
                // reset it, so it keeps the last start time.
                mConnectCameraDuration = System.currentTimeMillis()
                CirculateEventTracker.trackActionEvent {
                    withParams {
                        setTip("758.25.0.1.29409")
                        // The expose source depends on whether the card runs as a system window
                        // card; the device tag is pad on tablets and phone otherwise.
                        setExposeSource(if (MLCardManagerHost.isSystemWindowCard()) "\u8bbe\u5907\u4e2d\u5fc3" else "\u63a7\u5236\u4e2d\u5fc3\u8bbe\u5907")
                        setDevice(if (MiuiBuildUtil.isTablet) "pad" else "phone")
                    }
                }
            }

            1 -> {
                mProvider.deviceManager?.setDeviceAlias(mDhId, mInfo.id)
                clickContent = "\u7ed3\u675f\u6b63\u5728\u4f7f\u7528\u624b\u673a\u76f8\u673a"
                cameraStatus = 0
            }

            // Status 3 is handled exactly like status 1, so a tap while loading makes the same
            // call and records the same text as a tap while in use.
            3 -> {
                mProvider.deviceManager?.setDeviceAlias(mDhId, mInfo.id)
                clickContent = "\u7ed3\u675f\u6b63\u5728\u4f7f\u7528\u624b\u673a\u76f8\u673a"
                cameraStatus = 0
            }
        }
        // Runs for any status. An unhandled status reuses whatever clickContent the previous click
        // left.
        trackClick(clickContent)
    }


    private fun updateUseHome() {
        // initUseHomeView restyles the row before the listener is attached. The listener captures
        // the row so the toast can use its context.
        initUseHomeView()
        val singleMirrorDesktopView = mUseHome
        singleMirrorDesktopView.setOnClickListener {
            onMirrorDesktopClick(
                singleMirrorDesktopView, it
            )
        }
    }

    private fun onMirrorDesktopClick(desktopInfo: SynergyView, view: View) {
        CirculateLog.logDebug(TAG, "PhoneCard mUseHome click mirrorStatus:$mirrorStatus")
        HapticUtils.performHaptic(view)
        // The disabled check runs after the haptic. Haptic feedback still fires, but no manager
        // refresh or tracking happens.
        if (isMirrorDisabled()) {
            CardToast.showToast(
                desktopInfo.context,
                desktopInfo.context.getString(ErrorToastMapper.getToastResId(mirrorStatus)),
                Toast.LENGTH_SHORT
            )
            return
        }
        clickContent = if (isShowingMirror) {
            "\u5173\u95ed\u6b63\u5728\u4f7f\u7528\u624b\u673a\u684c\u9762"
        } else {
            "\u6253\u5f00\u624b\u673a\u684c\u9762"
        }
        // These two flags are re-read at click time, while mIsMirrorRemoteDesktopOpen keeps the
        // value from initPhoneFlag.
        mIsMirrorDesktopOpen = mProvider.deviceManager.isInitialized
        isMirrorSink = mProvider.deviceManager.checkPermission(mInfo.id)
        // An active mirror is closed first, then app continuity. Only when neither is active does
        // the tap try to open the desktop. Closing uses the FromRemote variant only on a
        // non-tablet that is the mirror sink; tablets always use the ToRemote variant.
        if (isShowingMirror) {
            if (!MiuiBuildUtil.isTablet && isMirrorSink) {
                closeMirrorFromRemote(mInfo)
            } else {
                closeMirrorToRemote(mInfo)
            }
        } else if (isSecondary) {
            if (!MiuiBuildUtil.isTablet && isMirrorSink) {
                closeSecondaryFromRemote(mInfo)
            } else {
                closeSecondaryToRemote(mInfo)
            }
        } else {
            // Opening needs both local initialization and remote synergy; the card then stores the
            // start time and asks to be hidden. If only the local side is ready, the remote-status
            // dialog runs; otherwise the local one runs.
            if (mIsMirrorDesktopOpen && mIsMirrorRemoteDesktopOpen) {
                pullDesktopToLocalDevice(mInfo)
                mMirrorDeskDuration = System.currentTimeMillis()
                MLCardManagerHost.requestHideCard(0, 0L, true)
            } else if (mIsMirrorDesktopOpen) {
                checkRemoteDeviceStatusAndShowDialog()
            } else {
                checkLocalDeviceStatusAndShowDialog()
            }
        }
        trackClick(clickContent)
    }

    /**
     * Subtracts in_use_cam_group_height from cardH and animates the card and its three in-use rows
     * to match. showInUseCam adds the same amount, so show and hide calls must pair up or cardH
     * drifts.
     */
    override fun hideInUseCam() {
        super.hideInUseCam()
        val newCardHeight = cardH - getDimensionSize(R.dimen.in_use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "hideInUseCam,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.collapseAndHide(mInUseTop, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
        FolmeAnimUtils.collapseAndHide(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
        FolmeAnimUtils.collapseAndHide(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    override fun showInUseCam() {
        super.showInUseCam()
        val newCardHeight = cardH + getDimensionSize(R.dimen.in_use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "showInUseCam,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.expandAndShow(mInUseTop, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
        FolmeAnimUtils.expandAndShow(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
        FolmeAnimUtils.expandAndShow(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    /**
     * Grows the card by ringing_group_height and expands the ringing row and its bottom
     * placeholder.
     */
    override fun showRingingItem() {
        super.showRingingItem()
        val newCardHeight = cardH + getDimensionSize(R.dimen.ringing_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "showRingingItem,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.expandAndShow(mRingView, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        FolmeAnimUtils.expandAndShow(mRingViewBottom, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
    }

    /**
     * Grows the card by use_cam_group_height; hideUseCam subtracts the same amount.
     */
    override fun showUseCam() {
        super.showUseCam()
        val newCardHeight = cardH + getDimensionSize(R.dimen.use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "showUseCam,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.expandAndShow(mUseCamTop, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
        FolmeAnimUtils.expandAndShow(mUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    override fun showUseCellular() {
        super.showUseCellular()
        // The cellular row reuses use_cam_group_height. For example, with cardH 500 and a group
        // height of 80, the card animates to 580, and hideUseCellular brings it back to 500.
        val newCardHeight = cardH + getDimensionSize(R.dimen.use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "showUseCellular,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.expandAndShow(mUseCellularTop, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
        FolmeAnimUtils.expandAndShow(mUseCellular, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    override fun hideUseCellular() {
        super.hideUseCellular()
        val newCardHeight = cardH - getDimensionSize(R.dimen.use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "hideUseCellular,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.collapseAndHide(mUseCellularTop, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
        FolmeAnimUtils.collapseAndHide(mUseCellular, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    override fun hideUseCam() {
        super.hideUseCam()
        val newCardHeight = cardH - getDimensionSize(R.dimen.use_cam_group_height)
        cardH = newCardHeight

        CirculateLog.logDebug(TAG, "hideUseCam,screenH:$screenH,totalH:$newCardHeight")
        FolmeAnimUtils.animateCardHeight(this, newCardHeight.toFloat())
        FolmeAnimUtils.collapseAndHide(mUseCamTop, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
        FolmeAnimUtils.collapseAndHide(mUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
    }

    /**
     * Phone-specific drawable and string ids that fill the inherited abstract properties.
     */
    override val desktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon_active
    }

    override val disConnectDesktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon
    }

    override val desktopTitle: Int get() {
        return R.string.circulate_phone_card_using_desktop
    }

    override val disConnectDesktopTitle: Int get() {
        return R.string.circulate_phone_card_use_desktop
    }

    override val sinkDesktopTitle: Int get() {
        return R.string.circulate_phone_card_using_sink_desktop
    }

    override val cameraTitle: Int get() {
        return R.string.circulate_phone_card_using_camera
    }

    override val disConnectCameraTitle: Int get() {
        return R.string.circulate_phone_card_use_camera
    }

    override val telephoneTitle: Int get() {
        return R.string.answering_tel1
    }

    override val appTitle: Int get() {
        return R.string.circulate_phone_app_continuity
    }

    override val cellularTitle: Int get() {
        // Reads getConnectState on every access instead of cellularCode, so the title can differ
        // from the code that chose the row's state. State 4 picks a Wi-Fi string, with a separate
        // variant when DeviceTypeUtils.isChina; every other state gets the plain cellular string.
        return when (mProvider.deviceManager.getConnectState(mInfo.id)) {
            4 -> if (DeviceTypeUtils.isChina) {
                R.string.circulate_phone_card_using_cellular_wifi_china
            } else {
                R.string.circulate_phone_card_using_cellular_wifi
            }

            else -> R.string.circulate_phone_card_using_cellular
        }
    }

    override val disconnectCellularTitle: Int get() {
        return R.string.circulate_phone_card_use_cellular
    }

}
