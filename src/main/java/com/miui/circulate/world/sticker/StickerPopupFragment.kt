/*
 * Shows a popup holding a MainCardView for one device passed in the fragment arguments, and ties
 * that popup to a card in MLCardManagerHost. onCreate reads the arguments and registers this
 * fragment with the host as source and binder. addContentView then obtains the card id,
 * onSetupAnimations binds the device into mainCardView, and onDestroy unregisters and requests a
 * hide. The host calls back through bindContentCard and createCard, which act only on id 0 or this
 * fragment's own id and set isCardHideStarted so onDestroy skips its hide. mainCardView is
 * lateinit, so pause, hide, destroy-view and dismiss calls made before createContentView throw.
 */
package com.miui.circulate.world.sticker

import com.miui.circulate.world.ui.devicelist.VideoService
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.drariro.cardframelibrary.common.CardBinder
import com.drariro.cardframelibrary.common.CardSource
import com.drariro.cardframelibrary.host.MLCardManagerHost
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.device.api.DeviceInfo
import com.miui.circulate.world.base.CirculateStateHolder
import com.miui.circulate.world.milerio.MileRioDeviceManager
import com.miui.circulate.world.ui.base.BasePopupFragment
import com.miui.circulate.world.ui.devicelist.PersistId
import com.miui.circulate.world.ui.devicelist.DeviceIdHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import circulate.logutil.CirculateLog
import panel.resolvePanel
import app.tracking.getHashedMac

