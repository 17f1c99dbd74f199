/*
 * Drives a device card for a notebook computer by overriding hooks of BleView. initPcFlag queries
 * the device manager for the card's synergy state (call, shared desktop, app continuity, camera,
 * mirror readiness) and stores it in flags. initPcView reads those flags to fill the state row and
 * bind either the keyboard-and-mouse button or the desktop and camera buttons, so the flags must
 * be loaded before the view is built. The remaining overrides supply notebook-specific string and
 * drawable ids and animate the in-use camera group in and out.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.executors.ViewState
import circulate.logutil.CirculateLog
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.DeviceTypeUtils
import com.miui.circulate.world.utils.FolmeAnimUtils
import com.miui.circulate.world.utils.HapticUtils
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import com.miui.circulate.device.service.R as DeviceServiceR

class PcCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BleView(context, attrs, defStyleAttr) {

    override fun initPcFlag() {
        super.initPcFlag()
        // The synergy state is reset before any of the flags below are read back from the manager.
        mProvider.deviceManager.resetSynergy()
        mDhId = mProvider.deviceManager.getDeviceName(mInfo)
        cameraStatus = mProvider.deviceManager.isCameraSynergyDevice(mInfo.id)
        CirculateLog.logDebug("PcCard", "cameraStatus:$cameraStatus")
        // Local camera support is inferred only from the device name lookup returning non-null.
        isLocalSupCam = mDhId != null
        // Only the exact status 2 counts as remote camera support; for example, 1 or 0 leave
        // isRemoteSupCam false.
        isRemoteSupCam = cameraStatus == 2
        CirculateLog.logDebug("PcCard", "isRemoteSupCam:${isRemoteSupCam}")
        isAnswering = mProvider.deviceManager.isTelephoneSynergy(mInfo.id)
        CirculateLog.logDebug("PcCard", "isAnswering:${isAnswering}")
        isShowingMirror = mProvider.deviceManager.isDesktopSynergy(mInfo.id)
        CirculateLog.logDebug("PcCard", "isShowingMirror:${isShowingMirror}")
        isSecondary = mProvider.deviceManager.isAppContinuitySynergy(mInfo.id)
        // A null synergy state is stored as an empty name, so secondaryName is never null.
        secondaryName = mProvider.deviceManager.getSynergyState(mInfo.id) ?: ""
        CirculateLog.logDebug("PcCard", "isSecondary:${isSecondary},secondaryName:$secondaryName")
        mIsMirrorDesktopOpen = mProvider.deviceManager.isInitialized
        CirculateLog.logDebug("PcCard", "mIsMirrorDesktopOpen:$mIsMirrorDesktopOpen")
    }

    override fun initPcStyle() {
        super.initPcStyle()
        // Scale is pinned at 1 for both press and release, so the only touch feedback is the tint.
        Folme.useAt(mUseHome).touch()
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mUseHome)

        Folme.useAt(mInUseCam).touch()
            .setScale(1f, ITouchStyle.TouchType.DOWN)
            .setScale(1f, ITouchStyle.TouchType.UP)
            .setTint(0.08f, 1f, 1f, 1f)
            .handleTouchOf(mInUseCam)
    }

    override fun initPcView() {
        super.initPcView()
        mDeviceIcon.setImageResource(DeviceServiceR.drawable.circulate_device_notebook)
        mDeviceName.setText(mSubTitle)
        // The state row is shown only while a call is being answered and is removed from layout
        // otherwise.
        if (isAnswering) {
            mStateRoot.visibility = View.VISIBLE
            mStateIcon.setImageResource(R.drawable.circulate_device_telephone_icon)
            mStateTv.setText(R.string.answering_tel2)

        } else {
            mStateRoot.visibility = View.GONE
        }

        // In keyboard-and-mouse mode the desktop and camera buttons are not bound at all.
        if (DeviceTypeUtils.isKmMode) {
            bindKmView()
        } else {
            setupDesktopView()
            if (isRemoteSupCam) {
                // Message 4 is posted only when the remote side supports the camera, before the
                // camera button is bound.
                mHandler.sendEmptyMessage(4)
            }
            bindCameraView()
        }
    }

    private fun setupDesktopView() {
        initUseHomeView()
        mUseHome.setOnClickListener {
            CirculateLog.logDebug("PcCard", "PcCard mUseHome click mirrorStatus:$mirrorStatus")
            HapticUtils.performHaptic(it)
            // The tracking label is picked from the mirror flag as it stands at click time, before
            // any action changes it.
            val content = if (isShowingMirror){
                "结束共享桌面"
            } else {
                "与笔记本共享桌面"
            }
            // Actions are tried in priority order: end a shown mirror, else end app continuity,
            // else start sharing the desktop.
            if (isShowingMirror) {
                closeMirrorToRemote(mInfo)
            } else if (isSecondary) {
                closeSecondaryToRemote(mInfo)
            } else {
                if (mIsMirrorDesktopOpen) {
                    // While the button shows progress, a second tap does not push the desktop
                    // again and does not reset the start time.
                    if (!mUseHome.isProgressShowing()) {
                        pushDesktopToRemoteDevice(mInfo)
                        mMirrorDeskDuration = System.currentTimeMillis()
                    }
                } else {
                    // When mirroring is not ready, the local device status is checked instead of
                    // pushing.
                    checkLocalDeviceStatusAndShowDialog()
                }
            }
            trackClick(content)
        }
    }

    private fun bindKmView() {
        CirculateLog.logDebug("PcCard", "pc view will be create")
        // kmStatus 1 is treated as active and any other value as inactive, both here and in the
        // click handler.
        kmStatus = mProvider.deviceManager.getSynergyMode(mInfo.id)

        if (kmStatus == 1) {
            mUseHome.setState(ViewState.SUCCESS)
            // Index 1 of useKMPicList is the active icon and index 0 the idle icon.
            mUseHome.setIcon(useKMPicList[1])
            mUseHome.setTitle(R.string.circulate_pc_card_using_km)
        } else {
            mUseHome.setState(ViewState.NORMAL)
            mUseHome.setIcon(useKMPicList[0])
            mUseHome.setTitle(R.string.circulate_pc_card_use_km)
        }

        mUseHome.setOnClickListener {
            CirculateLog.logDebug("PcCard", "KM click")
            HapticUtils.performHaptic(it)
            // The click toggles the local kmStatus but does not change the button's state, icon or
            // title, so the look stays as bound until the view is rebuilt.
            if (kmStatus == 1) {
                mProvider.deviceManager.removeDevice(mInfo.id)
                clickContent = "结束共享建鼠"
                kmStatus = 0
            } else {
                // The start time is recorded only when switching on, before the manager call.
                mKMConnectDuration = System.currentTimeMillis()
                mProvider.deviceManager.disableSynergy(mInfo.id)
                clickContent = "与笔记本共享键鼠"
                kmStatus = 1
            }

            trackClick(clickContent)
        }
    }

    private fun bindCameraView() {
        // The camera button is always bound in its success state with the active icon and camera
        // title.
        mInUseCam.setState(ViewState.SUCCESS)
        mInUseCam.setIcon(useCameraPicList[1])
        mInUseCam.setTitle(cameraTitle)
        mInUseCam.setOnClickListener {
            CirculateLog.logDebug("PcCard", "Close camera click")
            HapticUtils.performHaptic(it)
            // The device alias is set from mDhId, which may be null, before message 5 is posted.
            mProvider.deviceManager.setDeviceAlias(mDhId, mInfo.id)
            mHandler.sendEmptyMessage(5)
        }
    }

    /**
     * Title shown while this device is receiving the shared desktop.
     */
    override val sinkDesktopTitle: Int get() {
        return R.string.circulate_pc_card_using_desktop
    }

    override fun showInUseCam() {
        super.showInUseCam()
        // In landscape the three views expand in place without changing the card height.
        if (isLand) {
            FolmeAnimUtils.expandAndShow(mInUseTop, getDimensionSize(R.dimen.circulate_device_item_12).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        } else {
            // In portrait the card grows by the camera group height before the views expand, so
            // the card has room for them.
            cardH += getDimensionSize(R.dimen.in_use_cam_group_height)
            CirculateLog.logDebug("PcCard", "showInUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTop, getDimensionSize(R.dimen.circulate_device_item_12).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.expandAndShow(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        }
    }

    override fun hideInUseCam() {
        super.hideInUseCam()
        if (isLand) {
            FolmeAnimUtils.collapseAndHide(mInUseTop, getDimensionSize(R.dimen.circulate_device_item_12).toFloat())
            FolmeAnimUtils.collapseAndHide(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.collapseAndHide(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        } else {
            // This subtracts a different dimension than showInUseCam adds, so cardH returns to its
            // earlier value only if the two dimensions are equal.
            cardH -= getDimensionSize(R.dimen.in_use_cam_group_height_2)
            CirculateLog.logDebug("PcCard", "hideInUseCam,screenH:$screenH,totalH:$cardH")
            FolmeAnimUtils.animateCardHeight(this, cardH.toFloat())
            FolmeAnimUtils.collapseAndHide(mInUseTop, getDimensionSize(R.dimen.circulate_device_item_12).toFloat())
            FolmeAnimUtils.collapseAndHide(mInUseTv, getDimensionSize(R.dimen.circulate_device_tv_height).toFloat())
            FolmeAnimUtils.collapseAndHide(mInUseCam, getDimensionSize(R.dimen.circulate_device_item_height).toFloat())
        }
    }

    /**
     * The remaining getters hand notebook-specific resource ids to the base card; icons and titles
     * come in pairs for the idle and active states.
     */
    override val disConnectDesktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon
    }

    override val disConnectDesktopTitle: Int get() {
        return R.string.circulate_pc_card_use_desktop
    }

    override val appTitle: Int get() {
        return R.string.circulate_pad_app_continuity
    }

    override val desktopIcon: Int get() {
        return R.drawable.circulate_share_mobile_launcher_icon_active
    }

    override val desktopTitle: Int get() {
        return R.string.circulate_pc_card_using_desktop
    }

    override val cameraTitle: Int get() {
        return R.string.circulate_pc_card_using_camera
    }

    override val KMTitle: Int get() {
        return R.string.circulate_pc_card_using_km
    }

    override val disConnectKMTitle: Int get() {
        return R.string.circulate_pc_card_use_km
    }

    override val telephoneTitle: Int get() {
        return R.string.answering_tel2
    }

    /**
     * The companion object is empty.
     */
    companion object
}
