/*
 * File helpers that copy directory trees, add files or folders to a zip stream, and write streams
 * to files. copyDirectory recurses into subfolders and copies each file through copyFile and
 * writeStreamToFile, which replaces any existing target. Failures are logged or turned into false;
 * none is thrown out.
 */
package app.util2

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {
	var logger: LogSink = object : LogSinkBase() { }

	/**
	 * Swallows any exception from close; a null argument does nothing.
	 */
	fun closeQuietly(closeable: AutoCloseable?) {
		try {
			closeable?.close()
		} catch (e: Exception) {
		}
	}

	/**
	 * Example: a source holding b.txt and c/d.txt yields target/b.txt and target/c/d.txt. A
	 * missing source, a source or target that is not a directory, or an empty source returns
	 * without copying anything.
	 */
	fun copyDirectory(sourcePath: String, targetPath: String) {
		val source = File(sourcePath)
		val target = File(targetPath)

		if (!source.exists()) {
			Log.d("FileUtils", "文件夹不存在")
			return
		}

		if (!source.isDirectory) {
			Log.d("FileUtils", "源文件夹不是目录")
			return
		}
		if (!target.exists()) {
			target.mkdirs()
		}

		if (!target.isDirectory) {
			Log.d("FileUtils", "目标文件夹不是目录")
			return
		}
		// 检测源文件夹是否为空
		val files = source.listFiles()
		// listFiles returns null when the folder cannot be read, which is treated the same as
		// empty.
		if (files == null || files.size == 0) {
			return
		}
		// 遍历源文件夹
		for (file in files) {
			val curTargetPath = target.toString() + File.separator + file.name
			if (file.isDirectory) {
				// 继续遍历
				copyDirectory(file.absolutePath, curTargetPath)
			} else {
				copyFile(file, File(curTargetPath))
			}
		}
	}

	/**
	 * Folders get an entry ending in "/" and children named "folder/child". Each recursive call
	 * catches its own exception, so one failing child is logged and its siblings are still added.
	 */
	fun addToZip(zipOutputStream: ZipOutputStream, fileToAdd: File, entryName: String) {
		var fis: FileInputStream? = null
		try {
			if (fileToAdd.isDirectory) {
				zipOutputStream.putNextEntry(ZipEntry("$entryName/"))
				// With an empty entryName, children are named by their file names alone, at the
				// root of the archive.
				val newEntryName = if (entryName.isEmpty()) "" else "$entryName/"
				val files = fileToAdd.listFiles()
				if (files != null) {
					for (file in files) {
						addToZip(zipOutputStream, file, newEntryName + file.name)
					}
				}
			} else {
				zipOutputStream.putNextEntry(ZipEntry(entryName))
				fis = FileInputStream(fileToAdd)
				val buffer = ByteArray(4098)
				var i: Int
				while (fis.read(buffer).also { i = it } != -1) {
					zipOutputStream.write(buffer, 0, i)
				}
			}
		} catch (e: Exception) {
			Log.e("FileUtils", e.message, e)
		} finally {
			closeQuietly(fis)
		}
	}

	fun copyFile(source: File?, dest: File): Boolean {
		return try {
			FileInputStream(source).use { `is` ->
				writeStreamToFile(`is`, dest)
			}
		} catch (ignored: IOException) {
			false
		}
	}

	/**
	 * Write input stream to destination file.
	 */
	fun writeStreamToFile(`is`: InputStream, target: File): Boolean {
		return try {
			// An existing target is deleted first; if that fails, the method returns false without
			// writing anything.
			if (target.exists() && !target.delete()) return false
			val os = FileOutputStream(target)
			try {
				val buf = ByteArray(4 * 1024)
				var len: Int
				// read returns -1 at end of stream, which ends the loop; the input stream is left
				// open for the caller to close.
				while (`is`.read(buf).also { len = it } >= 0) {
					os.write(buf, 0, len)
				}
			} finally {
				os.flush()
				try {
					// Forces the written bytes to the storage device; a failed sync is ignored and
					// does not change the result.
					os.fd.sync()
				} catch (ignored: IOException) {
				}
				os.close()
			}
			true
		} catch (ignored: IOException) {
			false
		}
	}
}
