/*
 * Turns an image URL into a Drawable, keeping a file cache in the app cache directory.
 * getDrawableFromUrl first decodes the cached file named by the MD5 hex of the URL; on a miss it
 * downloads over HttpURLConnection, writes the bitmap back as WEBP and wraps it. Read, download
 * and decode failures all end in null.
 */
package com.xiaomi.dist.appmeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class ImageUtils {

    private static final String TAG = "ImageUtils";

    @Nullable
    private static Bitmap downloadImage(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            // decodeStream returns null when the body is not a decodable image, so callers see the
            // same null as for an IOException.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs on both the success and failure paths, disconnecting and
            // closing the stream.
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    private static Bitmap getBitmapFromDiskCache(Context context, String cacheKey) {
        File cacheDir = context.getCacheDir();
        String url = getCacheKey(cacheKey);
        File cacheFile = new File(cacheDir, url);
        if (cacheFile.exists()) {
            Bitmap cachedBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            if (cachedBitmap != null) {
                // Returns a mutable copy and recycles the decoded original, so only the copy stays
                // in use.
                Bitmap bitmap = cachedBitmap.copy(cachedBitmap.getConfig(), true);
                cachedBitmap.recycle();
                return bitmap;
            }
        }
        return null;
    }

    private static String getCacheKey(String imageUrl) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the key depends on that charset as
            // well as on the URL.
            byte[] digest = md.digest(imageUrl.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 0x100 forces three hex digits and substring keeps the last two, so byte
                // 0x0A gives 10a then 0a; the 16-byte digest becomes 32 characters.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without MD5 the raw URL itself becomes the file name.
            return imageUrl;
        }
    }

    public static Drawable getDrawableFromUrl(Context context, String imageUrl) {
        Bitmap bitmap = getBitmapFromDiskCache(context, imageUrl);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        bitmap = downloadImage(imageUrl);
        if (bitmap != null) {
            // Saved under the same key derivation, so the next call for this URL is served from
            // disk.
            saveBitmapToDiskCache(context, imageUrl, bitmap);
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        return null;
    }

    private static void saveBitmapToDiskCache(Context context, String cacheKey, Bitmap bitmap) {
        File cacheDir = context.getCacheDir();
        String url = getCacheKey(cacheKey);
        File cacheFile = new File(cacheDir, url);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cacheFile);
            // Quality 100 is the maximum compress accepts; an IOException from opening the file is
            // printed and the cache write is skipped.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
