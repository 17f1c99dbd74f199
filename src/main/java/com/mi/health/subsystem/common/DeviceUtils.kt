/*
 * Provides the same preference-backed id and per-id integer storage as CarDeviceUtils, but in the
 * file "com.mi.health.subsystem.camera", so the two objects never see each other's values. It also
 * keeps a service version per id in a plain in-memory map. That map lives only as long as the
 * process and is never written to preferences.
 */
package com.mi.health.subsystem.common

import android.content.Context

object DeviceUtils {
    private const val TAG = "DeviceUtils"

    fun saveDeviceId(context: Context, did: String) {
        Logger2.logInfo(TAG, "save_preferences_did:$did")
        if (did.isNotEmpty()) {
            // 获取 SharedPreferences
            val appContext = context.applicationContext
            val sharedPreferences = appContext.getSharedPreferences("com.mi.health.subsystem.camera", Context.MODE_PRIVATE)

            // 创建 Editor
            val editor = sharedPreferences.edit()

            // 保存字符串
            editor.putString("device_id", did)
            // 提交保存
            editor.apply()
        }
    }

    fun getDeviceId(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("com.mi.health.subsystem.camera", Context.MODE_PRIVATE)
        val deviceId = sharedPreferences.getString("device_id", null)
        Logger2.logInfo(TAG, "get_preferences_did:$deviceId")
        if (deviceId == null) {
            return ""
        }
        return deviceId
    }


    fun savePropertyByDid(context: Context, did: String, value: Int) {
        Logger2.logInfo(TAG, "savePropertyByDid:$did")
        // Empty ids are skipped; otherwise the id is used directly as the key of the stored
        // integer.
        if (did.isNotEmpty()) {
            // 获取 SharedPreferences
            val appContext = context.applicationContext
            val sharedPreferences = appContext.getSharedPreferences("com.mi.health.subsystem.camera", Context.MODE_PRIVATE)
            // 创建 Editor
            val editor = sharedPreferences.edit()
            // 保存整数
            editor.putInt(did, value)
            // 提交保存
            editor.apply()
        }
    }

    fun getPropertyByDid(context: Context, did: String): Int {
        val sharedPreferences = context.getSharedPreferences("com.mi.health.subsystem.camera", Context.MODE_PRIVATE)
        val propertyValue = sharedPreferences.getInt(did, 0)
        Logger2.logInfo(TAG, "getPropertyByDid:$propertyValue")

        return propertyValue
    }

    /**
     * This map is not persisted, so after a process restart every lookup returns 0 until
     * saveServiceVersionByDid is called again.
     */
    private val serviceVersions = HashMap<String, Int>()

    fun saveServiceVersionByDid(did: String, value: Int) {
        Logger2.logInfo(TAG, "saveServiceVersionByDid:$did $value")
        // A repeated id overwrites the earlier version.
        if (did.isNotEmpty()) {
            serviceVersions[did] = value
        }
    }

    fun getServiceVersionByDid(did: String): Int {
        Logger2.logInfo(TAG, "getServiceVersionByDid:$serviceVersions $did")
        // Unknown ids, including the empty one, yield 0.
        return serviceVersions[did] ?: 0
    }
}
