/*
 * Turns a clipboard item that carries a URI into a file-type UniversalClipItem, typed by the MIME
 * type the ContentResolver reports for that URI. Items without a URI go to the next parser, and
 * null is returned when there is none.
 */
package com.xiaomi.dist.universalclipboardservice.data;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

/**
 * 将ClipData.Item 转换为UniversalClipItem(文件)
 */
public class ClipItemUriParser extends ClipItemParser {
    public static final String TAG = "ClipItemUriParser";
    @NonNull
    private final Context mContext;

    public ClipItemUriParser(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public UniversalClipItem processParser(ClipData.Item item) {
        if (item.getUri() != null) {
            Uri uri = item.getUri();
            // getType asks the URI's content provider and may return null. Any type that
            // MimeUtils.hasMimeType rejects is replaced by application/octet-stream, and the item
            // keeps the original URI under either type.
            String type = mContext.getContentResolver().getType(uri);
            if (MimeUtils.hasMimeType(type)) {
                UniversalClipItem universalClipItem = new UniversalClipItem(type);
                universalClipItem.setInnerUri(uri);
                return universalClipItem;
            } else {
                UniversalClipItem universalClipItem = new UniversalClipItem("application/octet-stream");
                universalClipItem.setInnerUri(uri);
                return universalClipItem;
            }
        } else if (next != null) {
            return next.processParser(item);
        }
        Logger.e(TAG, "can not get next parser, return null");
        return null;
    }
}
