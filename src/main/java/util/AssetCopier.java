package util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file packed in the app's assets out to a file on disk.
 */
public class AssetCopier {
    /** Copies the asset to the target file (its folder is made when missing); false when it fails. */
    public static boolean copyAsset(Context context, String assetPath, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("AssetCopier", "copyAsset " + assetPath + " failed", e);
            return false;
        }
    }
}
