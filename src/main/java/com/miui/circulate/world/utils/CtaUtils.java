/*
 * Supplies content for a permission consent screen: the permission names to request, matching
 * subtitle strings, description text and a content URI for an icon. getPermissions and
 * getPermissionSubtitles choose their variant with the same device tests in the same order. The
 * two arrays they return therefore pair entry by entry and have the same length: 6, 7 or 9.
 * getIconUri rasterizes a drawable resource, caches it as a PNG under the app files directory and
 * exposes it through a FileProvider authority built from the package name.
 */
package com.miui.circulate.world.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import session.DeviceLevelUtil;

public abstract class CtaUtils {

    /**
     * Nine entries, each paired by position with an entry of getFullSubtitles, so adding or
     * reordering one here needs the same change there.
     */
    public static final String[] permissionsAll = {
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission-group.MICROPHONE",
            "android.permission-group.STORAGE",
            "com.android.permission.GET_IDENTIFIER",
            "com.android.permission.TRANSFER_DATA",
            "com.android.permission.RECORD_SCREEN",
            "android.permission.READ_CALL_LOG",
            "com.android.permission.GET_INSTALLED_APPS",
    };

    /**
     * Holds the first seven entries of permissionsAll, paired by position with getChinaSubtitles.
     */
    public static final String[] permissionsSimple = {
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission-group.MICROPHONE",
            "android.permission-group.STORAGE",
            "com.android.permission.GET_IDENTIFIER",
            "com.android.permission.TRANSFER_DATA",
            "com.android.permission.RECORD_SCREEN",
    };

    /**
     * Matches permissionsSimple without GET_IDENTIFIER: six entries, paired by position with
     * getEarthSubtitles.
     */
    public static final String[] permissionsEarth = {
            "android.permission.BLUETOOTH_ADMIN",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission-group.MICROPHONE",
            "android.permission-group.STORAGE",
            "com.android.permission.TRANSFER_DATA",
            "com.android.permission.RECORD_SCREEN",
    };

    private static File saveBitmapToIconFile(Context context, Bitmap bitmap, String name) {
        // With the name "cta.png" the path is <filesDir>/icon/cta.png.
        File iconFile = new File(context.getFilesDir() + "/icon/" + name);

        // An existing file is returned unchanged and never rewritten, so a different bitmap saved
        // under the same name is not written again.
        if (iconFile.exists()) {
            return iconFile;
        }

        try {
            if (!iconFile.exists()) {
                iconFile.getParentFile().mkdirs();//文件夹不存在先去建立文件夹
                iconFile.createNewFile();//文件不存在去建立文件
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(iconFile));

            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // On any failure the error is only logged, and the same File is still returned to the
            // caller.
            CirculateLog.logWarning("CtaHelper", "bitmap To File" + e);
        }
        return iconFile;
    }

    private static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // A BitmapDrawable's own bitmap is returned directly, without drawing into a new one.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        // Vector drawables have no backing bitmap, so one is drawn at the drawable's intrinsic
        // size; for example, a 48x48 px vector yields a 48x48 ARGB_8888 bitmap.
        if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        // Any other drawable type makes getIconUri fail with this exception.
        throw new IllegalArgumentException("unsupported drawable type");
    }

    public static String getPhoneDescription(Context context) {
        return context.getResources().getString(R.string.circulate_cta_desc_phone);
    }

    public static String[] getPermissions() {
        // The device name check runs first, so "earth" gets the six-entry list even if the
        // lite-hub test would also pass.
        if ("earth".equals(Build.DEVICE)) {
            return permissionsEarth;
        } else if (DeviceLevelUtil.isSmartHubLiteV1()) {
            return permissionsSimple;
        } else {
            return permissionsAll;
        }
    }

    public static String[] getPermissionSubtitles(Context context) {
        // The branch order matches getPermissions, so both calls pick arrays of the same length.
        if ("earth".equals(Build.DEVICE)) {
            return getEarthSubtitles(context);
        } else if (DeviceLevelUtil.isSmartHubLiteV1()) {
            return getChinaSubtitles(context);
        } else {
            return getFullSubtitles(context);
        }
    }

    public static String getGlobalDescription(Context context) {
        return context.getResources().getString(R.string.circulate_cta_desc_phone_global);
    }

    public static Uri getIconUri(Context context) {
        // This runs on every call, so the drawable is rasterized each time even though the file is
        // written only once.
        Bitmap bitmap = drawableToBitmap(context, R.drawable.circulate_cta_icon);

        File file = saveBitmapToIconFile(context, bitmap, "cta.png");

        // The authority is the package name plus ".ctaProvider"; FileProvider throws if no
        // matching provider is configured or if the file lies outside the paths it shares.
        return FileProvider.getUriForFile(context,
                context.getPackageName() + ".ctaProvider", file
        );
    }

    public static String[] getChinaSubtitles(Context context) {
        // Seven subtitles, in the order of permissionsSimple.
        return new String[]{
                context.getResources().getString(R.string.circulate_cta_premission_bluetooth_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_wlan_subtitle_china),
                context.getResources().getString(R.string.circulate_cta_premission_sound_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_storage_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_mac_address_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_transferring_data_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_obtain_information_subtitle),
        };
    }

    public static String[] getFullSubtitles(Context context) {
        // Nine subtitles: the seven of getChinaSubtitles followed by the call log and installed
        // apps entries, in the order of permissionsAll.
        return new String[]{
                context.getResources().getString(R.string.circulate_cta_premission_bluetooth_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_wlan_subtitle_china),
                context.getResources().getString(R.string.circulate_cta_premission_sound_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_storage_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_mac_address_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_transferring_data_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_obtain_information_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_read_call_log_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_get_installed_apps_subtitle),
        };
    }

    public static String[] getEarthSubtitles(Context context) {
        // Six subtitles, without the MAC address one, in the order of permissionsEarth.
        return new String[]{
                context.getResources().getString(R.string.circulate_cta_premission_bluetooth_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_wlan_subtitle_china),
                context.getResources().getString(R.string.circulate_cta_premission_sound_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_storage_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_transferring_data_subtitle),
                context.getResources().getString(R.string.circulate_cta_premission_obtain_information_subtitle),
        };
    }
}
