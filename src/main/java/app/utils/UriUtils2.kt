package app.utils

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.miui.circulate.log.Logger2
import java.io.File

object UriUtils2 {
    private var application: Context? = null

    /**
     * @Description: reflect to get application
     */
    private fun getApplication(): Context? {
        // Only a non-null cache short-circuits, so if both lookups failed earlier, every call
        // retries the reflection.
        if (application != null) {
            return application
        }

        // get ActivityThread
        var application: Application? = null
        try {
            val atClazz = Class.forName("android.app.ActivityThread")
            val atMethod = atClazz.getDeclaredMethod("currentApplication")
            atMethod.isAccessible = true
            application = atMethod.invoke(null) as Application
        } catch (e: Exception) {
            Logger2.error("MIS-UriUtils", "getCurApplication reflect ActivityThread exception : " + e.message)
            application = null
        }

        // A Context from ActivityThread is cached and returned without trying AppGlobals.
        if (application != null) {
            UriUtils2.application = application
            Logger2.info("MIS-UriUtils", "application from ActivityThread")
            return application
        }

        try {
            val atClazz = Class.forName("android.app.AppGlobals")
            val atMethod = atClazz.getDeclaredMethod("getInitialApplication")
            atMethod.isAccessible = true
            application = atMethod.invoke(null) as Application
        } catch (e: Exception) {
            Logger2.error("MIS-UriUtils", "getCurApplication reflect AppGlobals exception : " + e.message)
        }

        // This stores whatever AppGlobals produced, including null. The log line is written even
        // when that lookup failed.
        UriUtils2.application = application
        Logger2.info("MIS-UriUtils", "application from AppGlobals")
        return application
    }

    // 文件大小
    fun getFileSize(uri: Uri): Long {
        // The !! throws NullPointerException when neither reflective lookup yields a Context, even
        // for file URIs.
        val application = getApplication()!!
        var len = 0L
        val scheme = uri.scheme
        if (scheme != null) {
            // Any other scheme, or an exception while opening the descriptor, leaves the size at
            // 0.
            when (scheme) {
                "content" -> try {
                    val fd = application.contentResolver.openFileDescriptor(uri, "r")
                    val size = fd?.statSize ?: 0L
                    // The descriptor is closed right after its size is read. If openFileDescriptor
                    // returns null, the size stays 0.
                    fd?.close()
                    len = size
                } catch (e: Exception) {
                }
                "file" -> {
                    val path = uri.path
                    if (path != null) {
                        val f = File(path)
                        // File.length returns 0 for a file that does not exist.
                        len = f.length()
                    }
                }
            }
        }
        return len
    }

    // 文件名
    fun getFileName(uri: Uri): String? {
        val scheme = uri.scheme
        var displayName: String? = ""
        if ("content" == scheme) {
            // 尝试查询名称
            val projection = arrayOf(
                    MediaColumns.DISPLAY_NAME
            )
            var cursor: Cursor? = null
            try {
                val application = getApplication()
                cursor = application!!.contentResolver.query(uri, projection, null, null, null)
                // Only the first row is read. An empty cursor leaves displayName as "".
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME)
                    displayName = cursor.getString(columnIndex)
                }
            } finally {
                if (cursor != null) {
                    cursor.close()
                }
            }
        }

        // A null or empty name from the query, or any non-content URI, falls back to the last path
        // segment, which may itself be null.
        if (TextUtils.isEmpty(displayName)) {
            displayName = uri.lastPathSegment
        }
        return displayName
    }

    // 文件类型
    fun getMimeType(uri: Uri): String? {
        val scheme = uri.scheme
        var mime: String? = ""
        if ("content" == scheme) {
            val application = getApplication()
            mime = application!!.contentResolver.getType(uri)
        } else {
            val path = uri.lastPathSegment
            if (!TextUtils.isEmpty(path)) {
                // Trailing empty pieces are dropped, so "name." yields one part and no lookup,
                // while "a.tar.gz" yields the extension "gz".
                val parts = path!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size >= 2 && !TextUtils.isEmpty(parts[parts.size - 1])) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(parts[parts.size - 1])
                }
            }
        }
        // A null result from getType or MimeTypeMap is normalised to "", so callers never get null
        // from this method.
        return if (!TextUtils.isEmpty(mime)) mime else ""
    }
}
