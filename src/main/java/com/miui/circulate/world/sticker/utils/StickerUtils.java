/*
 * Helps place and load stickers. A 1-based table gives each sticker position an icon shape and
 * corner, and stickerPathToPosition derives that position from the digits of the big icon path.
 * getBitmapFromUri decodes icons from the app's assets, and updateDeviceBall combines these to
 * apply a sticker to a Ball2 view or clear it.
 */
package com.miui.circulate.world.sticker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.view.ball.Ball2;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.regex.Pattern;

public class StickerUtils {

    public static final String TAG = "StickerUtils";
    /**
     * This matches any single non-digit, so replaceAll("") keeps only the digits.
     */
    private static final Pattern sPathPattern = Pattern.compile("[^0-9]");

    public static final int ICON_SHAPE_SQUARE = 0;
    public static final int ICON_SHAPE_RECT = 1;
    public static final int ICON_LOCATION_LEFT_UP = 0;
    public static final int ICON_LOCATION_LEFT_DOWN = 1;
    public static final int ICON_LOCATION_RIGHT_DOWN = 2;

    public static final float ICON_STICKER_SCALE_TV = 1f;
    public static final float ICON_STICKER_SCALE_PAD = 0.824f;
    public static final float ICON_STICKER_SCALE_PHONE = 0.7f;


    // [Shape, Location]
    public static final int[][] location = {
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_RECT, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_RECT, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_RECT, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_RECT, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_UP},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_RIGHT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN},
            {ICON_SHAPE_SQUARE, ICON_LOCATION_LEFT_DOWN}
    };

    /**
     * Position p reads row p − 1, so valid positions run from 1 to location.length (32). Anything
     * else returns −1, which differs from every shape and location code.
     */
    public static int getIconLocation(int position) {
        if (position <= 0 || position > location.length) {
            return -1;
        }
        return location[position-1][1];
    }

    public static int getIconShape(int position) {
        if (position <= 0 || position > location.length) {
            return -1;
        }
        return location[position-1][0];
    }

    /**
     * For a sticker, the icon args are updated for its position before updateStickerRect, and then
     * the big icon is decoded. A null sticker only clears the bitmap, and in both cases the icon
     * layout is updated last.
     */
    public static void updateDeviceBall(StickerItem stickerItem, Ball2 mRootView, Context context) {
        if (stickerItem != null) {
            int position = stickerPathToPosition(stickerItem);
            mRootView.mStickerIconArgs.updateStickerIcon(position);
            mRootView.updateStickerRect();
            mRootView.mSticketIconBitmap = getBitmapFromUri(context, stickerItem.getBigIconPath());
        } else {
            mRootView.mSticketIconBitmap = null;
        }
        mRootView.mSticketIconLayout.update();
    }

    public static Bitmap getBitmapFromUri(Context context, String uri) {
        try {
            File file = new File(new URI(uri));
            try (InputStream in = context.getResources().getAssets().open(file.getPath().replace("/android_asset/", ""))) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getBitmapFromAssert failed", e);
        }
        return null;
    }

    /**
     * The values come in pixels from the context's display metrics and follow the current
     * orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * All digits in the big icon path are joined and parsed as one number, so s/big_07.png gives
     * 7. A null sticker or path, a path without digits, or a number too large for an int gives 0.
     */
    public static int stickerPathToPosition(StickerItem stickerItem) {
        if (stickerItem == null) {
            return 0;
        }
        int position = 0;
        try {
            String result = sPathPattern.matcher(stickerItem.getBigIconPath()).replaceAll("").trim();
            position = Integer.parseInt(result);
        } catch (Exception e) {
            Logger.e(TAG, "parse sticker location", e);
        }
        return position;
    }
}
