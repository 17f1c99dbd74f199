/*
 * Keeps a java.net cookie store in step with the current service token for each request.
 * syncCookies fetches the token from the subclass, rebuilds the store only when the token string
 * or host changed, and adds a locale cookie. A rebuild clears every cookie, then adds user cookies
 * and time-zone cookies for the host; a null token leaves the store empty. The last token and host
 * fields act as a one-entry cache, so alternating between hosts rebuilds on every call. The
 * companion formats the locale and GMT offset strings placed in those cookies.
 */
package login.cookie

import android.text.TextUtils
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo
import cookies.CookieBuilder
import java.io.UnsupportedEncodingException
import java.net.CookieManager
import java.net.URLEncoder
import java.util.Locale
import java.util.TimeZone
import okhttp3.HttpUrl

abstract class TokenCookieManager() : CookieManager() {
    private var locale: Locale? = null
    private var lastServiceToken: String? = null
    private var lastHost: String? = null
    /**
     * Supplies the current token; a null result leaves the store cleared by updateCookies.
     */
    abstract fun fetchTokenInfo(): MiServiceTokenInfo?
    abstract fun saveTokenInfo(info: MiServiceTokenInfo, userId: String, currentPassToken: String)
    open fun onTimeChanged(rawOffset: Long) {}
    /** The server refused the token of a request to url; the request is tried again after this. */
    open fun onAuthFailed(info: MiServiceTokenInfo, url: String, message: String) {}

    /**
     * Cookies are added without an associated URI, so the domain set on each cookie decides where
     * it applies.
     */
    fun setLocaleCookie(domain: String) {
        getCookieStore().add(
            null, CookieBuilder.build(
                "locale",
                getLocaleString(),
                domain,
                "/"
            )
        )
    }

    /**
     * 同步token到cookie里
     */
    fun syncCookies(url: HttpUrl): MiServiceTokenInfo? {
        val cur = fetchTokenInfo()
        val curSt = cur?.serviceToken
        val host = url.host
        // Plain inequality on the strings, so a token change to or from null also triggers a
        // rebuild.
        if (lastServiceToken != curSt || lastHost != host){
            lastServiceToken = curSt
            lastHost = host
            updateCookies(cur, host)
        }
        val globalLocal = Locale.getDefault() ?: Locale.CHINESE
        // Runs after the possible rebuild because updateCookies clears the whole store, which
        // would drop a locale cookie added earlier.
        if (!globalLocal.equals(locale)){
            setLocaleCookie(host)
        }
        return cur
    }

    /**
     * 更新 cookies
     **/
    @Synchronized
    fun updateCookies(curToken: MiServiceTokenInfo?, host: String) {
        // Synchronized so two rebuilds cannot interleave their clear and add steps.
        getCookieStore().removeAll()
        if (curToken != null) {
            setUserCookies(curToken, host)
            setTimeZoneCookies(host)
        }
    }

    private fun setUserCookies(curToken: MiServiceTokenInfo, host: String) {
        getCookieStore().add(
            null,
            CookieBuilder.build(
                "cUserId",
                curToken.cUserId,
                host,
                "/"
            )
        )
        // The same service token is stored under two cookie names.
        getCookieStore().add(
            null,
            CookieBuilder.build(
                "yetAnotherServiceToken",
                curToken.serviceToken,
                host,
                "/"
            )
        )
        getCookieStore().add(
            null, CookieBuilder.build(
                "serviceToken",
                curToken.serviceToken,
                host,
                "/"
            )
        )
    }

    private fun setTimeZoneCookies(host: String) {
        val timeZone = TimeZone.getDefault()
        var utc: String?
        var isDST = false
        var tempDstOffset = 0
        // If encoding fails, the two daylight lines below are skipped too, leaving is_daylight at
        // 0 and dst_offset at 0.
        try {
            utc = URLEncoder.encode(getGmtOffset(), "UTF-8")
            isDST = timeZone.useDaylightTime()
            // dstSavings is in milliseconds, e.g. 3600000 for a one-hour shift, and that number is
            // sent as is.
            tempDstOffset = timeZone.dstSavings
        } catch (e: UnsupportedEncodingException) {
            utc = ""
        }
        if (timeZone != null) {
            getCookieStore().add(
                null, CookieBuilder.build(
                    "timezone_id",
                    timeZone.id,
                    host,
                    "/"
                )
            )
        }
        getCookieStore().add(
            null, CookieBuilder.build(
                "timezone",
                utc,
                host,
                "/"
            )
        )
        getCookieStore().add(
            null, CookieBuilder.build(
                "is_daylight",
                if (isDST) "1" else "0",
                host,
                "/"
            )
        )
        getCookieStore().add(
            null, CookieBuilder.build(
                "dst_offset",
                tempDstOffset.toString() + "",
                host,
                "/"
            )
        )
    }

    companion object {
        fun getLocaleString(): String {
            // Maps the legacy codes iw, ji and in to he, yi and id; e.g. language in with country
            // ID yields id_ID, and an empty country yields only the language.
            val locale = Locale.getDefault() ?: return ""
            var localeString = locale.language
            if (TextUtils.equals("iw", localeString)) {
                localeString = "he"
            } else if (TextUtils.equals("ji", localeString)) {
                localeString = "yi"
            } else if (TextUtils.equals("in", localeString)) {
                localeString = "id"
            }
            val country = locale.country
            return  if (TextUtils.isEmpty(country)) {
                localeString
            } else {
                "${localeString}_$country"
            }
        }

        /**
         * 将默认时区的原始偏移格式化为 GMT+hh:mm 形式
         */
        fun getGmtOffset(): String {
            return try {
                val timeZone = TimeZone.getDefault()
                // The raw offset excludes daylight saving and is turned from milliseconds into
                // minutes. The sign is split off so hours and minutes are both non-negative.
                // Example: -16200000 ms gives -270 minutes, sign -1, hours 4 and minutes 30, so
                // GMT-04:30.
                val offset = timeZone.rawOffset / 60000
                val offsetSign =
                    if (offset < 0) -1 else 1
                val offsetHours = offset / 60 * offsetSign
                val offsetMinutes = offset % 60 * offsetSign
                // A capacity of 9 fits GMT+hh:mm exactly.
                val builder = StringBuilder(9)
                builder.append("GMT")
                builder.append(if (offsetSign < 0) '-' else '+')
                appendPadded(builder, 2, offsetHours)
                builder.append(':')
                appendPadded(builder, 2, offsetMinutes)
                builder.toString()
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Left-pads with zeros up to size characters and appends longer values whole, e.g. 5 with
         * size 2 gives 05, while 123 stays 123.
         */
        fun appendPadded(builder: StringBuilder, size: Int, value: Int) {
            val str = value.toString()
            for (i in 0 until size - str.length) {
                builder.append('0')
            }
            builder.append(str)
        }
    }
}
