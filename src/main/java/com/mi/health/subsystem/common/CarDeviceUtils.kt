/*
 * Keeps a device id and per-id integer values in the private SharedPreferences file
 * "com.mi.health.subsystem.car", and rewrites the "status" member of a JSON object string. The
 * save methods skip empty ids and write with apply, so the new value is visible in memory at once
 * while the disk write happens later. The getters fall back to "" or 0 when nothing was stored.
 * updateStatusJson checks the text with isValidJson before parsing it again, and returns the input
 * unchanged on any failure.
 */
package com.mi.health.subsystem.common

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser

object CarDeviceUtils {
    private const val TAG = "CarDeviceUtils"

    fun saveDeviceId(context: Context, did: String) {
        Logger2.logInfo(TAG, "save_preferences_did:$did")
        // An empty id is logged but never stored, so getDeviceId keeps returning whatever was
        // there before, or "".
        if (did.isNotEmpty()) {
            // 获取 SharedPreferences
            val appContext = context.applicationContext
            val sharedPreferences = appContext.getSharedPreferences("com.mi.health.subsystem.car", Context.MODE_PRIVATE)

            // 创建 Editor
            val editor = sharedPreferences.edit()

            // 保存字符串
            editor.putString("device_id", did)
            // 提交保存
            editor.apply()
        }
    }

    fun getDeviceId(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("com.mi.health.subsystem.car", Context.MODE_PRIVATE)

        val deviceId = sharedPreferences.getString("device_id", null)
        Logger2.logInfo(TAG, "get_preferences_did:$deviceId")
        if (deviceId == null) {
            return ""
        }
        return deviceId
    }

    fun savePropertyByDid(context: Context, did: String, value: Int) {
        Logger2.logInfo(TAG, "savePropertyByDid:$did")
        // The id itself is the preference key, so each device gets its own integer in the same
        // file that holds "device_id".
        if (did.isNotEmpty()) {
            // 获取 SharedPreferences
            val appContext = context.applicationContext
            val sharedPreferences = appContext.getSharedPreferences("com.mi.health.subsystem.car", Context.MODE_PRIVATE)
            // 创建 Editor
            val editor = sharedPreferences.edit()
            // 保存整数
            editor.putInt(did, value)
            // 提交保存
            editor.apply()
        }
    }

    fun getPropertyByDid(context: Context, did: String): Int {
        val sharedPreferences = context.getSharedPreferences("com.mi.health.subsystem.car", Context.MODE_PRIVATE)
        // Missing keys read as 0, so callers cannot tell a stored 0 from an absent entry.
        val propertyValue = sharedPreferences.getInt(did, 0)
        Logger2.logInfo(TAG, "getPropertyByDid:$propertyValue")

        return propertyValue
    }

    fun updateStatusJson(jsonString: String, family: Int): String {
        if (jsonString.isEmpty()) {
            return jsonString
        }
        // This only tests whether Gson can parse the text, so a valid JSON array or primitive
        // still passes here and fails later at asJsonObject.
        if (!CarDeviceUtils.isValidJson(jsonString)) {
            Logger2.logError(TAG, "updateJsonFieldWithGson invalid json: $jsonString")
            return jsonString
        }

        try {
            // 1. 将原始JSON字符串解析为JsonElement
            val jsonElement = JsonParser.parseString(jsonString)
            // 2. 确保是JsonObject类型
            val jsonObject = jsonElement.asJsonObject

            // 3. 创建Gson实例
            val gson = Gson()
            // 4. 更新节点 - 将 status 字段设置为传入的整数值
            val newFieldValue = gson.toJsonTree(family)
            // add replaces an existing "status" or appends a new one; for example
            // {"a":1,"status":0} with family 3 becomes {"a":1,"status":3}.
            jsonObject.add("status", newFieldValue)
            // 5. 转换回字符串（自动保持键顺序）
            return gson.toJson(jsonObject)
        } catch (e: Exception) {
            // 6. 处理解析错误
            Logger2.logError(TAG, "updateJsonFieldWithGson exception: $e")
            // Non-object JSON such as [1] ends up here, so the caller always gets a string back,
            // never an exception.
            return jsonString
        }
    }

    fun isValidJson(jsonString: String): Boolean {
        return try {
            JsonParser.parseString(jsonString)
            true
        } catch (e: Exception) {
            // 处理解析错误
            Logger2.logError(TAG, "isValidJson exception: $e")
            false
        }
    }
}
