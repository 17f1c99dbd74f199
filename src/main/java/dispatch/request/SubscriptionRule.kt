/*
 * Holds one subscription: its iid and rule type, optional property and value filters, a label, an
 * enabled flag that defaults to off, and the time of its last report.
 */
package dispatch.request

import com.xiaomi.iot.spec.filter.FilterConfig

/**
 * 一条订阅信息
 */
class SubscriptionRule(
    private val iid: String,
    private val ruleType: String,
    val filters: PropertyFilters? = null,
    val valueFilter: FilterConfig? = null,
    val label: String? = null,
    var enabled: Boolean = false
) {
    var lastReportTime: Long? = null
}
