/*
 * Builds and caches one Retrofit client for the upgrade API per host, and obtains account tokens
 * that are refreshed hourly. getService reads the host from the global setting on each call and
 * reuses any service already built for the same host string. All clients share one cookie map,
 * which callers fill through getCookies. The cookie jar reads that map at request time, so later
 * edits reach services that were built earlier. getCachedPlan keeps its last-refresh time in
 * PreferenceStore under a key per service id.
 */
package com.drariro.teamupgrade

import android.content.Context
import android.provider.Settings
import app.preference.PreferenceStore
import com.drariro.teamupgrade.audio.response.AudioDeviceStatusInfo
import com.drariro.teamupgrade.audio.response.AudioUpgradePlan
import com.drariro.teamupgrade.audio.response.AudioUpgradeResult
import com.drariro.teamupgrade.audio.response.TeamUpgradePlan
import com.drariro.teamupgrade.audio.response.TeamUpgradePlanVer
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

object UpgradeClient {
    /**
     * Endpoints resolve against "$host/connect/api/upgrade/"; all are suspend functions, and the
     * Gson converter decodes their responses.
     */
    interface UpgradeService2 {
        @GET("getResult")
        suspend fun fetchResult(
            @Query("android_sdk_int") android_sdk_int: Int,
            @Query("system_version") system_version: String,
            @Query("device_board") device_board: String,
            @Query("device_brand") device_brand: String,
            @Query("device_model") device_model: String,
            @Query("device_type") device_type: String,
            @Query("drariro_ver_code") drariro_ver_code: Int,
            @Query("plan_ver") plan_ver: Int
        ): TeamUpgradePlan

        @POST("getPlanVersion")
        suspend fun fetchPlanVersion(
            @Body apps: TeamUpgradePlanApps
        ): TeamUpgradePlanVer

        /**
         * Device ids travel as one string in deviceIdList, so the caller chooses how they are
         * joined.
         */
        @GET("getMicoStatus")
        suspend fun fetchMicoStatus(
            @Query("micoServiceToken") micoServiceToken: String,
            @Query("deviceIdList") deviceIdList: String
        ): AudioDeviceStatusInfo

        @GET("getMicoUpgradeInfo")
        suspend fun fetchMicoUpgradeInfo(
            @Query("micoServiceToken") micoServiceToken: String,
            @Query("deviceIdList") deviceIdList: String
        ): AudioUpgradePlan

        @GET("micoUpgrade")
        suspend fun requestMicoUpgrade(
            @Query("micoServiceToken") micoServiceToken: String,
            @Query("deviceId") deviceId: String,
            @Query("url") url: String,
            @Query("checksum") checksum: String,
            @Query("hardware") hardware: String,
            @Query("version") version: String,
            @Query("extra") extra: String
        ): AudioUpgradeResult
    }

    /**
     * Built on the first getService call for a host. The cookie jar reads the cookies map only when
     * a request runs, after this object is fully initialized.
     */
    private fun upgradeService(host: String): UpgradeService2 {
        // Request URLs carry service tokens, so they are not logged
        val interceptor = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
        // Response cookies are dropped, so only entries placed in the cookies map are ever sent.
        val cookieJar = object : CookieJar {
            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                val cookie: MutableList<Cookie> = LinkedList()
                // Each map entry becomes a cookie with the same fixed domain, whatever host the
                // request targets.
                for ((key, value) in cookies) {
                    cookie.add(
                        Cookie.Builder().domain("api.upgrade.example")
                            .name(key).value(value).build()
                    )
                }
                return LinkedList(cookie)
            }

            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {}
        }
        val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(interceptor).cookieJar(cookieJar).build()
        val retrofit = Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("$host/connect/api/upgrade/")
            .build()
        return retrofit.create(UpgradeService2::class.java)
    }

    /**
     * Holds one entry per distinct host string; entries are never removed.
     */
    private val services = ConcurrentHashMap<String, UpgradeService2>()

    private val cookies = ConcurrentHashMap<String, String>()

    /**
     * The service at the host the global setting "upgrade_plan_host" names, or the environment's.
     */
    fun getService(context: Context): UpgradeService2 {
        val host = Settings.Global.getString(context.contentResolver, "upgrade_plan_host") ?: "https://api.upgrade.example"
        // If two threads race, the lambda may run twice, but putIfAbsent keeps only one service.
        return services.getOrPut(host) { upgradeService(host) }
    }

    /**
     * Returns the live map, not a copy; writes apply to the next request of every service.
     */
    fun getCookies(): ConcurrentHashMap<String, String> {
        return cookies
    }

    // Returns the auth token, invalidating the cached one on first request and once it is older than an hour
    fun getCachedPlan(context: Context, serviceId: String): String {
        val timestamp = "req-time-$serviceId"
        val lastReq = PreferenceStore.getLong(context, timestamp, 0)
        // 0 is the stored default, meaning no refresh time has been saved yet for this service.
        if (lastReq == 0L) {
            MiAccountUtils.invalidateAuthToken2(
                context, MiAccountUtils.getCachedAuthToken(serviceId)
            )
            PreferenceStore.putLong(context, timestamp, System.currentTimeMillis())
        }
        var token = MiAccountUtils.blockingGetAuthToken(context, serviceId)
        // Uses the lastReq read before the first-run branch, so a first call never refreshes
        // twice. Example: saved at 10:00:00 and now 11:00:01; 10:00:00 plus 3,600,000 ms is
        // earlier than now, so the token is renewed.
        if (lastReq > 0 && lastReq + 60 * 60 * 1000 < System.currentTimeMillis()) {
            MiAccountUtils.invalidateAuthToken2(
                context, MiAccountUtils.getCachedAuthToken(
                    serviceId
                )
            )
            token = MiAccountUtils.blockingGetAuthToken(context, serviceId)
            // Restarts the hour from this refresh.
            PreferenceStore.putLong(context, timestamp, System.currentTimeMillis())
        }
        return token
    }
}
