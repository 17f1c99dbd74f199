/*
 * Registry of service groups keyed by group id. A group is created on first use when a service is
 * added, and lookups are addressed by dotted iid strings. In both lookups the first part is the
 * group id and the second is the service id.
 */
package dispatch.request

/**
 *             [ServiceInfo2]
 *               /
 *               ---->propertyIds
 *             /    \
 *   ServiceGroup     ----> actionIds
 *             \   \
 *              \   ----> eventIds
 *               \
 *                \
 *                 [ServiceInfo2]
 */
class SpecRegistry {

    val groups: MutableMap<Int, ServiceGroup> = LinkedHashMap()

    /**
     * On a miss, the new group is stored before it is returned, so later calls find the same
     * instance.
     */
    private fun getOrCreateGroup(groupId: Int): ServiceGroup {
        return groups[groupId]
            ?: ServiceGroup(groupId).also {
                groups[groupId] = it
            }
    }

    fun addService(groupId: Int, service: ServiceInfo2) {
        getOrCreateGroup(groupId).addService(service)
    }

    fun getAuth(iid: String): String? {
        val parts = iid.split(".")
        // For "2.3.1", group 2 and service 3 are looked up and the third part is ignored. The
        // toInt calls sit outside any try, so a non-numeric part throws to the caller.
        if (parts.size == 3) {
            val groupId = parts[0].toInt()
            val serviceId = parts[1].toInt()
            return groups[groupId]?.getAuth(serviceId)
        }
        return null
    }

    fun setEnabled(iid: String, enabled: Boolean) {
        // Only a two-part iid is accepted here. Parse errors and unknown group or service ids
        // leave everything unchanged.
        try {
            val parts = iid.split(".")
            if (parts.size == 2) {
                val groupId = parts[0].toInt()
                val serviceId = parts[1].toInt()
                groups[groupId]?.getService(serviceId)?.enabled = enabled
            }
        } catch (e: Exception) {
        }
    }

}
