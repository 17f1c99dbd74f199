/*
 * Builds analytics events and hands them to two reporters held in this object. drariroTracker is
 * the default reporter for most methods, and selmeLinTracker receives events only on request or
 * through trackBuilderEvent. init must run before any tracking call, because both reporters are
 * lateinit. Several methods write into the caller's HashMap after the first report, adding keys
 * such as action or model_type. The typed helpers share one pattern: make a fresh event, apply the
 * caller's block, validate it, then report its id and params.
 */
package app.tracking

import android.content.Context
import app.event.CardShowEvent
import app.event.ClickEvent
import app.event.CommunicateEvent
import app.event.ConnectEvent
import app.event.DefaultEventTracker
import app.event.FunctionEnableEvent
import app.event.WorldStreamEvent
import circulate.logutil.CirculateLog
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.utils.DeviceTypeUtils
import session.MiuiBuildUtil
import com.drariro.inputservice.stat.AppUtils
import com.xiaomi.onetrack.OneTrack

object CirculateEventTracker {
    /**
     * Mutable and shared; addCommonParams copies its value at call time, so a change affects only
     * maps filled afterwards.
     */
    var ref = "unknown"
    /**
     * Set in init; reading it earlier throws UninitializedPropertyAccessException. If construction
     * throws, init only logs the error and the property stays unset.
     */
    lateinit var drariroTracker: DrariroEventTracker
    lateinit var selmeLinTracker: SelmeLinEventTracker

    /**
     * Both reporters get the application context rather than the context passed in.
     */
    fun init(context: Context) {
        try {
            drariroTracker = DrariroEventTracker(
                context.applicationContext
            )
            selmeLinTracker = SelmeLinEventTracker(
                context.applicationContext
            )
            OneTrack.setDebugMode(false)
            CirculateLog.logDebug("CirculateEventTracker", "OneTrack init success")
        } catch (e: Exception) {
            CirculateLog.logError("CirculateEventTracker", "OneTrack init error: ", e)
        }
    }

    /**
     * JvmOverloads gives Java callers versions without the trailing flags, which then stay false.
     */
    @JvmOverloads
    fun trackEvent(
        event: String,
        params: HashMap<String, Any>,
        reportDau: Boolean = false,
        reportSelmeLinTracker: Boolean = false,
        reportSelmeLinTrackerDau: Boolean = false
    ) {
        // drariroTracker always gets the event; the other reports are opt-in.
        drariroTracker.report(event, params)

        if (reportSelmeLinTracker) {
            selmeLinTracker.report(event, params)
        }

        // Runs after the plain report, so the action key did not exist in the map at the time of
        // that call unless the caller set it. With both DAU flags set, the same action value is
        // written twice and the map goes to both DAU streams.
        if (reportDau) {
            params["action"] = event
            drariroTracker.reportWithFlag("entertainment_dau", params, true)
        }

        if (reportSelmeLinTrackerDau) {
            params["action"] = event
            selmeLinTracker.reportWithFlag("smarthub_dau", params, true)
        }
    }

    // 点击 - 事件
    fun trackDeviceClick(
        clickContent: String,
        mDeviceInfo: CirculateDeviceInfo,
        extParams: Map<String, Any>
    ) {
        val params = TrackParams.with("page", "device_management")
            .with("click_content", clickContent)
            .with("device_classification", getDeviceCategoryLabel(mDeviceInfo))
            .with("device", getDeviceType6(mDeviceInfo))
            .with("ref_device_id", getDeviceMac(mDeviceInfo))
            .with("ref_device_model", getDeviceModel(mDeviceInfo))
            .with("ref_device_status", getPlaybackStatus(mDeviceInfo))
            .with("smarthome_device_type", getSmarthomeDeviceType(mDeviceInfo))
            .with("expose_source", getControlCenterTitle(mDeviceInfo))
            .create()
        // Merged after the builder's keys, so extParams win on a duplicate key: passing page=x
        // sends page=x instead of device_management.
        params.putAll(extParams)
        trackEvent("click", params)
    }

    /**
     * The default empty map adds nothing, so the event carries only the builder's keys;
     * JvmOverloads lets Java callers omit it.
     */
    @JvmOverloads
    fun trackDeviceShow(
        mDeviceInfo: CirculateDeviceInfo,
        extParams: Map<String, Any> = HashMap()
    ) {
        val params = TrackParams.with("page", "device_management")
            .with("device_classification", getDeviceCategoryLabel(mDeviceInfo))
            .with("device", getDeviceType6(mDeviceInfo))
            .with("ref_device_id", getDeviceMac(mDeviceInfo))
            .with("ref_device_model", getDeviceModel(mDeviceInfo))
            .with("ref_device_status", getPlaybackStatus(mDeviceInfo))
            .with("smarthome_device_type", getSmarthomeDeviceType(mDeviceInfo))
            .with("expose_source", getControlCenterTitle(mDeviceInfo))
            .create()
        params.putAll(extParams)

        trackEvent("page_show", params)
    }