@AndroidEntryPoint
class StickerPopupFragment : Hilt_StickerPopupFragment(), MainCardView.StickerCallback, CardSource,
    CardBinder {

    companion object : BasePopupFragment.PopupHelper<StickerPopupFragment>() {
        private val TAG = "StickerFragment"

        override fun getFragmentTag() = TAG

        override fun createFragment(): StickerPopupFragment {
            return StickerPopupFragment()
        }

        fun showForDevice(fragmentManager: FragmentManager, device: CirculateDeviceInfo) {
            showWithTitle(fragmentManager, device)
        }

        fun showWithTitle(
            fragmentManager: FragmentManager,
            device: CirculateDeviceInfo,
            title: String = "",
            subtitle: String = ""
        ) {
            // Arguments are stored under "_device", "_title" and "_sub_title", the same keys
            // onCreate reads back.
            show(fragmentManager) {
                val args = Bundle()
                args.putParcelable("_device", device)
                args.putString("_title", title)
                args.putString("_sub_title", subtitle)
                arguments = args
            }
        }

        fun dismissForDevice(fragmentManager: FragmentManager, device: CirculateDeviceInfo) {
            // With no fragment under the tag, deviceInFragment is null and never equals device, so
            // nothing happens; a popup showing another device is also left open.
            val fragment = fragmentManager.findFragmentByTag(getFragmentTag())
            val deviceInFragment = fragment?.arguments?.getParcelable<CirculateDeviceInfo>("_device")
            if (device == deviceInFragment) {
                CirculateLog.logDebug("PopupHelper", "dismiss device sticker fragment: device = $device")
                (fragment as StickerPopupFragment).dismiss()
            }
        }
    }

    private var deviceInfo: CirculateDeviceInfo? = null
    private lateinit var mainCardView: MainCardView
    private lateinit var persistId: PersistId
    private var hashedMac: String = ""
    private var title: String = ""
    private var subtitle: String = ""
    /**
     * Card id from MLCardManagerHost; it stays 0 until addContentView runs, and also when
     * deviceInfo is null.
     */
    private var cardId = 0
    /**
     * Set once a host callback has begun closing the card; bindContentCard and onDestroy read it
     * to avoid a second dismiss or hide.
     */
    private var isCardHideStarted = false

    @Inject
    lateinit var mServiceProvider: CirculateStateHolder

    @Inject
    lateinit var mMileRioDeviceManager: MileRioDeviceManager

    @Inject
    lateinit var videoService: VideoService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceInfo = arguments?.getParcelable("_device")
        title = arguments?.getString("_title") ?: ""
        subtitle = arguments?.getString("_sub_title") ?: ""
        hashedMac = deviceInfo?.let { getHashedMac(it) } ?: ""
        // Throws NullPointerException when the arguments carry no "_device", so the fragment must
        // be shown through showWithTitle or showForDevice.
        persistId = DeviceIdHelper.generatePersistId(deviceInfo!!)
        MLCardManagerHost.registerSource(this)
        MLCardManagerHost.registerBinder(this)
    }

    override fun createContentView(root: ViewGroup, inflater: LayoutInflater): View {
        mainCardView = MainCardView.inflateView(context)
        return mainCardView
    }

    /**
     * Velvavio devices keep the fragment when the keyboard changes; all other devices are recreated.
     */
    override fun shouldRecreateOnKeyboardChange(): Boolean {
        // TextUtils.equals treats a null category as different, so a device without a category is
        // recreated.
        return !TextUtils.equals(deviceInfo?.deviceCategory, "velvavio")
    }

    /**
     * Velvavio devices add the view to this fragment and get a separate card built from DeviceInfo.
     * Other devices hand the view to bindCardView, whose close callback closes mainCardView.
     * cardId is kept in both cases so later hide and close callbacks can be matched.
     */
    override fun addContentView(v: View, layoutParams: FrameLayout.LayoutParams) {
        // With no deviceInfo, the view is neither added nor bound to a card, and cardId stays 0.
        deviceInfo?.let {
            if (it.deviceCategory == "velvavio") {
                super.addContentView(v, layoutParams);
                val info = DeviceInfo.Builder()
                    .setId(it.id)
                    .setCategory(it.deviceCategory)
                    .setDeviceType(it.devicesType)
                    .setIcon(it.icon)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .build()
                cardId = MLCardManagerHost.createCard(requireContext(), info)
            } else {
                cardId = MLCardManagerHost.bindCardView(requireContext(), v) {
                    mainCardView.close()
                }
            }
        }
    }

    override fun onSetupAnimations() {
        super.onSetupAnimations()
        // The callback is set before bind, and only a non-null device is bound, with its panel
        // taken from resolvePanel.
        mainCardView.setMainStickerViewCallback(this)
        deviceInfo?.let {
            mainCardView.bind(
                it,
                title,
                subtitle,
                resolvePanel(it),
                mServiceProvider,
                mMileRioDeviceManager,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MLCardManagerHost.unregisterSource(this)
        MLCardManagerHost.unregisterBinder(this)
        CirculateLog.logDebug("StickerPopupFragment: ", "Fragment on destroy mCardId=$cardId  isCardHideStart=$isCardHideStarted")
        // Skips the 300 ms hide when bindContentCard or createCard has already started one, so the
        // card is not hidden twice.
        if (!isCardHideStarted) {
            MLCardManagerHost.requestHideCard(cardId, 300)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mainCardView.destroyPanels()
    }

    override fun onPause() {
        super.onPause()
        mainCardView.onPause()
    }

    override fun dispatchHide() {
        super.dispatchHide()
        mainCardView.show()
    }

    /**
     * The card host is asked to hide the card. This fragment only dismisses itself from createCard
     * or bindContentCard.
     */
    override fun onRequestClose(duration: Long, isNeedExitApp: Boolean) {
        // isCardHideStarted stays unchanged here; createCard or bindContentCard sets it.
        MLCardManagerHost.requestHideCard(cardId, duration, isNeedExitApp)
    }

    fun dismiss() {
        mainCardView.dismissWithoutAnimation()
    }

    override fun bindTitleCard(errType: Int) {
        // do nothing.
    }

    override fun bindMediaCard(cardId: Int) {
        // do nothing.
    }

    override fun bindActionCard(cardId: Int) {
        // do nothing.
    }

    override fun bindContentCard(cardId: Int) {
        // The parameter shadows the field: cardId 0 matches any fragment, and otherwise it must
        // equal this.cardId. With this.cardId 7, ids 0 and 7 are handled and 5 is ignored.
        if (cardId == 0 || cardId == this.cardId) {
            CirculateLog.logDebug("StickerPopupFragment: ", "MLCard closed call back cardId=$cardId  isCardHideStart=$isCardHideStarted")
            // The flag makes repeated callbacks dismiss only once and tells onDestroy to skip its
            // own hide.
            if (!isCardHideStarted) {
                isCardHideStarted = true
                dismiss(parentFragmentManager)
            }
        }
    }

    override fun createCard(cardId: Int, duration: Long, isNeedExitApp: Boolean) {
        // Uses the same id rule as bindContentCard.
        if (cardId == 0 || cardId == this.cardId) {
            // Set before finishing or dismissing, so onDestroy skips its own 300 ms hide.
            isCardHideStarted = true
            if (isNeedExitApp) {
                // When isNeedExitApp is true, the whole host activity is finished instead of only
                // this popup being removed.
                activity?.finish()
            } else {
                dismiss(parentFragmentManager)
            }
        }
    }
}
