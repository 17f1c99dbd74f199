/*
 * Turns a content URI into size-capped JPEG bytes, from either a still photo or the first frame of
 * a video, with compressImage choosing between the two. The photo path reads the bounds and the
 * EXIF rotation from separate streams. It then decodes once with a sample size and a density ratio
 * that fit the rotated image inside the target box, rotates the result, and lowers the JPEG
 * quality in steps of 10 until the bytes fit. The video path grabs a frame, scales it by the fit
 * ratio and runs the same quality loop. No state is shared between calls apart from the log tag.
 */
package app.camera3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import com.miui.circulate.log.Logger2
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * 处理图片压缩，质量压缩
 */
abstract class QuickImageUtils {
    companion object {
        private const val TAG = "MelmeZaQuickImageUtils"
        /**
         * 计算inSampleSize
         */
        private fun calculateInSampleSize(
            options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int
        ): Int {
            // 原始图片的宽高
            val (height: Int, width: Int) = options.outHeight to options.outWidth
            var inSampleSize = 1

            // Returns the largest power of two that keeps both halved dimensions at or above the
            // request, or 1 when the image already fits. Example: an image 4000 high and 3000 wide
            // with a 1000 by 1000 request halves to 2000 and 1500. At a size of 1 both checks
            // pass, so the size becomes 2. At 2 the width gives 750, so the loop stops and returns
            // 2.
            if (height > reqHeight || width > reqWidth) {
                // 计算实际的缩放比例
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // while循环计算出一个最大的inSampleSize用于容纳所要求的宽和高
                while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         *  截取一帧视频
         */
        private fun extractVideoFrame(context: Context, imageSrc: Uri): Bitmap? {
            // Both resources are nullable vars so that the finally block can release whatever was
            // opened before a failure. Errors from release and close are swallowed, so cleanup
            // cannot replace the returned value.
            var retriever: MediaMetadataRetriever? = null
            var pfd: ParcelFileDescriptor? = null
            var bitmap: Bitmap? = null
            try {
                retriever = MediaMetadataRetriever()
                pfd = context.contentResolver.openFileDescriptor(imageSrc, "r")
                Log.i(TAG, "pfd is $pfd")
                if (pfd != null) {
                    retriever.setDataSource(pfd.fileDescriptor)
                } else {
                    Log.i(TAG, "pfd is null")
                }
                // Takes the frame at time 0 microseconds.
                bitmap = retriever.getFrameAtTime(0L)
            } catch (ex: IllegalArgumentException) {
                // An IllegalArgumentException or any other RuntimeException returns whatever
                // bitmap holds at that point, which is still null because the frame call is the
                // last assignment. The finally block runs before the return.
                return bitmap
            } catch (ex: RuntimeException) {
                return bitmap
            } catch (ex: FileNotFoundException) {
                // A missing file is logged and falls through to the final return with bitmap still
                // null.
                Log.e(TAG, "createVideoThumbnail", ex)
            } finally {
                try {
                    retriever?.release()
                } catch (ex: Exception) {
                }
                try {
                    pfd?.close()
                } catch (ex: Exception) {
                }
            }
            return bitmap
        }

        /**
         * Returns the one ratio that scales the source to lie inside the destination box with its
         * aspect kept. Values above 1 mean enlarging. Example: 1920 by 1080 into 1280 by 1280
         * gives min(0.667, 1.185), which is 0.667.
         */
        fun computeScale(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int): Float {
            // 计算原始图片和目标尺寸的宽度和高度的比例
            val widthRatio = dstWidth.toFloat() / srcWidth.toFloat()
            val heightRatio = dstHeight.toFloat() / srcHeight.toFloat()

            // 选择较小的比例来确保图片完全包含在目标尺寸中
            return Math.min(widthRatio, heightRatio)
        }

        /**
         * 压缩图片大小
         * @param uri 图片 uri
         * @param maxSizeInKB 最大保留图片大小
         * @param maxWidth 最大宽度
         * @param maxHeight 最大高度
         */
        @Throws(FileNotFoundException::class)
        fun compressPhotoUri(
            context: Context, uri: Uri, maxSizeInKB: Int, maxWidth: Int, maxHeight: Int
        ): ByteArray? {
            val options = BitmapFactory.Options()
            // The first pass only fills outWidth and outHeight; the decode returns no bitmap, and
            // its result is discarded.
            options.inJustDecodeBounds = true

            // Each stream is consumed by a single reader, so the bounds pass, the EXIF read and
            // the full decode each open their own stream from the URI.
            context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }
            val rotation = context.contentResolver.openInputStream(uri).use { readRotation(it) }
            // A rotation of 90 or 270 degrees leaves 90 modulo 180 and swaps width and height, so
            // the fit ratio is computed on the image as it will be shown.
            val rawWidth = if (rotation % 180 == 90) {
                options.outHeight
            } else {
                options.outWidth
            }
            val rawHeight = if (rotation % 180 == 90) {
                options.outWidth
            } else {
                options.outHeight
            }
            // This ratio, capped at 1, sets the decode scale below together with the sample
            // size.
            val scaleRation = computeScale(rawWidth, rawHeight, maxWidth, maxHeight)
            Logger2.info(
                TAG,
                "raw bitmap size width $rawWidth height $rawHeight scaleRation $scaleRation"
            )
            val ism = context.contentResolver.openInputStream(uri)
            // The sample size comes from the stored, unrotated bounds and the target box, and it
            // is always a power of two.
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
            val sampleSize = options.inSampleSize
            options.inScaled = true
            // Decoding scales by inTargetDensity / inDensity after subsampling, so the result is
            // the source times the fit ratio above, capped at 1. Example: outWidth 4000, sample 2,
            // ratio 0.25 gives 2000 px sampled, times 2000/4000, for 1000 px. The rotated size
            // therefore stays within maxWidth and maxHeight.
            options.inDensity= options.outWidth
            // Turning bounds-only off lets the same options object perform the real decode with
            // the sample size and densities set above.
            options.inJustDecodeBounds = false
            options.inTargetDensity= (sampleSize * options.outWidth * Math.min(scaleRation, 1f)).toInt()
            val bitmap = ism.use { BitmapFactory.decodeStream(it, null, options) }
            // A failed decode ends the call with null rather than with an exception.
            if (bitmap == null) {
                Logger2.error(TAG, "decode scale failed")
                return null
            }
            // Rotation happens after the scaled decode, so the matrix works on the smaller bitmap.
            val rotateBitmap = rotateBitmap(bitmap, rotation)
            val outputStream = ByteArrayOutputStream()
            var quality = 100
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            // Quality steps through 100, 90 and on down to 10, so at most ten encodes run. The
            // loop stops once the size in whole kilobytes, rounded down, is at most maxSizeInKB,
            // or at quality 10 even if the output is still larger.
            while (outputStream.toByteArray().size / 1024 > maxSizeInKB && quality > 10) {
                outputStream.reset()
                quality -= 10
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }
            // Both bitmaps are released after encoding; from here on the bytes exist only in
            // outputStream.
            bitmap.recycle()
            rotateBitmap.recycle()
            val byteArray = outputStream.toByteArray()
            Log.i(TAG, "Compressed image size: ${byteArray.size / 1024}KB")
            return byteArray
        }

        @Throws(FileNotFoundException::class)
        fun compressImage(context: Context, image: CameraImage, maxSizeInKB: Int, maxWidth: Int, maxHeight: Int): ByteArray? {
            // A type of 0 selects the photo path; every other type value is handled as a video.
            return if (image.type == 0) {
                compressPhotoUri(context, image.uri, maxSizeInKB, maxWidth, maxHeight)
            } else {
                compressVideoFrame(context, image.uri, maxSizeInKB, maxWidth, maxHeight)
            }
        }

        /**
         * Maps the EXIF orientation tag to degrees for rotateBitmap. Only the three pure rotations
         * give a non-zero result. Mirrored orientations, an undefined tag, a null stream and a
         * read error all give 0.
         */
        fun readRotation(ism: InputStream?): Int {
            if (ism == null) {
                return 0
            }

            var orientation = 0
            try {
                val exif = ExifInterface(ism)
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            } catch (e: Exception) {
                Logger2.error(TAG, "getImageRotation error ${e.message}")
                return 0
            }
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }

        fun compressVideoFrame(
            context: Context,
            uri: Uri,
            maxSizeInKB: Int,
            dstWidth: Int,
            dstHeight: Int
        ): ByteArray? {
            val startTime = System.currentTimeMillis()
            val bitmap = extractVideoFrame(context, uri)
            if (bitmap == null) {
                Logger2.verbose(TAG, "getVideoFrame bm is null")
                return null
            }
            val bmWidth = bitmap.width
            val bmHeight = bitmap.height
            // Unlike on the photo path, this ratio is not capped at 1, so a frame smaller than the
            // box is enlarged. Example: 1920 by 1080 into 1280 by 1280 gives 0.667 and a 1280 by
            // 720 result, because toInt truncates.
            val scaleRatio = computeScale(bmWidth, bmHeight, dstWidth, dstHeight)
            Logger2.info(TAG, "raw bitmap size width $bmWidth height $bmHeight scaleRation $scaleRatio")
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bmWidth * scaleRatio).toInt(),
                (bmHeight * scaleRatio).toInt(),
                true
            )
            // createScaledBitmap can return the source itself when the size does not change, so
            // the original is recycled only when a new bitmap came back.
            if (scaledBitmap !== bitmap) bitmap.recycle()

            val outputStream = ByteArrayOutputStream()
            var quality = 100

            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            // This is the same quality loop as on the photo path, with at most ten encodes.
            while (outputStream.toByteArray().size / 1024 > maxSizeInKB && quality > 10) {
                outputStream.reset()
                quality -= 10
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }
            scaledBitmap.recycle()

            val byteArray = outputStream.toByteArray()
            Log.i(TAG, "Compressed image size: ${byteArray.size / 1024}KB")

            val endTime = System.currentTimeMillis()
            Log.d(TAG, "getVideoFrame cost: ${endTime - startTime}ms")
            return byteArray
        }

        /**
         * A rotation of 0 returns the input instance itself. Any other rotation returns a new
         * filtered bitmap whose width and height swap for 90 and 270.
         */
        fun rotateBitmap(originalBitmap: Bitmap, rotation: Int): Bitmap {
            if (rotation == 0) {
                return originalBitmap
            }
            val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
            return Bitmap.createBitmap(
                originalBitmap,
                0,
                0,
                originalBitmap.width,
                originalBitmap.height,
                matrix,
                true
            )
        }
    }
}
