/*
 * Shows headset details in a popup whose view is hosted as a card by MLCardManagerHost, and closes
 * the popup when the host reports that the card is closing. The companion's show puts the headset
 * service, attached device and Bluetooth info into the arguments. onCreate reads them back and
 * registers the fragment with the host, and onSetupAnimations binds them into the HeadSetsDetail
 * view. Host callbacks reach closeCard and onCardClosed, which share isCardHideStart with
 * onDestroy so that a hide already under way is not requested or dismissed again. onDestroy also
 * unregisters from the host and sends a tracking event.
 */
package com.miui.circulateplus.world.headset

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import circulate.logutil.CirculateLog
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceType6
import com.drariro.cardframelibrary.common.CardBinder
import com.drariro.cardframelibrary.common.CardSource
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.protocol.headset.HeadsetDeviceInfo
import com.miui.circulate.api.protocol.headset.HeadsetServiceController
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.ui.base.BasePopupFragment
import com.miui.circulateplus.world.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class HeadsetDetailFragment : Hilt_HeadsetDetailFragment(), CardSource, CardBinder {

    @Inject
    lateinit var mFragmentManager: FragmentManager

    @Inject
    lateinit var mServiceManagerProvider: CirculateStateHolder
    private lateinit var headsetInfo: EvreVikInfo
    private var attachedDeviceInfo: CirculateDeviceInfo? = null
    private var bluetoothDeviceInfo: HeadsetDeviceInfo? = null
    private var headsetServiceController: HeadsetServiceController? = null

    private lateinit var mainView: HeadSetsDetail
    /**
     * Id returned by bindCardView. It stays 0 until addContentView runs, and callbacks carrying a
     * different nonzero id are ignored.
     */
    private var cardId: Int = 0
    /**
     * Set once closing of this card has begun. After that, onCardClosed skips its dismiss and
     * onDestroy skips its hide request.
     */
    private var isCardHideStart = false

    /**
     * This host callback does not build anything; it forwards to closeCard, so it ends the popup.
     */
    override fun createCard(cardId: Int, duration: Long, isNeedExitApp: Boolean) {
        closeCard(cardId, duration, isNeedExitApp)
    }

    override fun bindTitleCard(errType: Int) {
        onTitleCardError(errType)
    }

    override fun createContentView(root: ViewGroup, inflater: LayoutInflater): View {
        mainView = HeadSetsDetail.inflate(root.context)
        return mainView
    }

    override fun addContentView(v: View, layoutParams: FrameLayout.LayoutParams) {
        // The lambda reads the cardId field when it runs rather than capturing a value, so it
        // hides the id assigned by this call, with a 300 ms duration.
        cardId = MLCardManagerHost.bindCardView(requireContext(), v) {
            MLCardManagerHost.requestHideCard(cardId, 300L)
        }
    }

    override fun dispatchHide() {
        super.dispatchHide()
        mainView.hideDetail()
    }

    override fun dispatchShow() {
        super.dispatchShow()
        showAnimated()
    }

    override fun onSetupAnimations() {
        super.onSetupAnimations()
        // Needs onCreate to have set headsetInfo and createContentView to have set mainView, since
        // both are lateinit and would throw otherwise.
        mainView.bind(headsetInfo, mServiceManagerProvider, bluetoothDeviceInfo, attachedDeviceInfo)
        mainView.setOnClickListener { MLCardManagerHost.requestHideCard(cardId, 300L) }

        // Giving the control area its own click listener makes it consume taps, so they do not
        // reach mainView's listener that hides the card.
        mainView.findViewById<View>(R.id.headsets_control).setOnClickListener {  }
    }

    override fun bindContentCard(cardId: Int) {
        onCardClosed(cardId)
    }

    override fun bindMediaCard(cardId: Int) {
        onMediaCard(cardId)

    }

    override fun bindActionCard(cardId: Int) {
        onActionCard(cardId)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "_service" entry is required and the !! throws without it. The device and Bluetooth
        // entries may be null.
        headsetInfo = requireArguments().getParcelable("_service")!!
        attachedDeviceInfo = requireArguments().getParcelable("_device")
        bluetoothDeviceInfo = requireArguments().getParcelable("bluetooth_device_info")
        Log.d(TAG, "onCreate(): headsetInfo = $headsetInfo, attachedDeviceInfo = $attachedDeviceInfo")

        // Registering as source and binder routes the host's createCard and bind* callbacks to
        // this fragment. onDestroy undoes both.
        MLCardManagerHost.registerSource(this)
        MLCardManagerHost.registerBinder(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MLCardManagerHost.unregisterSource(this)
        MLCardManagerHost.unregisterBinder(this)

        CirculateLog.logDebug(
            TAG,
            "Fragment on destroy cardId=$cardId  isCardHideStart=$isCardHideStart"
        )
        // Unless closeCard or onCardClosed already started a hide, onDestroy asks the host to hide
        // this fragment's card with a 300 ms duration.
        if (!isCardHideStart) {
            MLCardManagerHost.requestHideCard(cardId, 300L)
        }

        trackHeadsetControl()
    }

    // Reports whether the battery and noise cancel views were shown
    private fun trackHeadsetControl() {
        // Depends on createContentView having run, because mainView is lateinit.
        val powerShow = mainView.getPowerStatus() == View.VISIBLE
        val noiseCancelShow = mainView.getNoiseCancelStatus() == View.VISIBLE

        // An event is sent only when a controller is set, and attachedDeviceInfo must then be
        // non-null or the !! throws.
        headsetServiceController?.let { controller ->
            val future = controller.checkMmaHeadsetAsync(attachedDeviceInfo!!, headsetInfo)
            // The event is sent once the async check completes, with its result passed as isMma.
            // The error argument is ignored, and a null future sends nothing.
            future?.whenComplete { isMma, _ ->
                CirculateEventTracker.connect {
                    withParams {
                        setGroup("headset_control")
                        setRefDeviceType(getDeviceType6(attachedDeviceInfo!!))
                        setHeadsetMacId(headsetInfo.deviceId)
                        setHeadsetDeviceId(bluetoothDeviceInfo?.vidPid ?: "")
                        setHeadsetType("tws")
                        setHeadsetModel(bluetoothDeviceInfo?.name ?: "")
                        setIsMmaHeadset(isMma)
                        // The first label is used only when both views were visible; any hidden
                        // view selects the second label and adds a reason.
                        setConnectResult(if (powerShow && noiseCancelShow) "成功" else "失败")
                        if (!powerShow || !noiseCancelShow) {
                            // For example, if power is visible but noise cancel is not, the first
                            // two tests fail and the last branch's reason is used.
                            val reason = if (!powerShow && !noiseCancelShow) {
                                "电量和降噪没显示"
                            } else if (!powerShow) {
                                "电量没显示"
                            } else {
                                "降噪没显示"
                            }
                            setFailReason(reason)
                        }
                    }
                }
            }
        }
    }

    open fun onTitleCardError(errType: Int) {

    }

    open fun onCardClosed(cardId: Int) {
        // An incoming id of 0 matches any card; a nonzero id must equal this.cardId. With cardId
        // 7, ids 0 and 7 proceed and id 5 returns.
        if (cardId != 0 && this@HeadsetDetailFragment.cardId != cardId) {
            return
        }
        CirculateLog.logDebug(
            TAG,
            "MLCard closed call back cardId=$cardId  isCardHideStart=$isCardHideStart"
        )
        if (!isCardHideStart) {
            isCardHideStart = true
            dismiss(parentFragmentManager)
        }
    }

    open fun onMediaCard(cardId: Int) {

    }

    open fun onActionCard(cardId: Int) {

    }

    /**
     * Sets the flag before closing, so a later onCardClosed or onDestroy skips its own hide step.
     * isNeedExitApp finishes the whole activity instead of dismissing only the popup.
     */
    open fun closeCard(cardId: Int, duration: Long, isNeedExitApp: Boolean) {
        if (cardId != 0 && this@HeadsetDetailFragment.cardId != cardId) {
            return
        }
        isCardHideStart = true

        if (isNeedExitApp) {
            activity?.finish()
        } else {
            dismiss(parentFragmentManager)
        }
    }

    /**
     * Shared helper that creates and shows the fragment under TAG, which dismissIfSameDevice uses
     * to find an existing instance.
     */
    companion object : BasePopupFragment.PopupHelper<HeadsetDetailFragment>() {
        private const val TAG = "HeadsetDetailFragment"

        override fun getFragmentTag(): String = TAG

        override fun createFragment(): HeadsetDetailFragment {
            return HeadsetDetailFragment()
        }

        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            headsetService: EvreVikInfo,
            deviceInfo: CirculateDeviceInfo?,
            headsetInfo: HeadsetDeviceInfo?
        ) {
            // The argument keys here must match the ones onCreate and dismissIfSameDevice read.
            show(fragmentManager) {
                arguments = Bundle().apply {
                    putParcelable("_service", headsetService)
                    putParcelable("_device", deviceInfo)
                    putParcelable("bluetooth_device_info", headsetInfo)
                }
            }
        }

        @JvmStatic
        fun dismissIfSameDevice(fragmentManager: FragmentManager, headsetService: EvreVikInfo) {
            val fragment = fragmentManager.findFragmentByTag(getFragmentTag())
            if (fragment == null) {
                CirculateLog.logDebug(
                    TAG,
                    "can't find a exist " + getFragmentTag() + " fragment, skip dismiss"
                )
                return
            }
            val existHeadsetInfo = fragment.arguments
                ?.getParcelable<EvreVikInfo>("_service")
            if (existHeadsetInfo == null) {
                CirculateLog.logDebug(TAG, "service info is null, skip dismiss")
                return
            }
            // Device ids are compared case-insensitively by lowercasing both with Locale.ROOT, so
            // "AA:bb" and "aa:BB" match.
            if (TextUtils.equals(
                    headsetService.deviceId.lowercase(Locale.ROOT),
                    existHeadsetInfo.deviceId.lowercase(Locale.ROOT)
                )
            ) {
                CirculateLog.logDebug(
                    TAG,
                    "dismiss headset detail controller, " + CirculateLog.sanitize(
                        existHeadsetInfo.deviceId
                    )
                )
                // Passes 0 rather than the found fragment's cardId. If the host passes that id
                // back to closeCard or onCardClosed, 0 matches any cardId.
                MLCardManagerHost.requestHideCard(0, 300L)
            }
        }
    }
}
