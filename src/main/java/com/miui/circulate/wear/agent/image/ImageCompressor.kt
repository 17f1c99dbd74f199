/*
 * Turns an image at a content URI string into a small PNG and wraps it in an ImageRecord with
 * Base64 data. compressToImage calls compressBitmap, which decodes the URI twice through
 * decodeBitmap. The first pass reads only the bounds, so calculateSampleSize can pick a subsample;
 * the second pass decodes the pixels. The bitmap is then scaled to a target width with its aspect
 * ratio kept and PNG-encoded. The result comes back as a three-slot array of width, height and
 * bytes, which compressToImage unpacks.
 */
package com.miui.circulate.wear.agent.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import circulate.logutil.CirculateLog
import com.miui.circulate.wear.agent.image.db.ImageRecord
import java.io.ByteArrayOutputStream

class ImageCompressor(private val context: Context) {

    private val TAG = "WearAgent_ImgCompressHelper"
    private val DEFAULT_SIZE = 60
    private val MAX_SIZE = 200

    /**
     * Starts at 4 and halves until the requested area times the squared factor no longer exceeds
     * the source area. For example, with a 400x400 source and a 100x100 request, 10000*16=160000
     * is not greater, so the result is 4; a 200x200 request gives 2. A request larger than the
     * source halves down to 0, which BitmapFactory treats like 1.
     */
    private fun calculateSampleSize(
        width: Int,
        height: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        if (reqWidth == 0 || reqHeight == 0)
            return 1
        var inSampleSize = 4
        while (reqWidth * reqHeight * inSampleSize * inSampleSize > width * height) {
            inSampleSize = inSampleSize shr 1
        }
        return inSampleSize
    }

    private fun compressBitmap(icon: String, reqWidth: Int, reqHeight: Int): Array<Any?>? {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        // This bounds-only pass returns no bitmap but fills outWidth and outHeight.
        decodeBitmap(icon, options)
        val width = options.outWidth
        val height = options.outHeight
        val sampleSize = calculateSampleSize(width, height, reqWidth, reqHeight)

        CirculateLog.logDebug(TAG, "sourceW: $width  sourceHeight: $height  sampleSize: $sampleSize")

        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize

        // 扫描图片保存到内存中
        val bitmap = decodeBitmap(icon, options) ?: return null
        CirculateLog.logInfo(TAG, "bitmapSize: ${bitmap.byteCount}")

        //缩放图片
        val sourceWidth = bitmap.width
        val sourceHeight = bitmap.height
        // A width of 0 or less falls back to 60, and anything above 200 is capped at 200. Height
        // follows from the same scale, so a 500x300 bitmap asked for width 300 becomes 200x120.
        val widthValue = when (reqWidth) {
            in 201..Int.MAX_VALUE -> {
                MAX_SIZE
            }
            in 1..200 -> {
                reqWidth
            }
            else -> {
                DEFAULT_SIZE
            }
        }
        val scale = widthValue.toFloat() / sourceWidth.toFloat()
        val arr = arrayOfNulls<Any>(3)
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true)
        CirculateLog.logInfo(
            TAG,
            "scaledBitmapSize: ${scaledBitmap.byteCount} byte ,width:${scaledBitmap.width}, height:${scaledBitmap.height}"
        )
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect.
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        CirculateLog.logInfo(TAG, "bitmap byteArraySize: ${byteArray.size} byte")
        arr[0] = scaledBitmap.width
        arr[1] = scaledBitmap.height
        arr[2] = byteArray

        // Bitmap 回收
        bitmap.recycle()
        scaledBitmap.recycle()

        return arr
    }

    /**
     * Opens a fresh stream on each call because each decode consumes its stream; use closes it
     * afterwards.
     */
    private fun decodeBitmap(icon: String, options: BitmapFactory.Options): Bitmap? =
        context.contentResolver.openInputStream(Uri.parse(icon)).use {
            BitmapFactory.decodeStream(it, null, options)
        }

    fun compressToImage(
        uri: String,
        id: String,
        width: Int,
        height: Int
    ): ImageRecord? {
        val compressed = compressBitmap(uri, width, height)
        if (compressed == null || compressed.size != 3) {
            return null
        }
        val imgWidth = compressed[0] as Int
        val imgHeight = compressed[1] as Int
        val imgData = compressed[2] as ByteArray
        return ImageRecord(
            deviceId = id,
            width = imgWidth,
            height = imgHeight,
            data = imgData.encodeBase64(),
            uri = uri
        )
    }
}
