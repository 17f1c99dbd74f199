/*
 * Builds one lazily created Retrofit client for the upgrade service and obtains account auth
 * tokens for it. The client sends every entry of the shared `cookies` map as a cookie on each
 * request. It ignores cookies the server sets, and it logs each call at BASIC level with the
 * service token masked. `getToken` keeps a per-service timestamp in preferences and invalidates
 * the cached token the first time a service is seen and again once that timestamp is over an hour
 * old. Callers should fill `cookies` before calling `api`, because the cookie jar reads the map
 * only when a request is made.
 */
package com.drariro.teamupgrade

import android.app.Activity
import android.content.Context
import com.drariro.teamupgrade.audio.response.AudioDeviceStatusInfo
import com.drariro.teamupgrade.audio.response.AudioUpgradePlan
import com.drariro.teamupgrade.audio.response.AudioUpgradeResult
import com.drariro.teamupgrade.audio.response.TeamUpgradePlan
import com.miui.miplay.audio.service.utils.PreferenceUtils
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

object TeamUpgradePlanServer {
    private const val DOMAIN = "api.teamupgrade.example"
    /**
     * Cookie names to values. A concurrent map lets request threads read it while other code
     * updates it, and changes apply from the next request on.
     */
    val cookies = ConcurrentHashMap<String, String>()

    /**
     * Built on first access only. Kotlin's default lazy mode is synchronized, so concurrent first
     * callers share one client.
     */
    val api: Api by lazy {
        val logger = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                // Hide the service token that is passed in the query string
                HttpLoggingInterceptor.Logger.DEFAULT.log(message.replace(Regex("micoServiceToken=[^&\\s]*"), "micoServiceToken=***"))
            }
        }
        val builder = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BASIC))
        builder.cookieJar(object : CookieJar {
            // Rebuilds the list from the map on every request and scopes each cookie to DOMAIN
            // whatever the request URL is. An empty map sends no cookies.
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                return with(LinkedList<Cookie>()) {
                    for (e in cookies) {
                        val key = e.key
                        val value = e.value
                        val cookie = okhttp3.Cookie.Builder().domain(TeamUpgradePlanServer.DOMAIN).name(key).value(value).build()
                        add(cookie)
                    }
                    LinkedList(this)
                }
            }

            // Left empty, so server-set cookies are dropped and cookies only ever come from the
            // map.
            override fun saveFromResponse(url: HttpUrl, cookies: List<okhttp3.Cookie>) {
            }
        })

        val request = Retrofit.Builder().client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("https://${TeamUpgradePlanServer.DOMAIN}/connect/api/upgrade/")
            .build()
        request.create(Api::class.java)
    }

    /**
     * @return auth token of the given service, refreshed when older than an hour
     */
    fun getToken(context: Context, serviceId: String, formActivity: Activity?): String? {
        val reqTimeKey = "req-time-$serviceId"
        // A stored 0, which is also the default, means no timestamp has been recorded for this
        // service yet.
        var lastTime = PreferenceUtils.getLong(context, reqTimeKey, 0)
        // For a first call, any cached token is dropped so the next fetch asks the account service
        // again, and the one-hour clock starts now.
        if (lastTime == 0L) {
            MiAccountUtils.invalidateAuthToken2(context, MiAccountUtils.getCachedAuthToken(serviceId))
            lastTime = System.currentTimeMillis()
            PreferenceUtils.putLong(context, reqTimeKey, lastTime)
        }
        // If the account service hands back an intent, it is started from formActivity. With a
        // null activity the intent is dropped.
        var authToken = MiAccountUtils.blockingGetAuthToken(context, serviceId) { formActivity?.startActivity(it) }
        // On a first call lastTime was just set, so this does not run. Example: stored 10:00, now
        // 11:00:01, so 10:00 plus 3 600 000 ms has passed and the token is invalidated, fetched
        // again and the clock reset; at 10:59 the first token is returned unchanged.
        if (lastTime > 0 && lastTime + 3600 * 1000 < System.currentTimeMillis()) {
            MiAccountUtils.invalidateAuthToken2(context, MiAccountUtils.getCachedAuthToken(serviceId))
            authToken = MiAccountUtils.blockingGetAuthToken(context, serviceId) { formActivity?.startActivity(it) }
            lastTime = System.currentTimeMillis()
            PreferenceUtils.putLong(context, reqTimeKey, lastTime)
        }
        return authToken
    }


    /**
     * All paths are relative to the base URL. As suspend functions, calls run in coroutines and a
     * non-2xx reply throws an HttpException.
     */
    interface Api {
        /**
         * Callers that omit planVer send plan_ver=0.
         */
        @GET("getResult")
        suspend fun getResult(@Query("android_sdk_int") os: Int,
                              @Query("system_version") systemVer: String,
                              @Query("device_board") deviceBoard: String,
                              @Query("device_brand") deviceBrand: String,
                              @Query("device_model") deviceModel: String,
                              @Query("device_type") deviceType: String,
                              @Query("drariro_ver_code") verCode: Int,
                              @Query("plan_ver") planVer: Int = 0): TeamUpgradePlan

        /**
         * Gson serializes apps as the JSON body and parses the reply into TeamUpgradePlanVer.
         */
        @POST("getPlanVersion")
        suspend fun getPlanVersion(@Body apps: TeamUpgradePlanApps): TeamUpgradePlanVer

        /**
         * The token travels in the query string, which is why the logger masks it. Device ids go
         * as one string.
         */
        @GET("getMicoUpgradeInfo")
        suspend fun getAudioPlan(@Query("micoServiceToken") token: String, @Query("deviceIdList") deviceIdList: String): AudioUpgradePlan

        /**
         * Every upgrade parameter, including the download url and checksum, is sent as a query
         * parameter on a GET.
         */
        @GET("micoUpgrade")
        suspend fun upgradeAudioDevice(@Query("micoServiceToken") token: String,
                                       @Query("deviceId") deviceId: String,
                                       @Query("url") url: String,
                                       @Query("checksum") checksum: String,
                                       @Query("hardware") hardware: String,
                                       @Query("version") version: String,
                                       @Query("extra") extra: String): AudioUpgradeResult


        /**
         * Takes the same token and device id list form as getAudioPlan.
         */
        @GET("getMicoStatus")
        suspend fun checkAudioDeviceStatus(@Query("micoServiceToken") token: String, @Query("deviceIdList") deviceIdList: String): AudioDeviceStatusInfo

    }

}
