package com.miui.circulate.world.stat

import android.content.Context
import com.miui.circulate.api.log.Logger
import com.miui.circulate.world.stat.dsl.CardDragBuilder
import com.miui.circulate.world.stat.dsl.CardShowBuilder
import com.miui.circulate.world.stat.dsl.ClickBuilder
import com.miui.circulate.world.stat.dsl.CommunicateBuilder
import com.miui.circulate.world.stat.dsl.ConnectBuilder
import com.miui.circulate.world.stat.dsl.TrackBuilder
import com.miui.circulate.world.stat.dsl.WorldStreamBuilder
import com.miui.circulate.world.utils.Build
import com.xiaomi.onetrack.OneTrack

object CirculateEventTracker {
    const val TAG = "CirculateEventTracker"

    var miRef = "unknown"

    lateinit var circulateTracker: CirculateTracker
    lateinit var appCirculateTracker: AppCirculateTracker

    /**
     * Exceptions are only logged. If a constructor throws, the lateinit properties stay unset, and
     * circulateTracker may be set while appCirculateTracker is not. Later calls then fail with
     * UninitializedPropertyAccessException.
     */
    fun init(context: Context){
        try {
            circulateTracker = CirculateTracker(context.applicationContext)
            appCirculateTracker = AppCirculateTracker(context.applicationContext)
            OneTrack.setDebugMode(false)
            Logger.i(TAG,"OneTrack init success")
        } catch (e: Exception) {
            Logger.e(TAG,"OneTrack init error: ", e)
        }
    }

    /**
     * JvmOverloads gives Java callers overloads for the trailing defaults. circulateTracker always
     * receives the event. The flags only add further sends.
     */
    @JvmOverloads
    fun track(
        event: String,
        params: HashMap<String, Any>,
        circulateAllTracker: Boolean = false,
        appCirculateTracker: Boolean = false,
        appCirculateAllTracker: Boolean = false,
        useAllTracker: Boolean = false,
    ) {
        circulateTracker.track(event,params)

        if (appCirculateTracker) {
            this.appCirculateTracker.track(event, params)
        }

        // "action" is written into the caller's map only after the plain sends, and it stays there
        // on return. Both aggregate events reuse it.
        if (circulateAllTracker) {
            params["action"] = event
            this.circulateTracker.track("entertainment_dau",params, true)
        }

        if (appCirculateAllTracker) {
            params["action"] = event
            this.appCirculateTracker.track("smarthub_dau",params, true)
        }
    }

    /**
     * Writes into params in place, overwriting keys of the same name. world_page_track_id is put
     * only when non-null, so otherwise an existing value is kept.
     */
    fun addBaseParam(context: Context, params: HashMap<String, Any>) {
        params.apply {
            put("device_model", Build.MARKET_NAME)
            put("is_international", Build.IS_INTERNATIONAL_BUILD)
            put("is_tablet", Build.IS_TABLET)
            val versionName = Build.getVersionName(context)
            put("app_version_name", versionName)
            put("app_version_code", Build.getVersionCode(context))
            put("ref", miRef)
            CirculateEventTrackerHelper.sWORLD_PAGE_TRACK_ID?.let { put("world_page_track_id", it) }
        }
    }

    /**
     * The default tracker is read at each call, so init must have succeeded first.
     */
    fun track(track: Tracker = circulateTracker, block: TrackBuilder.() -> Unit) {
        val builder = TrackBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun cardShow(track: Tracker = circulateTracker, block: CardShowBuilder.() -> Unit) {
        val builder = CardShowBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun click(circulateAllTracker:Boolean = false,track: Tracker = circulateTracker, block: ClickBuilder.() -> Unit) {
        val builder = ClickBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)

        // The aggregate event reuses the params of the first send, with the builder id stored
        // under "action".
        if (circulateAllTracker) {
            builder._params["action"] = builder.id
            track.track("entertainment_dau",builder._params, circulateAllTracker)
        }
    }

    fun cardDrag(track: Tracker = circulateTracker, block: CardDragBuilder.() -> Unit) {
        val builder = CardDragBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun worldStream(circulateAllTracker:Boolean = false,track: Tracker = circulateTracker, block: WorldStreamBuilder.() -> Unit) {
        val builder = WorldStreamBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)

        if (circulateAllTracker) {
            builder._params["action"] = builder.id
            track.track("entertainment_dau",builder._params, circulateAllTracker)
        }
    }

    fun connect(track: Tracker = circulateTracker, block: ConnectBuilder.() -> Unit) {
        val builder = ConnectBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }

    fun communicate(track: Tracker = circulateTracker, block: CommunicateBuilder.() -> Unit) {
        val builder = CommunicateBuilder()
        block(builder)
        builder.ensureId()
        track.track(builder.id, builder._params)
    }
}
