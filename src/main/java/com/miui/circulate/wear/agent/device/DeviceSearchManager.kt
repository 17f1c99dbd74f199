package com.miui.circulate.wear.agent.device

import android.content.Context
import android.os.Bundle
import com.miui.circulate.device.api.Constant

/**
 * Opens and closes the device provider's composite search (where headsets are found) through its
 * "start_search" and "stop_search" calls.
 */
class DeviceSearchManager {

    fun startSearch(ctx: Context) {
        ctx.contentResolver.call(Constant.BASE_URI, "start_search", null, searchExtras())
    }

    fun stopSearch(ctx: Context) {
        ctx.contentResolver.call(Constant.BASE_URI, "stop_search", null, searchExtras())
    }

    private fun searchExtras() = Bundle().apply {
        putParcelableArray("search_uri_list", arrayOf(Constant.getCompositeDeviceUri()))
        putString("from", "WearAgent")
    }
}
