/*
 * Maps received file names into the app cache directory, creating that directory when absent, and
 * turns such files into content URIs through FileProvider; getShareUri yields null instead of
 * throwing when that fails.
 */
package com.xiaomi.dist.media;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

final class FileUtils {
    @NonNull
    static File getCacheFile(@NonNull Context context, @NonNull String filename) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // keep only the last path segment so a received name cannot leave the cache dir
        return new File(cacheDir, new File(filename).getName());
    }

    @Nullable
    static Uri getShareUri(Context context, File file) {
        Uri uriForFile;
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths; both catches log and fall through to null, so callers need only a null
        // check.
        try {
            uriForFile = FileProvider.getUriForFile(context, "com.drariro.service.media.fileprovider", file);
        } catch (IllegalArgumentException e) {
            Log.e("mrs_FileUtil", "file provider get uri from file:illegalArgumentException", null);
            e.printStackTrace();
            uriForFile = null;
        } catch (Exception e2) {
            Log.e("mrs_FileUtil", "file provider get uri from file:error", null);
            uriForFile = null;
        }
        if (uriForFile == null) {
            return null;
        }
        return uriForFile;
    }
}
