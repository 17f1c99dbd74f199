/*
 * Intercepts OkHttp calls and short-circuits requests to paths the server has recently throttled.
 * A 429 response whose JSON has code -127 and a result.wait_second makes it store an expiry time
 * and a synthetic "service down" response under the request's encoded path. It then returns that
 * response in place of the real one. Until that time passes, requests to the same path get the
 * stored response without calling chain.proceed. A non-429 response for a path that has an entry
 * triggers a sweep of expired entries. All reads and writes of the map lock on the instance.
 */
package com.xiaomi.iot.spec_common.net

import android.text.TextUtils
import kotlin.math.max
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class RateLimitInterceptor : Interceptor {

    // Per path: expiry time and the "service down" response returned until then
    private var cache: MutableMap<String, Pair<Long, Response>>? = null
    /**
     * Updated only when a throttling response carries a non-empty toast_message and the wait
     * window since the previous update has passed.
     */
    private var lastToastTime: Long = 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.encodedPath

        // An entry whose expiry is still ahead is served with a fresh body. An expired one falls
        // through to the network and stays in the map until a sweep.
        synchronized(this@RateLimitInterceptor) { cache?.get(url) }?.let { result ->
            if (result.first >= System.currentTimeMillis()) {
                return result.second.newBuilder().body(serviceDownBody).build()
            }
        }

        val response = chain.proceed(request)
        if (response.code != 429) {
            // Server returned a normal code: drop expired entries
            synchronized(this@RateLimitInterceptor) { cache?.get(url) }?.let {
                val removedUrls: MutableList<String> = ArrayList()
                synchronized(this@RateLimitInterceptor) {
                    val iterator: MutableIterator<MutableMap.MutableEntry<String, Pair<Long, Response>>> =
                        cache?.entries?.iterator() ?: return response
                    while (iterator.hasNext()) {
                        val entry: MutableMap.MutableEntry<String, Pair<Long, Response>> =
                            iterator.next()
                        val expireTime: Long = entry.value.first
                        if (expireTime < System.currentTimeMillis()) {
                            removedUrls.add(entry.key)
                            iterator.remove()
                        }
                    }
                    if (cache!!.isEmpty()) {
                        cache = null
                    }
                }
            }
            return response
        }
        val body = response.body
        // string() consumes the body, so each early return below rebuilds the response with a new
        // body made from bodyString. A null body gives an empty string, which JSONObject rejects,
        // so it lands in the catch.
        val bodyString = body?.string() ?: ""
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(bodyString)
        } catch (e: Exception) {
            return response.newBuilder().body(ResponseBody.create(body?.contentType(), bodyString)).build()
        }
        // Other 429 payloads pass through untouched. Only code -127 with a wait_second in result
        // leads to caching.
        if (jsonObject.optInt("code") != -127) {
            return response.newBuilder().body(ResponseBody.create(body?.contentType(), bodyString)).build()
        }
        val resultJson: JSONObject? = jsonObject.optJSONObject("result")
        val waitSecond: Long? = resultJson?.optLong("wait_second", -1)
        if (waitSecond == null || waitSecond == -1L) {
            return response.newBuilder().body(ResponseBody.create(body?.contentType(), bodyString)).build()
        }
        // Example: a wait_second of 30 gives a ttl of 30000 ms, so the path is blocked for 30 s
        // from now.
        val ttl: Long = waitSecond * 1000
        val serviceDownResponse = response.newBuilder().body(serviceDownBody).build()

        synchronized(this@RateLimitInterceptor) {
            cache = if (cache == null) {
                HashMap()
            } else {
                cache
            }
            cache!![url] =
                Pair(System.currentTimeMillis() + ttl, serviceDownResponse)
        }

        val toastMessage = resultJson?.optString("toast_message")
        // With a ttl of 3000 the window is max(3000, 5000) = 5000 ms, so lastToastTime changes at
        // most once every 5 s in that case.
        if (lastToastTime + max(ttl, 5000L) < System.currentTimeMillis() && !TextUtils.isEmpty(
                toastMessage
            )
        ) {
            lastToastTime = System.currentTimeMillis()
        }
        return serviceDownResponse
    }

    companion object {
        /**
         * This is a getter rather than a stored value, so each use builds a new one-shot body that
         * can be read independently.
         */
        private val serviceDownBody: ResponseBody get() = ResponseBody.create(
            "application/json; charset=UTF-8".toMediaTypeOrNull(),
            "{\"code\":-127,\"message\":\"service down\",\"result\":{}}"
        )
    }
}
