/*
 * Shows a popup whose banner, title and description are picked from a device record, a service
 * record and an error code. showBackToBox packs these into the arguments bundle and also stores
 * the error code, the service's deviceId and the device id in companion fields. onCreate reads the
 * bundle back, and onSetupAnimations chooses the banner and texts from it. dismissBackToBox checks
 * the stored companion fields to decide whether a newly reported service closes the popup, so only
 * the most recent show call governs dismissal.
 */
package com.miui.circulate.world.headset.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import circulate.logutil.CirculateLog

import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.api.service.EvreVikInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.ui.base.BasePopupFragment

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class BackToBoxFragment : BasePopupFragment() {

    /**
     * Set in createContentView; onSetupAnimations dereferences it, so it must run after the view
     * is created.
     */
    private lateinit var mainView: View
    private var deviceInfo: CirculateDeviceInfo? = null
    private var serviceInfo: EvreVikInfo? = null

    /**
     * Stays -1 when no code is passed, so the text choice falls to the default branch.
     */
    private var errCode: Int = -1

    @Inject
    lateinit var activityFragmentManager: FragmentManager

    /**
     * Builds a resource name from the prefix plus a device-type suffix and looks it up by name.
     * getIdentifier yields 0 when the name is missing, which the strId > 0 check turns into the
     * default string. Example: an "AndroidPad" device with the title prefix looks up
     * circulate_headset_back_to_box_title_pad and falls back to the plain title if that resource
     * is absent. A null device or any other type uses defStr directly.
     */
    private fun getTypedString(device: CirculateDeviceInfo?, strPrefix: String, defStr: Int): String {
        val strId: Int = if (device == null) defStr else {
            when (device.devicesType) {
                "AndroidPhone" -> resources.getIdentifier(strPrefix + "_phone", "string", requireContext().packageName)
                "AndroidPad" -> resources.getIdentifier(strPrefix + "_pad", "string", requireContext().packageName)
                "TV" -> resources.getIdentifier(strPrefix + "_tv", "string", requireContext().packageName)
                else -> defStr
            }
        }

        return if (strId > 0) getString(strId) else getString(defStr)
    }

    private fun getDescText(device: CirculateDeviceInfo?): String {
        return getTypedString(device, "circulate_headset_back_to_box_desc", R.string.circulate_headset_back_to_box_desc)
    }

    private fun getTitleText(device: CirculateDeviceInfo?): String {
        return getTypedString(device,"circulate_headset_back_to_box_title", R.string.circulate_headset_back_to_box_title)
    }

    override fun createContentView(
        root: ViewGroup,
        inflater: LayoutInflater
    ): View {
        mainView = inflater.inflate(R.layout.circulate_headset_back_to_box_root_layout, root, false)
        return mainView
    }

    override fun dispatchHide() {
        super.dispatchHide()
        hideAnimated()
    }

    override fun dispatchShow() {
        super.dispatchShow()
        showAnimated()
    }

    override fun onSetupAnimations() {
        super.onSetupAnimations()
        // A tap anywhere on the popup's root view closes it through the injected activity
        // FragmentManager.
        mainView.setOnClickListener { BackToBoxFragment.dismiss(activityFragmentManager) }

        val bannerImage: ImageView = mainView.findViewById(R.id.banner)
        // With no device, the banner keeps whatever image the layout provides.
        if (deviceInfo == null) {
            CirculateLog.logDebug(TAG, "device is null, use default banner icon")
        } else {
            // The outer choice is on the host device type and the inner one on the service's
            // device type. Only the TV branch has a camera-glasses banner, and an unknown host
            // type falls back to the phone headset banner.
            val res = when (deviceInfo?.devicesType) {
                "TV" -> {
                    when (serviceInfo?.deviceType) {
                        "CameraGlasses" -> R.drawable.ic_circulate_glasses_back_box_banner_tv
                        "AudioGlasses" -> R.drawable.ic_circulate_audio_glassses_back_box_banner_tv
                        else -> R.drawable.ic_circulate_headset_back_box_banner_tv
                    }
                }
                "AndroidPhone" -> when(serviceInfo?.deviceType) {
                    "AudioGlasses" -> R.drawable.ic_circulate_audio_glassses_back_box_banner_phone
                    else -> R.drawable.ic_circulate_headset_back_box_banner_phone
                }
                "AndroidPad" ->  when(serviceInfo?.deviceType) {
                    "AudioGlasses" -> R.drawable.ic_circulate_audio_glassses_back_box_banner_pad
                    else -> R.drawable.ic_circulate_headset_back_box_banner_pad
                }
                "Windows" ->  when(serviceInfo?.deviceType) {
                    "AudioGlasses" -> R.drawable.ic_circulate_audio_glassses_back_box_banner_pc
                    else -> R.drawable.ic_circulate_headset_back_box_banner_pc
                }
                else -> R.drawable.ic_circulate_headset_back_box_banner_phone
            }
            bannerImage.setImageResource(res)
        }

        val titleText: TextView = mainView.findViewById(R.id.title)
        val descText: TextView = mainView.findViewById(R.id.subtitle)
        // 按错误码设置标题和描述
        when(errCode) {
            // Only this code uses device-type-specific title and description through
            // getTypedString.
            302 -> {
                titleText.text = getTitleText(deviceInfo)
                descText.text = getDescText(deviceInfo)
            }
            308 -> {
                titleText.text = getString(R.string.circulate_headset_back_to_box_title_err_308)
                descText.text = getString(R.string.circulate_headset_back_to_box_desc_err_308)
            }
            310 ->{
                if (serviceInfo?.deviceType == "CameraGlasses") {
                    titleText.text = getString(R.string.circulate_camera_glasses_back_to_box_title_err_310)
                    // The description string is formatted with the arguments 1 and 2.
                    descText.text = getString(R.string.circulate_camera_glasses_back_to_box_desc_err_310, 1, 2)
                } else {
                    titleText.text = getString(R.string.circulate_headset_back_to_box_title_err_310)
                    descText.text = getString(R.string.circulate_headset_back_to_box_desc_err_310)
                }
            }
            else -> {
                // Only the description is set here; the title keeps the layout's text.
                descText.text = getString(R.string.circulate_headset_back_to_box_subtitle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceInfo = arguments?.getParcelable("_device")
        serviceInfo = arguments?.getParcelable("_service")
        // When there are no arguments or no "_err_code" key, the initial -1 is kept.
        errCode = arguments?.getInt("_err_code", errCode) ?: errCode
    }

    companion object: BasePopupFragment.PopupHelper<BackToBoxFragment>() {

        /**
         * These companion fields are shared by every instance and are overwritten on each
         * showBackToBox call.
         */
        private var lastErrCode: Int = -1

        private var address: String = ""
        private var deviceId: String = ""

        private const val TAG = "BackToBoxFragment"

        override fun getFragmentTag(): String {
            return TAG
        }

        override fun createFragment(): BackToBoxFragment {
            return BackToBoxFragment()
        }

        fun showBackToBox(fm: FragmentManager, device: CirculateDeviceInfo?, service: EvreVikInfo?, errCode: Int) {
            // Null device or service is stored as an empty string, so later comparisons never deal
            // with null on the stored side.
            deviceId = device?.id ?: ""
            address = service?.deviceId ?: ""
            lastErrCode = errCode

            show(fm) {
                val args = Bundle()
                args.putParcelable("_device", device)
                args.putParcelable("_service", service)
                args.putInt("_err_code", errCode)

                arguments = args
            }
        }

        /**
         * Returns false without dismissing when no fragment with this tag exists, when the last
         * shown code is not 308, or when the new service's deviceId differs from the stored
         * address. On a match it dismisses and returns true only if the device id changed.
         * Example: stored address A and device D1; a new service A with device D2 dismisses and
         * returns true, and with D1 it dismisses and returns false. A null newService never
         * matches, because null never equals a non-null String.
         */
        fun dismissBackToBox(fm: FragmentManager, newDevice: CirculateDeviceInfo?, newService: EvreVikInfo?): Boolean {
            // errCode 非 308 时, 不关闭弹窗
            if (fm.findFragmentByTag(getFragmentTag()) == null) return false
            if (lastErrCode != 308) {
                CirculateLog.logDebug(TAG, "dismissBackToBox, errCode ${lastErrCode}, return false")
                return false
            }

            if (newService?.deviceId == address) {
                // The address is passed through maskMacAddress before it is logged.
                CirculateLog.logDebug(TAG, "address: ${CirculateLog.maskMacAddress(address)}, old deviceId:$deviceId, new:${newDevice?.id}")
                dismiss(fm)
                return (newDevice?.id != deviceId)
            }
            return false
        }

    }
}