    // The device card closes: the counterpart of trackDeviceShow.
    fun trackDeviceDestroy(mDeviceInfo: CirculateDeviceInfo) {
        // Carries five of the eight keys sent by trackDeviceShow, leaving out status, smarthome
        // type and expose source, and takes no extra params.
        val params = TrackParams.with("page", "device_management")
            .with("device_classification", getDeviceCategoryLabel(mDeviceInfo))
            .with("device", getDeviceType6(mDeviceInfo))
            .with("ref_device_id", getDeviceMac(mDeviceInfo))
            .with("ref_device_model", getDeviceModel(mDeviceInfo))
            .create()
        trackEvent("page_close", params)
    }

    /**
     * Reports only to drariroTracker, with none of the DAU options of trackEvent. model_type is
     * written into the caller's map and holds a tablet or phone label chosen by
     * MiuiBuildUtil.isTablet.
     */
    fun reportSwitchEvent(event: String, params: HashMap<String, Any>) {
        val platform: String =
            if (MiuiBuildUtil.isTablet) "平板" else "手机"
        params["model_type"] = platform
        drariroTracker.report(event, params)
    }

    /**
     * The default is read only when track is omitted, so passing a reporter avoids touching
     * drariroTracker.
     */
    fun track(track: EventReporter = drariroTracker, block: DefaultEventTracker.() -> Unit) {
        // validate runs after the block, so it sees every field the block set; if it throws,
        // nothing is reported.
        DefaultEventTracker().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)
        }
    }

    /**
     * The DAU report goes to the same reporter as the event, under entertainment_dau, even when
     * track is selmeLinTracker; its action key holds the event id.
     */
    fun trackActionEvent(
        reportDau: Boolean = false, track: EventReporter = drariroTracker,
        block: ClickEvent.() -> Unit
    ) {
        ClickEvent().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)

            if (reportDau) {
                params["action"] = eventId
                track.reportWithFlag("entertainment_dau", params, true)
            }
        }
    }

    fun trackCommunicateEvent(track: EventReporter = drariroTracker, block: CommunicateEvent.() -> Unit) {
        CommunicateEvent().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)
        }
    }

    fun connect(track: EventReporter = drariroTracker, block: ConnectEvent.() -> Unit) {
        ConnectEvent().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)
        }
    }

    fun cardShow(track: EventReporter = drariroTracker, block: CardShowEvent.() -> Unit) {
        CardShowEvent().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)
        }
    }

    /**
     * Unlike the other builders, this one defaults to selmeLinTracker.
     */
    fun trackBuilderEvent(track: EventReporter = selmeLinTracker, block: FunctionEnableEvent.() -> Unit) {
        FunctionEnableEvent().apply(block).apply { validate() }.let {
            val eventId = it.getEventId()
            val params = it.getParams()
            track.report(eventId, params)
        }
    }

    fun worldStream(
        reportDau: Boolean = false, track: EventReporter = drariroTracker,
        block: WorldStreamEvent.() -> Unit
    ) {
        // Follows the same flow as trackActionEvent: with reportDau true, one call sends two
        // reports, the event and an entertainment_dau copy of its params.
        WorldStreamEvent()
            .apply(block)
            .apply { validate() }
            .let {
                val eventId = it.getEventId()
                val params = it.getParams()
                track.report(eventId, params)

                if (reportDau) {
                    params["action"] = eventId
                    track.reportWithFlag("entertainment_dau", params, true)
                }
            }
    }

    /**
     * Only fills the map and sends nothing, so the caller must report it. Existing keys are
     * overwritten, and world_page_track_id is added only when the page id is non-null, so a null
     * leaves any earlier value in place.
     */
    fun addCommonParams(context: Context, params: HashMap<String, Any>) {
        val deviceModel: String = miui.os.Build.MARKET_NAME
        params["device_model"] = deviceModel
        params["is_international"] = MiuiBuildUtil.isInternationalBuild
        params["is_tablet"] = MiuiBuildUtil.isTablet
        val versionName: String = AppUtils.getVersionName(context)
        params["app_version_name"] = versionName
        params["app_version_code"] = AppUtils.getVersionCode(context)
        params["ref"] = ref
        val pageId: String? = com.miui.circulate.world.stat.CirculateEventTrackerHelper.sWORLD_PAGE_TRACK_ID
        if (pageId != null) {
            params["world_page_track_id"] = pageId
        }
        params["is_advanced_version"] = DeviceTypeUtils.isAdvancedVersion()
    }
}
