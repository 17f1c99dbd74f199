/*
 * Maps a private environment key to backend host URLs, a client id and an app id. Nothing in this
 * object changes env from "online", so every getter returns its else branch, which also catches
 * any unknown key.
 */
package velvavio.env

/**
 * 环境配置 - 硬编码为线上环境
 */
object EnvConfig {
    
    /**
     * 当前环境 - 固定为线上环境
     */
    private var env = "online" // "at", "st", "pv", "online"
    
    /**
     * 获取当前域名
     */
    fun getHostUrl(): String {
        return when (env) {
            "at" -> "https://at.phone.backend.example/app"
            "st" -> "https://st.phone.backend.example/app"
            "pv" -> "https://pv.phone.backend.example/app"
            else -> "https://phone.backend.example/app" // online
        }
    }
    
    /**
     * 获取OLS域名
     */
    fun getOlsHostUrl(): String {
        return when (env) {
            "at" -> "https://at.ols.phone.backend.example/app"
            "st" -> "https://st.ols.phone.backend.example/app"
            "pv" -> "https://pv.ols.phone.backend.example/app"
            else -> "https://ols.phone.backend.example/app" // online
        }
    }
    
    /**
     * 获取ClientId
     */
    fun getClientId(): String {
        // The keys "at" and "st" share the test client id, while "pv" gets the same value as
        // online.
        return when (env) {
            "at", "st" -> "CLIENT_ID_TEST"
            "pv" -> "CLIENT_ID_ONLINE"
            else -> "CLIENT_ID_ONLINE" // online
        }
    }
    
    /**
     * 获取AppId
     */
    fun getAppId(): String {
        // Only "st" gets the test app id; "at" and "pv" fall through to the default.
        return when (env) {
            "st" -> "APP_ID_TEST"
            else -> "APP_ID"
        }
    }
}
