/*
 * Compares property values loosely and finds spec items on a device by a colon-separated name.
 * findSpecItem uses the part count to pick the level to search, then hands the parts to
 * findSpecItemIn. findSpecItemIn matches the service and item type names and uses the first part
 * to choose properties, events or actions.
 */
package velvavio.spec

import com.xiaomi.smarthome.device.api.spec.instance.BaseSpecDM
import com.xiaomi.smarthome.device.api.spec.instance.Spec
import com.xiaomi.smarthome.device.api.spec.instance.SpecDevice
import we.ValueReader

/**
 * Spec 工具类
 */
object SpecUtils {
    
    /**
     * 比较两个值是否相等
     */
    @JvmStatic
    fun valuesEqual(oldValue: Any?, newValue: Any?): Boolean {
        // The checks run from strict to loose: direct equality first, then equal string forms, so
        // Int 1 and String "1" match, and last the numbers read by ValueReader. The defaults -1.0
        // and -2.0 differ, so two reads that both return their default never match.
        if (oldValue == newValue) {
            return true
        }
        val oldStr = oldValue.toString()
        val newStr = newValue.toString()
        if (oldStr == newStr) {
            return true
        }
        val oldDouble = ValueReader.readDouble(oldValue, -1.0)
        val newDouble = ValueReader.readDouble(newValue, -2.0)
        return oldDouble == newDouble
    }
    
    /**
     * 查找指定 name 的 SpecItem
     */
    @JvmStatic
    fun findSpecItem(device: SpecDevice, name: String): Spec.SpecItem? {
        // A four-part name is kind:module:service:item, and only the first module with that name
        // is searched. A three-part name, kind:service:item, searches the device itself. Any other
        // part count gives null; for example, "p:m:s:x" has four parts.
        val splitArray = name.split(":")
        if (splitArray.size == 4) {
            val specModuleMap = device.getModules()
            for ((_, module) in specModuleMap) {
                if (module.name == splitArray[1]) {
                    return findSpecItemIn(module, splitArray)
                }
            }
        } else if (splitArray.size == 3) {
            return findSpecItemIn(device, splitArray)
        }
        return null
    }
    
    /**
     * 从 BaseSpecDM 中查找 SpecItem
     */
    private fun findSpecItemIn(dm: BaseSpecDM, splitArray: List<String>): Spec.SpecItem? {
        val specServiceMap = dm.getServices()
        for ((_, service) in specServiceMap) {
            // The service and the item are matched by the last two parts, so the same code serves
            // both name shapes.
            if (service.typeName != splitArray[splitArray.size - 2]) {
                continue
            }
            if ("p" == splitArray[0]) {
                val specPropertyMap = service.getProperties()
                for ((_, property) in specPropertyMap) {
                    if (property.typeName == splitArray[splitArray.size - 1]) {
                        return property
                    }
                }
            } else if ("e" == splitArray[0]) {
                val specEventMap = service.getEvents()
                for ((_, event) in specEventMap) {
                    if (event.typeName == splitArray[splitArray.size - 1]) {
                        return event
                    }
                }
            } else if ("a" == splitArray[0]) {
                val specActionMap = service.getActions()
                for ((_, action) in specActionMap) {
                    if (action.typeName == splitArray[splitArray.size - 1]) {
                        return action
                    }
                }
            }
            // Only the first service with a matching type name is searched. A missing item or a
            // kind other than p, e or a returns null without trying later services.
            break
        }
        return null
    }
}
