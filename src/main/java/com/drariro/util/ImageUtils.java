package com.drariro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import com.drariro.compat.DrariRoReflect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {
    /**
     * Status codes kept apart from the type codes 0 to 9; getImageType returns UNSUPPORT_PHOTO for
     * an unknown MIME type.
     */
    public static final int VIDEO_IMAGE = 10;
    public static final int UNSUPPORT_PHOTO = 11;
    public static final int UNSUPPORT_VIDEO = 12;

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;

    /**
     * Type codes returned by getImageType; GIF turns compression off, while HEIC and HEIF force it
     * and pick the box-based rotation reader on older Android.
     */
    public static final int JPG = 0;
    public static final int JPEG = 1;
    public static final int GIF = 2;
    public static final int PNG = 3;
    public static final int BMP = 4;
    public static final int WEBP = 5;
    public static final int WBMP = 6;
    public static final int DNG = 7;
    public static final int HEIC = 8;
    public static final int HEIF = 9;

    private static String TAG = "ML::ImageUtils";
    /**
     * Largest side allowed after sampling; calculateInSampleSize raises the sample size until both
     * sides are at most 4096.
     */
    private static final int OpenGLRenderer_MAX_SIZE = 4096;
    private static final int IMAGE_QUALITY = 100;

    /**
     * Public and mutable. MAX_BITRATE is 5242880 bytes, compared with the file length; MAX_WIDTH
     * by MAX_HEIGHT caps at 8294400 pixels; BEST_WIDTH by BEST_HEIGHT is the 2073600-pixel target
     * and the video frame size.
     */
    public static int MAX_BITRATE = 5 * 1024 * 1024;
    public static int MAX_WIDTH = 3840;
    public static int MAX_HEIGHT = 2160;
    public static int BEST_WIDTH = 1920;
    public static int BEST_HEIGHT = 1080;

    /**
     * @param url url
     * @return bytes
     */
    public static byte[] getImageByte(String url) {
        // url must be non-null. The extension is the text after the last dot, so /sdcard/a.b.mp4
        // gives mp4, a video; a path with no dot is tested as a whole.
        long s1 = System.currentTimeMillis();
        byte[] bytes = null;
        if (!url.startsWith("content://")) {
            String[] strings = url.split("\\.");
            if (isVideo(strings[strings.length - 1])) {
                bytes = getVideoFrame(url);
            } else {
                bytes = getPhotoImage(url);
            }
        }
        Log.i(TAG, "get image byte use " + (System.currentTimeMillis() - s1) + " ms");
        return bytes;
    }

    /**
     * @param type type
     * @return boolean
     */
    public static boolean isVideo(String type) {
        // Case-insensitive match against 15 fixed extensions; this list alone picks the video
        // branch in getImageByte.
        if (type.equalsIgnoreCase("3g2") || type.equalsIgnoreCase("3gp") || type.equalsIgnoreCase("avi") ||
                type.equalsIgnoreCase("asf") || type.equalsIgnoreCase("f4v") || type.equalsIgnoreCase("flv") ||
                type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("mkv") || type.equalsIgnoreCase("m4v") ||
                type.equalsIgnoreCase("mov") || type.equalsIgnoreCase("mpg") || type.equalsIgnoreCase("wmv") ||
                type.equalsIgnoreCase("rmvb") || type.equalsIgnoreCase("ts") || type.equalsIgnoreCase("webm")) {
            return true;
        }
        return false;
    }

    /**
     * @param type type
     * @return boolean
     */
    private boolean isImage(String type) {
        // Case-insensitive match against the 10 extensions that mirror the type codes JPG through
        // HEIF.
        if (type.equalsIgnoreCase("bmp") || type.equalsIgnoreCase("dng") ||
                type.equalsIgnoreCase("heic") || type.equalsIgnoreCase("heif") ||
                type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") ||
                type.equalsIgnoreCase("gif") || type.equalsIgnoreCase("wbmp") ||
                type.equalsIgnoreCase("png") || type.equalsIgnoreCase("webp")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no frame is produced. Reading toByteArray after close is valid because
     * closing a ByteArrayOutputStream has no effect.
     */
    private static byte[] getVideoFrame(String url) {
        Bitmap videoFrame = createVideoFrame(url);
        if (videoFrame == null) {
            Log.e(TAG, "get video frame failed");
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            videoFrame.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, outputStream);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        int bitmapLen = outputStream.toByteArray().length;
        int width = videoFrame.getWidth();
        int height = videoFrame.getHeight();
        Log.i(TAG, "get video frame: {width:" + width + ";height:" + height + ";size:" + bitmapLen + "}");
        return outputStream.toByteArray();
    }

    /**
     * create bitmap from video
     *
     * @param url url
     * @return bitmap
     */
    private static Bitmap createVideoFrame(String url) {
        Bitmap videoFrame = DrariRoReflect.createVideoFrame(url, BEST_WIDTH, BEST_HEIGHT);
        return videoFrame;
    }

    /**
     * @param url url
     * @return bytes
     */
    private static byte[] getPhotoImage(String url) {
        if (url == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
        // pixels; if decoding fails, outMimeType stays null and the type check below returns null.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(url, options);
        } catch (Exception e) {
            Log.e(TAG, "file not exist: " + url);
            return null;
        }

        int imageType = getImageType(options.outMimeType);
        if (imageType == ImageUtils.UNSUPPORT_PHOTO) {
            Log.e(TAG, "type not support: " + url);
            return null;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        File file = new File(url);
        long fileLength = file.length();
        int photoRotate;
        // Before API 29 a HEIC or HEIF rotation is read by walking the file's boxes; otherwise it
        // comes from the EXIF orientation tag.
        if ((imageType == HEIC || imageType == HEIF) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            photoRotate = readHEIFRotate(url);
        } else {
            photoRotate = readPictureDegree(url);
        }
        Log.i(TAG, "before compress: {width:" + width + ";height:" + height + ";size:" + fileLength + ";degree:" + photoRotate + "}");
        // gif images are never compressed; otherwise compress if the image is heic/heif, the file is
        // at least MAX_BITRATE, a side is larger than 4096, or the pixel count exceeds MAX_WIDTH * MAX_HEIGHT.
        boolean isCompress = imageType != GIF && (imageType == HEIC || imageType == HEIF ||
                fileLength >= MAX_BITRATE || width > OpenGLRenderer_MAX_SIZE || height > OpenGLRenderer_MAX_SIZE ||
                width * height > MAX_WIDTH * MAX_HEIGHT);
        // Targets stay 0 when not compressing and inSampleSize keeps its default, so the later
        // decode runs at full size. Example: 4000 by 3000 at 6 MB gives bitmapR 12000000 / 2073600
        // ≈ 5.787 and a square root of about 2.406. That yields targets of 1662 by 1247, the same
        // aspect ratio with an area close to 1920 by 1080.
        int centerWidth = 0, centerHeight = 0;
        if (isCompress) {
            float bitmapR = (float) (width * height) / (float) (BEST_WIDTH * BEST_HEIGHT);
            //if the bitmapR <= 1 the pixel count is within the best size, only sides over 4096 are scaled down
            if (bitmapR <= 1) {
                if (width > OpenGLRenderer_MAX_SIZE || height > OpenGLRenderer_MAX_SIZE) {
                    // Integer division runs before the float cast. For 5000 by 400 (2000000
                    // pixels, within the best size), figure is max(1, 0) = 1, so the targets stay
                    // 5000 by 400 and only calculateInSampleSize brings the width under 4096.
                    float figure = (float) Math.max(width / OpenGLRenderer_MAX_SIZE, height / OpenGLRenderer_MAX_SIZE);
                    centerWidth = (int) (width / figure);
                    centerHeight = (int) (height / figure);
                } else {
                    centerWidth = width;
                    centerHeight = height;
                }
            } else {
                double centerR = Math.sqrt(bitmapR);
                centerWidth = (int) (width / centerR);
                centerHeight = (int) (height / centerR);
            }
            options.inSampleSize = calculateInSampleSize(options, centerWidth, centerHeight);
        }
        // Runs whether or not isCompress is set, so every supported photo, small files and GIF
        // included, is re-encoded as JPEG with its rotation applied.
        byte[] compressImage = compressImage(url, options, photoRotate);
        if (compressImage != null) {
            // This second bounds decode only feeds the size log, yet if it throws, the already
            // encoded bytes are dropped and null is returned.
            BitmapFactory.Options compressOptions = new BitmapFactory.Options();
            compressOptions.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeByteArray(compressImage, 0, compressImage.length, compressOptions);
            } catch (Exception e) {
                Log.e(TAG, "decode compressed Image failed", e);
                return null;
            }
            int compressWidth = compressOptions.outWidth;
            int compressHeight = compressOptions.outHeight;
            long compressFileLength = compressImage.length;
            Log.i(TAG, "after compress: {width:" + compressWidth + ";height:" + compressHeight + ";size:" + compressFileLength + "}");
        } else {
            Log.e(TAG, "compress failed");
        }
        return compressImage;
    }

    /**
     * Takes the larger of the rounded height and width ratios, then adds one at a time until each
     * side divided by it is at most 4096. Example: 4000 by 3000 with targets 1662 by 1247 gives
     * round(2.406) = 2 and round(2.407) = 2, so 2, and 2000 by 1500 fits. For 5000 by 400 with
     * equal targets it starts at 1, and 5000 > 4096 raises it to 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfWidth : halfHeight;
        }
        while (height / inSampleSize > OpenGLRenderer_MAX_SIZE) {
            inSampleSize = inSampleSize + 1;
        }
        while (width / inSampleSize > OpenGLRenderer_MAX_SIZE) {
            inSampleSize = inSampleSize + 1;
        }
        return inSampleSize;
    }

    /**
     * Changes the caller's options in place to a full decode, keeping any inSampleSize set
     * earlier. Returns null when decoding fails, otherwise the rotated image as quality-100 JPEG.
     */
    private static byte[] compressImage(String imagePath, BitmapFactory.Options options, int rotate) {
        options.inJustDecodeBounds = false;

        Bitmap image = null;
        if (imagePath != null) {
            image = BitmapFactory.decodeFile(imagePath, options);
        }
        if (image != null) {
            image = rotateBitmap(image, rotate);
        } else {
            Log.e(TAG, imagePath + " decode failed");
            return null;
        }

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, outputStream);
            // The rotated bitmap is recycled right after encoding to free its pixels, since the
            // bytes are already in the stream.
            image.recycle();
            image = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * EXIF orientations 6, 3 and 8 map to 90, 180 and 270; a missing tag (default 1), the mirrored
     * orientations and any IOException give 0.
     */
    private static int readPictureDegree(String path) {
        int degree = 0;
        if (path != null) {
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return degree;
    }

    /**
     * Reads a 4-byte big-endian size into an int and the next 4 bytes into type, which must hold
     * at least 4 bytes; a short read returns 0. Masking undoes sign extension, so bytes 00 00 01
     * 2C give 300. Sizes of 2^31 or more come out negative and, like the special sizes 0 and 1,
     * fall under the callers' limit of 8.
     */
    public static int readBoxHead(FileInputStream fis, byte[] type) throws IOException {
        byte[] buffer = new byte[4];
        int boxSize = 0;
        if (fis.read(buffer, 0, 4) != 4) {
            return 0;
        }
        boxSize += ((buffer[0] << 24) & 0xFF000000);
        boxSize += ((buffer[1] << 16) & 0x00FF0000);
        boxSize += ((buffer[2] << 8) & 0x0000FF00);
        boxSize += ((buffer[3] << 0) & 0x000000FF);
        if (fis.read(type, 0, 4) != 4) {
            return 0;
        }
        return boxSize;
    }

    /**
     * Descends meta, then iprp, then ipco, and returns at the first irot box; any other box is
     * skipped by its size less the 8 header bytes. The skip after meta passes its 4-byte version
     * and flags field, and a short read or a size below 8 ends the walk with 0.
     */
    public static int readHEIFMeta(FileInputStream fis) throws IOException {
        byte[] type = new byte[4];
        while (true) {
            int box = readBoxHead(fis, type);
            if (box < 8) {
                break;
            }
            if (new String(type).equals("meta")) {
                fis.skip(4);
                while (true) {
                    box = readBoxHead(fis, type);
                    if (box < 8) {
                        return 0;
                    }
                    if (new String(type).equals("iprp")) {
                        while (true) {
                            box = readBoxHead(fis, type);
                            if (box < 8) {
                                return 0;
                            }
                            if (new String(type).equals("ipco")) {
                                while (true) {
                                    box = readBoxHead(fis, type);
                                    if (box < 8) {
                                        return 0;
                                    }
                                    if (new String(type).equals("irot")) {
                                        // Only the low two bits of the irot byte count: 1 gives
                                        // 270, 3 gives 90, and 0 gives 360, which rotates the same
                                        // as 0.
                                        return 360 - ((fis.read() & 0x03) * 90);
                                    }

                                    fis.skip(box - 8);
                                }
                            }
                            fis.skip(box - 8);
                        }
                    }
                    fis.skip(box - 8);
                }
            }
            fis.skip(box - 8);
        }

        return 0;
    }

    /**
     * Returns 0 for a null path, a missing file, an IO error or a file with no irot box.
     */
    public static int readHEIFRotate(String path) {
        int degree = 0;

        if (path != null) {
            try {
                FileInputStream fis = new FileInputStream(path);
                degree = readHEIFMeta(fis);
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return degree;
    }

    /**
     * Rotates about the origin, and createBitmap fits the result to the rotated bounds. So 90 or
     * 270 swaps the sides (2000 by 1500 becomes 1500 by 2000), and the true flag filters while
     * transforming.
     */
    private static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null) {
            return null;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, srcW, srcH, m, true);

        return rotatedBitmap;
    }

    //根据MIME类型判断图片类型
    public static int getImageType(String type) {
        // Exact, case-sensitive match: image/jpg and image/jpeg give different codes, and both BMP
        // spellings give BMP. Null, empty or any other type stays UNSUPPORT_PHOTO.
        int imageType = ImageUtils.UNSUPPORT_PHOTO;

        if (type == null || type.isEmpty()) {
            return imageType;
        }

        if (type.equals("image/jpg")) {
            imageType = ImageUtils.JPG;
        } else if (type.equals("image/jpeg")) {
            imageType = ImageUtils.JPEG;
        } else if (type.equals("image/gif")) {
            imageType = ImageUtils.GIF;
        } else if (type.equals("image/png")) {
            imageType = ImageUtils.PNG;
        } else if (type.equals("image/x-ms-bmp") || type.equals("image/bmp")) {
            imageType = ImageUtils.BMP;
        } else if (type.equals("image/webp")) {
            imageType = ImageUtils.WEBP;
        } else if (type.equals("image/vnd.wap.wbmp")) {
            imageType = ImageUtils.WBMP;
        } else if (type.equals("image/x-adobe-dng")) {
            imageType = ImageUtils.DNG;
        } else if (type.equals("image/heic")) {
            imageType = ImageUtils.HEIC;
        } else if (type.equals("image/heif")) {
            imageType = ImageUtils.HEIF;
        }

        return imageType;
    }

    /**
     * This function is for reading image data into a byte array.
     */
    private static byte[] readFile(File filePath) {
        // Sizes the array from the file length and loops because read may return fewer bytes than
        // asked. Reaching end of stream early throws, and that exception, like any other here, is
        // caught and turned into null.
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            final int fileSize = (int) filePath.length();
            byte[] returnBytes = new byte[fileSize];

            int totalRead = 0;
            while (totalRead < fileSize) {
                int read = fileInputStream.read(returnBytes, totalRead, fileSize - totalRead);
                if (read < 0) {
                    break;
                }
                totalRead += read;
            }
            if (totalRead != fileSize) {
                throw new IOException("Could not completely read file " + filePath.getName());
            }
            fileInputStream.close();
            return returnBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
