/*
 * Builds the action card for one device, shown with the tablet icon, from synergy state read from
 * mProvider.deviceManager, and handles taps on its ringing, desktop-sharing, camera and cellular
 * rows. initPadFlag stores the manager's answers in fields. initPadView's bind helpers then read
 * those fields to pick each row's ViewState, icon, title and click action, so rows reflect the
 * last stored values. The show and hide overrides animate rows with FolmeAnimUtils; in portrait
 * they also grow or shrink the shared cardH and animate the card to it, while in landscape they
 * leave cardH alone.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Toast

import circulate.logutil.CirculateLog

import com.drariro.cardframelibrary.common.CardToast

import com.miui.circulate.world.R
import com.miui.circulate.world.sticker.ui.SynergyView
import session.MiuiBuildUtil
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils

import app.executors.ViewState
import app.state.ErrorToastMapper

import kotlin.jvm.JvmOverloads

import miuix.animation.Folme
import miuix.animation.ITouchStyle

class PadCard : BleView {
    companion object{
        private const val TAG = "PadCard"
    }
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override val telephoneTitle: Int get() {
        return R.string.answering_tel2
    }

    override val cameraTitle: Int get() {
        return R.string.circulate_pad_card_using_camera
    }

    override val cellularTitle: Int get() {
        // Only state 4 picks the wifi wording, choosing the variant by MiuiBuildUtil.isInternationalBuild.
        // State 3 and every other value get the plain cellular title.
        return when (mProvider.deviceManager.getConnectState(mInfo.id)) {
            4 -> {
                if (MiuiBuildUtil.isInternationalBuild) {
                    R.string.circulate_pad_card_being_used_cellular_wifi
                } else {
                    R.string.circulate_pad_card_being_used_cellular_wifi_china
                }
            }
            3 -> {
                R.string.circulate_pad_card_being_used_cellular
            }
            else -> {
                R.string.circulate_pad_card_being_used_cellular
            }
        }
    }

    override val appTitle: Int get() {
        return R.string.circulate_pad_app_continuity
    }

    override val desktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon_active
    }

    /**
     * desktopTitle and sinkDesktopTitle return the same string resource, so both desktop roles
     * show one wording.
     */
    override val desktopTitle: Int get() {
        return R.string.circulate_pad_card_using_desktop
    }

    override val sinkDesktopTitle: Int get() {
        return R.string.circulate_pad_card_using_desktop
    }

    override val disConnectDesktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon
    }

    override val disConnectDesktopTitle: Int get() {
        return R.string.circulate_pad_card_use_desktop
    }

    override val disConnectCameraTitle: Int get() {
        return R.string.circulate_pad_card_use_camera
    }

    /**
     * Refreshes the fields the bind helpers read. The call order puts resetSynergy before every
     * query below. Every query is keyed by mInfo.id except mDhId, which comes from
     * getDeviceName(mInfo).
     */
    override fun initPadFlag() {
        super.initPadFlag()
        mProvider.deviceManager.resetSynergy()
        mDhId = mProvider.deviceManager.getDeviceName(mInfo)
        cameraStatus = mProvider.deviceManager.isCameraSynergyDevice(mInfo.id)
        // Local camera support only means a name came back: any non-null mDhId counts.
        isLocalSupCam = mDhId != null
        // Only camera status 2 sets remote support, and bindInUseCam uses this flag to decide
        // whether to post message 4.
        isRemoteSupCam = cameraStatus == 2
        mIsMirrorDesktopOpen = mProvider.deviceManager.isInitialized
        mIsMirrorRemoteDesktopOpen = mProvider.deviceManager.isSynergyEnabled(mInfo.id)
        CirculateLog.logDebug("PadCard", "cameraStatus:" + cameraStatus + ",isRemoteSupCam:" + isRemoteSupCam +
                ",mIsMirrorDesktopOpen:" + mIsMirrorDesktopOpen + ",mIsMirrorRemoteDesktopOpen:" + mIsMirrorRemoteDesktopOpen)

        // These flags drive initPadView: isAnswering and isTakingPhoto pick the status line,
        // isSecondary and isShowingMirror steer the desktop tap, and isCellular decides whether
        // message 6 is posted.
        isAnswering = mProvider.deviceManager.isTelephoneSynergy(mInfo.id)
        isTakingPhoto = mProvider.deviceManager.isTakingPhoto(mInfo.id)
        isSecondary = mProvider.deviceManager.isAppContinuitySynergy(mInfo.id)
        // A null synergy state becomes an empty name, so secondaryName is never null.
        secondaryName = mProvider.deviceManager.getSynergyState(mInfo.id) ?: ""
        isShowingMirror = mProvider.deviceManager.isDesktopSynergy(mInfo.id)
        // A missing mirror_status key defaults to 1, which isMirrorDisabled treats as enabled.
        mirrorStatus = mInfo.deviceProperties.getInt("mirror_status", 1)
        isCellular = mProvider.deviceManager.isCellularSynergy(mInfo.id)
        // This is the same connect state that cellularTitle switches on, read again here for
        // logging.
        cellularCode = mProvider.deviceManager.getConnectState(mInfo.id)

        CirculateLog.logDebug(
            TAG,
            "isAnswering:${isAnswering}, isTakingPhoto:${isTakingPhoto}, " +
                    "isSecondary:${isSecondary}, secondaryName:${secondaryName}," +
                    "isShowingMirror:${isShowingMirror},mirrorStatus:${mirrorStatus}," +
                    "isCellular:${isCellular},cellularCode:${cellularCode}"
        )
    }

    /**
     * Both scale steps use 1, so a pressed row is not resized and the only touch feedback is the
     * tint. The first tint argument is 0.08 for four rows and 0.1 for the cellular row.
     */
    override fun initPadStyle() {
        super.initPadStyle()
        Folme.useAt(mRingView).touch().setScale(1F, ITouchStyle.TouchType.DOWN).setScale(
            1F,
            ITouchStyle.TouchType.UP
        )
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
                mRingView
            )
        Folme.useAt(mUseHome).touch().setScale(1F, ITouchStyle.TouchType.DOWN)
            .setScale(1F, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
                mUseHome
            )
        Folme.useAt(mUseCam).touch().setScale(1F, ITouchStyle.TouchType.DOWN)
            .setScale(1F, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
                mUseCam
            )
        Folme.useAt(mInUseCam).touch().setScale(1F, ITouchStyle.TouchType.DOWN)
            .setScale(1F, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f).handleTouchOf(
                mInUseCam
            )
        Folme.useAt(mUseCellular).touch().setScale(1F, ITouchStyle.TouchType.DOWN)
            .setScale(1F, ITouchStyle.TouchType.UP)
            .setTint(0.1f, 1f, 1f, 1f).handleTouchOf(
                mUseCellular
            )
    }

    /**
     * Sets the icon and subtitle, picks the status line, then binds each action row from the
     * fields initPadFlag filled.
     */
    override fun initPadView() {
        super.initPadView()
        // The icon comes from the device service module's R, not this module's.
        mDeviceIcon?.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_ipad)
        mDeviceName?.text = mSubTitle

        // Answering wins over taking a photo: if both flags are true, the row shows the telephone
        // icon and text. With neither flag set, the whole status row is hidden.
        if (isAnswering) {
            mStateRoot?.visibility = View.VISIBLE
            mStateIcon.setImageResource(R.drawable.circulate_device_telephone_icon)
            mStateTv.setText(R.string.answering_tel2)
        } else if (isTakingPhoto){
            mStateRoot?.visibility = View.VISIBLE
            mStateIcon.setImageResource(R.drawable.circulate_device_taking_photo)
            mStateTv.setText(R.string.circulate_taking_photo)
        }else {
            mStateRoot?.visibility = View.GONE
        }

        bindRinging()
        bindUseHome()
        bindUseCam()
        bindUseCellular()
        bindInUseCam()
    }

    /**
     * The in-use camera row is always set to SUCCESS with the active icon at index 1, whatever the
     * flags. Its click gives haptic feedback, calls setDeviceAlias with mDhId and the device id,
     * and records a fixed label through trackClick.
     */
    private fun bindInUseCam() {
        mInUseCam!!.setState(ViewState.SUCCESS)
        mInUseCam.setIcon(useCameraPicList[1])
        mInUseCam.setTitle(R.string.circulate_pad_card_being_used_camera)
        mInUseCam.setOnClickListener { v ->
            CirculateLog.logDebug(TAG, "Close camera click")
            HapticUtils.performHaptic(v)
            mProvider.deviceManager.setDeviceAlias(mDhId, mInfo!!.id)
            clickContent = "结束手机相机正在被平板使用"
            trackClick(clickContent)
        }
        // Message 4 is posted to mHandler only when cameraStatus was 2; otherwise this method
        // sends nothing.
        if (isRemoteSupCam) {
            mHandler.sendEmptyMessage(4)
        }
    }

    /**
     * The camera row is set up only when a local name was found; without one, the row is left as
     * it was.
     */
    private fun bindUseCam() {
        if (isLocalSupCam) {
            // camera status: 0 idle, 1 in use, 3 connecting
            if (cameraStatus == 1) {
                mUseCam!!.setState(ViewState.SUCCESS)
                mUseCam.setIcon(useCameraPicList[1])
                mUseCam.setTitle(R.string.circulate_pad_card_using_camera)
            } else if (cameraStatus == 0) {
                mUseCam!!.setState(ViewState.NORMAL)
                mUseCam.setIcon(useCameraPicList[0])
                mUseCam.setTitle(R.string.circulate_pad_card_use_camera)
            } else if (cameraStatus == 3) {
                mUseCam!!.setState(ViewState.LOADING)
                mUseCam.setTitle(R.string.circulate_pad_card_using_camera)
            } else {
                return
            }
            mUseCam.setOnClickListener { v ->
                CirculateLog.logDebug(TAG, "Camera click")
                HapticUtils.performHaptic(v)
                // cameraStatus is read when the click happens, not when the row was bound. Status
                // 1 calls setDeviceAlias, 0 calls updateDevice, and 3 or any other value does
                // nothing.
                when (cameraStatus) {
                    1 -> {
                        val synergyManager = mProvider.deviceManager
                        synergyManager?.setDeviceAlias(mDhId, mInfo!!.id)

                    }
                    0 -> {
                        val synergyManager = mProvider.deviceManager
                        synergyManager?.updateDevice(mDhId, mInfo!!.id)
                    }
                }
            }
        }
    }

    /**
     * The cellular row is always bound as SUCCESS with the active icon. Its title comes from
     * cellularTitle, so the wording follows the connect state at bind time.
     */
    private fun bindUseCellular() {
        mUseCellular!!.setState(ViewState.SUCCESS)
        mUseCellular.setIcon(cellularPicList[1])
        mUseCellular.setTitle(cellularTitle)
        mUseCellular.setOnClickListener { v ->
            CirculateLog.logDebug(TAG, "Close cellular click")
            // A tap calls enableSynergy for this device id, with no haptic call and no trackClick.
            mProvider.deviceManager.enableSynergy(mInfo!!.id)
        }
        // Message 6 is posted only if isCellular was true when initPadFlag last ran.
        if (isCellular) {
            mHandler.sendEmptyMessage(6)
        }
    }

    private fun bindUseHome() {
        initUseHomeView()
        mUseHome!!.setOnClickListener { view ->
            CirculateLog.logDebug(TAG, "PadCard mUseHome click mirrorStatus:$mirrorStatus")
            HapticUtils.performHaptic(view)
            // A disabled mirror status shows a toast whose text ErrorToastMapper picks from
            // mirrorStatus, then returns before trackClick, so blocked taps are not recorded.
            if (isMirrorDisabled()) {
                CardToast.showToast(
                    mUseHome.context,
                    mUseHome.context.getString(ErrorToastMapper.getToastResId(mirrorStatus)),
                    Toast.LENGTH_SHORT
                )
                return@setOnClickListener
            }
            clickContent = if (isShowingMirror) {
                "结束正在与平板共享桌面"
            } else {
                "手机桌面共享至平板"
            }
            // The local flag is refreshed on every tap, while mIsMirrorRemoteDesktopOpen keeps the
            // value set by initPadFlag.
            mIsMirrorDesktopOpen = mProvider.deviceManager.isInitialized
            // An active mirror is closed first, then an app continuation; only when neither is
            // running does the tap try to start sharing. For example, with both flags true and no
            // progress showing, it pushes the desktop and stores the start time. With only the
            // local flag true, it runs the remote check. With the local flag false, it runs the
            // local check whatever the remote flag is.
            if (isShowingMirror) {
                closeMirrorToRemote(mInfo)
            } else if (isSecondary) {
                closeSecondaryToRemote(mInfo)
            } else {
                if (mIsMirrorDesktopOpen && mIsMirrorRemoteDesktopOpen) {
                    // While progress is showing, the tap neither pushes again nor resets
                    // mMirrorDeskDuration, though trackClick still runs.
                    if (!mUseHome.isProgressShowing()) {
                        pushDesktopToRemoteDevice(mInfo)
                        mMirrorDeskDuration = System.currentTimeMillis()
                    }
                } else if (mIsMirrorDesktopOpen) {
                    checkRemoteDeviceStatusAndShowDialog()
                } else {
                    checkLocalDeviceStatusAndShowDialog()
                }
            }
            trackClick(clickContent)
        }
    }

    /**
     * mState 1 shows the stop-ringing title with the active icon; every other value shows the
     * start title with the idle icon.
     */
    private fun bindRinging() {
        if (mState == 1) {
            mRingView!!.setState(ViewState.SUCCESS)
            mRingView.setIcon(ringingPicList[1])
            mRingView.setTitle(R.string.circulate_milerio_title_stop)
        } else {
            mRingView!!.setState(ViewState.NORMAL)
            mRingView.setIcon(ringingPicList[0])
            mRingView.setTitle(R.string.circulate_milerio_title)
        }
    }

    /**
     * Only mirror status -3 or -6 disables the desktop row; the default 1 and every other value
     * leave it enabled.
     */
    override fun isMirrorDisabled(): Boolean {
        return mirrorStatus == -3 ||
                mirrorStatus == -6
    }

    /**
     * In landscape the rows expand inside the current card height. In portrait, cardH first grows
     * by in_use_cam_group_height and the card animates to it. For example, if cardH is 800 and the
     * group height is 150, the card animates to 950, and hideInUseCam brings it back to 800.
     */
    override fun showInUseCam() {
        super.showInUseCam()
        if (isLand) {
            FolmeAnimUtils.expandAndShow(mInUseTop!!, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTv!!, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseCam!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        } else {
            cardH += getDimensionSize(R.dimen.in_use_cam_group_height)
            CirculateLog.logDebug(TAG, "showInUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTop!!, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTv!!, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseCam!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        }
    }

    /**
     * Same pattern with ringing_group_height; the placeholder below the ringing row expands along
     * with it.
     */
    override fun showRingingItem() {
        super.showRingingItem()
        if (isLand) {
            FolmeAnimUtils.expandAndShow(mRingView!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
            FolmeAnimUtils.expandAndShow(mRingViewBottom!!, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
        } else {
            cardH += getDimensionSize(R.dimen.ringing_group_height)
            CirculateLog.logDebug(TAG, "showRinging,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.expandAndShow(mRingView!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
            FolmeAnimUtils.expandAndShow(mRingViewBottom!!, getDimensionSize(R.dimen.circulate_placeholder_height).toFloat())
        }
    }

    /**
     * In portrait this adds use_cam_group_height; in both orientations the margin spacer above the
     * camera row expands together with the row.
     */
    override fun showUseCam() {
        super.showUseCam()
        if (isLand) {
            FolmeAnimUtils.expandAndShow(mUseCamTop!!, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
            FolmeAnimUtils.expandAndShow(mUseCam!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        } else {
            cardH += getDimensionSize(R.dimen.use_cam_group_height)
            CirculateLog.logDebug(TAG, "showUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.expandAndShow(mUseCamTop!!, getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat())
            FolmeAnimUtils.expandAndShow(mUseCam!!, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        }
    }

    /**
     * The cellular row adds use_cam_group_height, the same amount hideUseCellular subtracts, so a
     * show followed by a hide leaves cardH unchanged.
     */
    override fun showUseCellular() {
        super.showUseCellular()
        if (isLand) {
            FolmeAnimUtils.expandAndShow(
                    mUseCellularTop!!,
                    getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.expandAndShow(
                    mUseCellular!!,
                    getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        } else {
            cardH += getDimensionSize(R.dimen.use_cam_group_height)
            CirculateLog.logDebug(TAG, "showUseCellular,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.expandAndShow(
                mUseCellularTop!!,
                getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.expandAndShow(
                mUseCellular!!,
                getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        }
    }

    /**
     * In portrait this subtracts in_use_cam_group_height before animating, so each hide must pair
     * with an earlier show or cardH ends up off by that amount. In landscape it only collapses the
     * three views.
     */
    override fun hideInUseCam() {
        super.hideInUseCam()
        if (isLand) {
            FolmeAnimUtils.collapseAndHide(
                mInUseTop!!,
                getDimensionSize(R.dimen.circulate_placeholder_height).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mInUseTv!!,
                getDimensionSize(R.dimen.circulate_device_tv_height).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mInUseCam!!,
                getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        } else {
            cardH -= getDimensionSize(R.dimen.in_use_cam_group_height)
            CirculateLog.logDebug(TAG, "hideInUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.collapseAndHide(
                mInUseTop!!,
                getDimensionSize(R.dimen.circulate_placeholder_height).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mInUseTv!!,
                getDimensionSize(R.dimen.circulate_device_tv_height).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mInUseCam!!,
                getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        }
    }

    /**
     * In portrait this subtracts use_cam_group_height, undoing showUseCam; the spacer and row
     * collapse in both orientations.
     */
    override fun hideUseCam() {
        super.hideUseCam()
        if (isLand) {
            FolmeAnimUtils.collapseAndHide(
                    mUseCamTop!!,
                    getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                    mUseCam!!,
                    getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        } else {
            cardH -= getDimensionSize(R.dimen.use_cam_group_height)
            CirculateLog.logDebug(TAG, "hideUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.collapseAndHide(
                mUseCamTop!!,
                getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mUseCam!!,
                getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        }
    }

    /**
     * In portrait this subtracts the same use_cam_group_height that showUseCellular added, then
     * collapses the spacer and the cellular row.
     */
    override fun hideUseCellular() {
        super.hideUseCellular()
        if (isLand) {
            FolmeAnimUtils.collapseAndHide(
                    mUseCellularTop!!,
                    getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                    mUseCellular!!,
                    getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        } else {
            cardH -= getDimensionSize(R.dimen.use_cam_group_height)
            CirculateLog.logDebug(TAG, "hideUseCellular,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.collapseAndHide(
                mUseCellularTop!!,
                getDimensionSize(R.dimen.circulate_device_item_margin_top).toFloat()
            )
            FolmeAnimUtils.collapseAndHide(
                mUseCellular!!,
                getDimensionSize(R.dimen.circulate_device_item_height).toFloat()
            )
        }
    }
}
