/*
 * Describes one service: its id, package name and auth. It parses major and minor numbers from the
 * version at construction, and holds sets of event, property and action ids plus an enabled flag
 * that ServiceGroup checks before giving out auth.
 */
package dispatch.request

/**
 *  服务，一个服务由id,版本号组成
 */
class ServiceInfo2(val id: Int, val packageName: String, val auth: String, private val version: String) {

    /**
     * These are declared above the init block, so their 0 initializers run before parseVersion.
     * Moving them below init would reset the parsed values to 0.
     */
    private var major = 0
    private var minor = 0

    init {
        parseVersion()
    }

    private fun parseVersion() {
        val parts = version.split(".")
        try {
            // Only a three-part version such as "2.5.1" is parsed, giving major 2 and minor 5. Any
            // other shape leaves both at 0, and a non-numeric minor part leaves minor at 0.
            if (parts.size == 3) {
                major = parts[0].toInt()
                minor = parts[1].toInt()
            }
        } catch (ignored: Exception) {
        }
    }

    private val eventIds: MutableSet<Int> = LinkedHashSet()
    private val propertyIds: MutableSet<Int> = LinkedHashSet()
    private val actionIds: MutableSet<Int> = LinkedHashSet()
    var enabled = true

    fun addEventId(eventId: Int) {
        eventIds.add(eventId)
    }

    fun addActionId(actionId: Int) {
        actionIds.add(actionId)
    }

    fun addPropertyId(propertyId: Int) {
        propertyIds.add(propertyId)
    }
}
