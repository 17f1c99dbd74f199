/*
 * Holds two lists of single-property filters, online and offline. It writes them into one JSON
 * array and runs a value through them to decide which reporting paths to intercept. The offline
 * list is checked only when no online filter rejects the value.
 */
package dispatch.request

import com.xiaomi.iot.spec.filter.SinglePropertyFilter
import filterrule.FilterResult
import app.device4.AppLogger
import org.json.JSONArray

class PropertyFilters(
    val onlineFilters: List<SinglePropertyFilter>,
    val offlineFilters: List<SinglePropertyFilter>
) {

    fun toJsonArray(): JSONArray {
        val array = JSONArray()
        // Online entries come first and offline entries follow in one flat array, so the output
        // does not record which list a filter came from.
        onlineFilters.forEach {
            array.put(it.toJsonObject())
        }
        offlineFilters.forEach {
            array.put(it.toJsonObject())
        }
        return array
    }

    fun filter(data: Any): FilterResult {
        // With no filters at all nothing is intercepted and both flags come back false.
        if (onlineFilters.isEmpty() && offlineFilters.isEmpty()) {
            AppLogger.log(msg = "property filter: filters are empty do not filter")
            return FilterResult(false, false)
        }

        var interceptOnline = true
        // forEach does not stop early, so every online filter is called even after one rejects. An
        // empty online list leaves the flag true, so the offline list alone decides.
        onlineFilters.forEach {
            if (!it.accept(data)) {
                interceptOnline = false
            }
        }
        AppLogger.log(msg = "property filter: interceptOnline: $interceptOnline")
        if (!interceptOnline) {
            return FilterResult(false, false)
        }

        var interceptOffline = true
        offlineFilters.forEach {
            if (!it.accept(data)) {
                interceptOffline = false
            }
        }
        AppLogger.log(msg = "property filter: interceptOffline: $interceptOffline")
        // If every online filter accepts but an offline one rejects, the result is (false, true).
        // If every filter accepts, it is (true, true).
        if (!interceptOffline) {
            return FilterResult(false, true)
        }
        return FilterResult(true, true)
    }
}
