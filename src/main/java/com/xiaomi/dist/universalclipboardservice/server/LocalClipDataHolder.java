/*
 * Serves a remote peer's requests for one local clip and reads everything from the
 * UniversalClipData it was built with. A file-content request returns an item's inner URI as a
 * string. A file-info request builds a map from item position to file metadata through FileUtil. A
 * text request picks HTML or plain text by the requested MIME type and the receiver's device type.
 * The item id in all three requests is the item's index in the clip's item list, so ids and map
 * keys line up.
 */
package com.xiaomi.dist.universalclipboardservice.server;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.dist.universalclipboardservice.data.FileInfo;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipData;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.utils.FileUtil;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;

public class LocalClipDataHolder implements ILocalClipDataHolder {
    public static final String TAG = "LocalClipDataHolder";

    /**
     * Kept only so owners can tell which session this holder answers for; none of the request
     * methods read it.
     */
    @NonNull
    private final SessionId mSessionId;
    @NonNull
    private final UniversalClipData mUniversalClipData;

    public LocalClipDataHolder(@NonNull UniversalClipData universalClipData, @NonNull SessionId sessionId) {
        mUniversalClipData = universalClipData;
        mSessionId = sessionId;
    }

    public SessionId getSessionId() {
        return mSessionId;
    }

    /**
     * 根据clip item id获取文件地址
     */
    @Override
    public String processFileContentRequest(int itemId) {
        Logger.i(TAG, "processFileContentRequest enter");
        // itemId is a list index, so it must be in range and point to a non-null item; an item
        // without an inner URI yields null rather than an empty string.
        UniversalClipItem universalClipItem = mUniversalClipData.getItems().get(itemId);
        Uri innerUri = universalClipItem.getInnerUri();
        return innerUri == null ? null : innerUri.toString();
    }

    /**
     * 获取文件列表
     */
    @Override
    public Map<Integer, Messages.ResponseFileInfo.FileInfo> processFileInfoRequest(Context context) {
        Logger.i(TAG, "processFileInfo enter");
        // Keys are positions in the item list, not a running count, so skipped items leave gaps:
        // items [file, null, file] give keys 0 and 2. An empty map means no item had readable file
        // info.
        Map<Integer, Messages.ResponseFileInfo.FileInfo> fileInfoMap = new HashMap<>(0);
        ArrayList<UniversalClipItem> items = mUniversalClipData.getItems();
        for (int index = 0; index < items.size(); index++) {
            UniversalClipItem clipItem = items.get(index);
            if (clipItem == null) {
                continue;
            }
            Uri uri = clipItem.getInnerUri();
            if (uri == null) {
                continue;
            }
            // An item whose file info cannot be read (null from FileUtil) is left out instead of
            // failing the whole request.
            FileInfo fileInfo = FileUtil.getUriFileInfo(context, uri);
            if (fileInfo != null) {
                fileInfoMap.put(index, fileInfo.transToMessage());
            }
        }
        return fileInfoMap;
    }

    /**
     * 获取文本内容
     */
    @Nullable
    @Override
    public String processTextContentRequest(int itemId, String requestMimeType, int deviceType) {
        Logger.i(TAG, "processTextContentRequest, item id = " + itemId);
        ArrayList<UniversalClipItem> items = mUniversalClipData.getItems();
        if (items == null) {
            Logger.e(TAG, "local clip data do not have any item");
            return null;
        }
        // itemId must be a valid index; only a null slot is reported and turned into a null
        // result.
        UniversalClipItem item = items.get(itemId);
        if (item == null) {
            Logger.e(TAG, "local clip data do not have item which item id = " + itemId);
            return null;
        }
        if (requestMimeType.equals("text/universal-html") && !TextUtils.isEmpty(item.getHtml())) {
            // PC receivers get the HTML passed through Jsoup.parse. Any throwable there
            // falls back to the raw HTML, so the request still gets content.
            if (deviceType == DeviceType.PC.getType()) {
                try {
                    return Jsoup.parse(item.getHtml(), "").toString();
                } catch (Throwable t) {
                    t.printStackTrace();
                    return item.getHtml();
                }
            } else {
                return item.getHtml();
            }
        } else if (requestMimeType.equals("text/universal") && !TextUtils.isEmpty(item.getText())) {
            return item.getText();
        }
        // Every other case, including an HTML request for an item without HTML or an unknown MIME
        // type, falls back to the plain text, which may itself be null.
        return item.getText();
    }
}
