/*
 * Value type for one iid's report settings: a minimum interval, a change threshold and a
 * phone-config flag. Equality and hash use all four fields.
 */
package dispatch.request

class ReportConfig(
    val iid: String,
    val minReportInterval: Int,
    val reportableChange: Double,
    val phoneConfig: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportConfig) return false
        if (iid != other.iid) return false
        if (minReportInterval != other.minReportInterval) return false
        if (reportableChange.compareTo(other.reportableChange) != 0) return false
        if (phoneConfig != other.phoneConfig) return false
        return true
    }

    override fun hashCode(): Int {
        var result = iid.hashCode()
        result = 31 * result + minReportInterval.hashCode()
        result = 31 * result + reportableChange.hashCode()
        // The boolean adds 1 or 0, so two configs that differ only in phoneConfig hash
        // differently.
        result = 31 * result + (if (phoneConfig) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ReportConfig(iid=$iid, minReportInterval=$minReportInterval, reportableChange=$reportableChange, isPhoneConfig=$phoneConfig)"
    }

}
