/*
 * Answers the same three remote requests as LocalClipDataHolder, but looks each item up in the
 * ThumbnailManager singleton by the sequence id given at construction instead of holding the clip
 * itself. A file-content request returns the stored file URI string. A file-info request lists
 * name and size for non-text items. A text request chooses between stored HTML and plain text by
 * MIME type and receiver device.
 */
package com.xiaomi.dist.universalclipboardservice.server;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.dist.universalclipboardservice.constant.MimeUtils;
import com.xiaomi.dist.universalclipboardservice.data.FileInfo;
import com.xiaomi.dist.universalclipboardservice.data.ThumbnailInfo;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.thumbnail.ThumbnailManager;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

public class LocalClipDataHolderV2 implements ILocalClipDataHolder{
    public static final String TAG = "LocalClipDataHolderV2";

    /**
     * Selects which thumbnail record in ThumbnailManager every request reads; it is fixed for the
     * holder's lifetime.
     */
    private final int sequenceId;

    public LocalClipDataHolderV2(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public String processFileContentRequest(int itemId) {
        Logger.d(TAG, "processFileContentRequest itemId: " + itemId);
        ThumbnailInfo.Item content = ThumbnailManager.getInstance().getContent(sequenceId, itemId);
        if (content == null) {
            Logger.e(TAG, "processFileContentRequest content is null");
            return null;
        }
        String innerUri = content.fileUri;
        // An empty URI string is treated the same as a missing item, so callers see either null or
        // a non-empty string.
        if (TextUtils.isEmpty(innerUri)) {
            Logger.e(TAG, "processFileContentRequest innerUri is empty");
            return null;
        }
        return innerUri;
    }

    @Override
    public Map<Integer, Messages.ResponseFileInfo.FileInfo> processFileInfoRequest(Context context) {
        Logger.i(TAG, "processFileInfo enter");
        ThumbnailInfo thumbnailInfo = ThumbnailManager.getInstance().getThumbnailInfo(sequenceId);
        // Returns null, not an empty map, when there is no thumbnail record or it has no items; an
        // empty map means every item was a text item.
        if (thumbnailInfo == null || thumbnailInfo.items == null || thumbnailInfo.items.isEmpty()) {
            return null;
        }
        Map<Integer, Messages.ResponseFileInfo.FileInfo> fileInfoMap = new HashMap<>(0);

        // Keys are item positions, so skipped text items leave gaps, e.g. items [text, image] give
        // only key 1.
        for (int index = 0; index < thumbnailInfo.items.size(); index++) {
            ThumbnailInfo.Item item = thumbnailInfo.items.get(index);
            if (MimeUtils.isUniversalTextMimeType(item.mimeType)) {
                continue;
            }
            FileInfo fileInfo = new FileInfo(item.fileName, item.dataSize);
            fileInfoMap.put(index, fileInfo.transToMessage());
        }
        return fileInfoMap;
    }

    @Nullable
    @Override
    public String processTextContentRequest(int itemId, String requestMimeType, int deviceType) {
        Logger.d(TAG, "processTextContentRequest itemId: " + itemId + " requestMimeType: " + requestMimeType +
                " deviceType: " + deviceType);
        ThumbnailInfo.Item content = ThumbnailManager.getInstance().getContent(sequenceId, itemId);
        if (content == null) {
            Logger.e(TAG, "processTextContentRequest content is null");
            return null;
        }
        String htmlText = content.htmlText;
        String text = content.text;
        // For PC receivers Jsoup.parse wraps the HTML in a full html/head/body document before it
        // is serialised; a throwable there falls back to the raw HTML.
        if (requestMimeType.equals("text/universal-html") && !TextUtils.isEmpty(htmlText)) {
            if (deviceType == DeviceType.PC.getType()) {
                try {
                    return Jsoup.parse(htmlText, "").toString();
                } catch (Throwable t) {
                    t.printStackTrace();
                    return htmlText;
                }
            } else {
                return htmlText;
            }
        } else if (requestMimeType.equals("text/universal") && !TextUtils.isEmpty(text)) {
            return text;
        }
        // Any other request, including HTML asked for when no HTML is stored, returns the plain
        // text, which can be null.
        return text;
    }
}
