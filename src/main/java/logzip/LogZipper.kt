package logzip

import app.global.AppState
import app.util2.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream

/**
 * Zips the log paths listed in AppState.items into one file in the app's cache dir.
 */
object LogZipper {
	fun zipLog(): File? {
		val app = AppState.app ?: return null
		val zip = File(app.cacheDir, "log_${System.currentTimeMillis()}.zip")
		ZipOutputStream(FileOutputStream(zip)).use { out ->
			AppState.items?.forEach { path ->
				val file = File(path.toString())
				if (file.exists()) {
					FileUtils.addToZip(out, file, file.name)
				}
			}
		}
		return zip
	}
}
