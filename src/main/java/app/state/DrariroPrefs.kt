/*
 * Boolean flag storage in one private SharedPreferences file.
 */
package app.state

import android.content.Context
import android.content.SharedPreferences

object DrariroPrefs {
    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("drariro_prefs", Context.MODE_PRIVATE)

    fun getBoolean(cxt: Context, key: String, defValue: Boolean): Boolean {
        val value =  getPrefs(cxt).getBoolean(key, defValue)
        return value
    }

    /**
     * apply() updates memory at once and writes to disk asynchronously, so a later getBoolean sees
     * the new value.
     */
    fun putBoolean(cxt: Context, key: String, value: Boolean) {
        getPrefs(cxt)
            .edit()
            .putBoolean(key, value)
            .apply()
    }
}
