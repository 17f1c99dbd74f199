/*
 * Turns JSON filter arrays into filter configurations, each split into an online list and an
 * offline list. Event filters become FilterGroup objects built by parseFilter and packed into a
 * FilterConfig. Value filters become SinglePropertyFilter objects built by parseValueFilter and
 * packed into PropertyFilters. A null array gives empty lists. Each element is parsed inside its
 * own try, so a malformed element is printed and skipped while the others are kept. The two value
 * parsers differ only in element shape: a JSON string or object wrapping a filter field, or the
 * filter object itself.
 */
package com.xiaomi.iot.spec.utils

import com.xiaomi.iot.spec.filter.FilterConfig
import com.xiaomi.iot.spec.filter.FilterGroup
import com.xiaomi.iot.spec.filter.SingleEventFilter
import com.xiaomi.iot.spec.filter.SinglePropertyFilter
import dispatch.request.PropertyFilters
import org.json.JSONArray
import org.json.JSONObject

abstract class FilterUtils {
    companion object {
        private fun parseFilter(json: JSONObject): FilterGroup {
            // offline and express are required and throw when missing or of the wrong type, which
            // drops the whole group in the caller; arguments may be absent, which gives an empty
            // list.
            val offline: Boolean = json.getBoolean("offline")
            val express: Int = json.getInt("express")

            val args: MutableList<SingleEventFilter> = ArrayList<SingleEventFilter>()

            val arguments: JSONArray? = json.optJSONArray("arguments")
            if (arguments != null) {
                for (i in 0..<arguments.length()) {
                    val obj: JSONObject = arguments.getJSONObject(i)
                    // Each argument needs value and value_type; order and value_operation default
                    // to 0.
                    val order: Int = obj.optInt("order")
                    val value: String = obj.getString("value")
                    val valueType: Int = obj.getInt("value_type")
                    val valueOperation: Int = obj.optInt("value_operation")
                    args.add(SingleEventFilter(order, value, valueType, valueOperation))
                }
            }
            return FilterGroup(args, offline, express)
        }

        private fun parseValueFilter(json: JSONObject): SinglePropertyFilter {
            // value_json and value_type are required; value_operation defaults to 0 and offline to
            // false.
            val valueJson: String = json.getString("value_json")
            val valueType: Int = json.getInt("value_type")
            val valueOperation: Int = json.optInt("value_operation")
            val offline: Boolean = json.optBoolean("offline", false)

            return SinglePropertyFilter(valueJson, valueType, valueOperation, offline)
        }

        /**
         * Example: for [{"offline":true,"express":1},{"express":2}], the first element becomes an
         * offline group with no arguments, and the second throws on the missing offline key and is
         * skipped.
         */
        fun parseFilters(arguments: JSONArray?): FilterConfig {
            if (arguments == null) {
                return FilterConfig(ArrayList(), ArrayList())
            }
            val filters: MutableList<FilterGroup> = ArrayList<FilterGroup>()
            val offlineFilters: MutableList<FilterGroup> = ArrayList<FilterGroup>()

            for (i in 0..<arguments.length()) {
                try {
                    val obj: JSONObject = arguments.getJSONObject(i)

                    val group: FilterGroup = parseFilter(obj)
                    if (group.isOffline()) {
                        offlineFilters.add(group)
                    } else {
                        filters.add(group)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            return FilterConfig(filters, offlineFilters)
        }

        fun parseValueFilters(arguments: JSONArray?): PropertyFilters {
            if (arguments == null) {
                return PropertyFilters(ArrayList(), ArrayList())
            }
            val filters: MutableList<SinglePropertyFilter> = ArrayList<SinglePropertyFilter>()
            val offlineFilters: MutableList<SinglePropertyFilter> = ArrayList<SinglePropertyFilter>()

            for (i in 0..<arguments.length()) {
                try {
                    // optString turns an object element into its JSON text, so string and object
                    // elements both parse, and an element without a nested filter object is
                    // skipped. A missing or non-JSON element makes the constructor throw and is
                    // skipped.
                    val obj: JSONObject? = JSONObject(arguments.optString(i)).optJSONObject("filter")
                    if (obj != null) {
                        val filter: SinglePropertyFilter = parseValueFilter(obj)
                        // Only an offline value of exactly true puts the filter in the offline
                        // list.
                        if (filter.getOffline() == true) {
                            offlineFilters.add(filter)
                        } else {
                            filters.add(filter)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            return PropertyFilters(filters, offlineFilters)
        }

        /**
         * Parses each element the same way as parseFilters.
         */
        fun parseFilterList(arguments: JSONArray?): FilterConfig {
            if (arguments == null) {
                return FilterConfig(ArrayList(), ArrayList())
            }
            val filters: MutableList<FilterGroup> = ArrayList<FilterGroup>()
            val offlineFilters: MutableList<FilterGroup> = ArrayList<FilterGroup>()

            for (i in 0..<arguments.length()) {
                try {
                    val obj: JSONObject = arguments.getJSONObject(i)

                    val group: FilterGroup = parseFilter(obj)
                    if (group.isOffline()) {
                        offlineFilters.add(group)
                    } else {
                        filters.add(group)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return FilterConfig(filters, offlineFilters)
        }

        fun parseValueFilterList(arguments: JSONArray?): PropertyFilters {
            if (arguments == null) {
                return PropertyFilters(ArrayList(), ArrayList())
            }
            val filters: MutableList<SinglePropertyFilter> = ArrayList<SinglePropertyFilter>()
            val offlineFilters: MutableList<SinglePropertyFilter> = ArrayList<SinglePropertyFilter>()

            for (i in 0..<arguments.length()) {
                try {
                    // Elements must be the filter objects themselves; for a non-object element,
                    // optJSONObject gives null and the element is skipped.
                    val obj = arguments.optJSONObject(i)
                    if (obj != null) {
                        val filter = parseValueFilter(obj)
                        if (filter.getOffline() == true) {
                            offlineFilters.add(filter)
                        } else {
                            filters.add(filter)
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            return PropertyFilters(filters, offlineFilters)
        }
    }
}
