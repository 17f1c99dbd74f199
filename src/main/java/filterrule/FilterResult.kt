package filterrule

/**
 * Outcome of a filter: whether the message is intercepted, and whether it goes as an offline
 * message.
 */
class FilterResult(private val intercept: Boolean, private val offlineMsg: Boolean) {
    fun isIntercept() = intercept

    fun isOfflineMsg() = offlineMsg

    override fun toString(): String {
        return "FilterResult, intercept: $intercept, offlineMsg: $offlineMsg"
    }
}
