/*
 * Keeps services keyed by service id in insertion order. A service's auth is returned only while
 * that service is enabled; otherwise the result is null.
 */
package dispatch.request

/**
 * 服务组，一个服务组由服务组id,服务id,版本号组成
 */
class ServiceGroup(val id: Int) {

    val services: MutableMap<Int, ServiceInfo2> = LinkedHashMap()

    fun addService(service: ServiceInfo2) {
        // A later service with the same id replaces the earlier one.
        services[service.id] = service
    }

    fun getAuth(id: Int): String? {
        if (services[id]?.enabled == true) {
            return services[id]?.auth
        }
        return null
    }

    fun getService(id: Int): ServiceInfo2? {
        return services[id]
    }
}
