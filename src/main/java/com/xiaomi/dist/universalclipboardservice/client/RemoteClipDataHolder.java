/*
 * Wraps one remote device's clip data together with the session it arrived on, and gives
 * index-based access to its items. An item id is always a position in the data's item list. The
 * holder maps the custom universal MIME types to standard ones for readers and checks whether the
 * text or HTML payloads have arrived. It stores per-item file info received from the peer, and
 * sums those file sizes to get the session's total length. File sizes only count once
 * updateFileInfo (or other code) has attached info to the items.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.data.UniversalClipData;
import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;
import com.xiaomi.dist.universalclipboardservice.proto.Messages;
import com.xiaomi.dist.universalclipboardservice.session.SessionId;
import com.xiaomi.dist.universalclipboardservice.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * holder for remote clip data information, includes remote clip data and its session id<p>
 */
public class RemoteClipDataHolder implements IRemoteClipDataHolder {
    public static final String TAG = "RemoteClipDataHolder";

    /**
     * Public and mutable through its item list: updateRemoteClipItem and updateFileInfo change
     * items in place, so every reader of this holder sees the change.
     */
    @NonNull
    public UniversalClipData mRemoteClipData;

    @NonNull
    private Context mContext;

    @NonNull
    private SessionId mSessionId;

    public RemoteClipDataHolder(@NonNull UniversalClipData remoteClipData, @NonNull SessionId sessionId,
                                @NonNull Context context) {
        mContext = context;
        mSessionId = sessionId;
        mRemoteClipData = remoteClipData;
    }

    /**
     * Items without file info add nothing, so the total is zero until file info has been attached;
     * for example, sizes 100 and 250 plus one item without info give 350.
     */
    public long computeTotalFileLength() {
        ArrayList<UniversalClipItem> items = getItems();
        long totalLength = 0;
        if (items != null && items.size() != 0) {
            for (UniversalClipItem item : items) {
                Messages.ResponseFileInfo.FileInfo info = item.getFileInfo();
                if (info != null) {
                    long singleSize = info.getFileSizes();
                    totalLength += singleSize;
                }
            }
        }

        return totalLength;
    }

    public int getClipDataType() {
        return mRemoteClipData.getType();
    }

    public ArrayList<UniversalClipItem> getItems() {
        return mRemoteClipData.getItems();
    }

    /**
     * Only the upper bound is checked: with three items, an id of 3 or more logs the size and
     * returns null instead of throwing.
     */
    @Override
    @Nullable
    public UniversalClipItem getRemoteClipItem(int itemId) {
        if (itemId >= mRemoteClipData.getItems().size()) {
            Logger.e(TAG, "getRemoteClipItem itemId out of bound itemId: "
                + itemId + " size: " + mRemoteClipData.getItems().size());
            return null;
        }
        return mRemoteClipData.getItems().get(itemId);
    }

    public int getRemoteClipItemSize() {
        return mRemoteClipData.getItems().size();
    }

    @NonNull
    public SessionId getSessionId() {
        return mSessionId;
    }

    /**
     * Turns the internal universal types into standard MIME types for stream readers:
     * "text/universal-html" becomes "text/html", "text/universal" becomes "text/plain", and any
     * other type is passed through unchanged.
     */
    @Nullable
    public String[] getStreamType(int itemId) {
        UniversalClipItem item = mRemoteClipData.mItems.get(itemId);
        if (item == null) {
            return null;
        }
        String type = item.getMimeType();
        if (type.equals("text/universal-html")) {
            type = "text/html";
        } else if (type.equals("text/universal")) {
            type = "text/plain";
        }
        return new String[]{type};
    }

    /**
     * Unlike getStreamType, this stays within the universal namespace and only folds the combined
     * text-and-HTML type into the HTML one.
     */
    @Nullable
    public String getType(int itemId) {
        UniversalClipItem item = mRemoteClipData.mItems.get(itemId);
        if (item == null) {
            return null;
        }

        String mimeType = item.getMimeType();
        if (mimeType.equals("text/universal-both-text-html")) {
            mimeType = "text/universal-html";
        }
        return mimeType;
    }

    /**
     * check remote clip data of remote device includes TextData,
     * if remote clip data type is not plain text, will just return true <p>
     * @return true if remote clip data has already included Text
     */
    public boolean isTextAlreadyTransferred() {
        // An empty list, or a list holding only non-text items, yields true. The first text item
        // whose expected payload is empty yields false; the combined type needs both text and
        // HTML.
        ArrayList<UniversalClipItem> items = getItems();
        for (UniversalClipItem item: items) {
            String type = item.getMimeType();
            if ("text/universal".equals(type)) {
                if (TextUtils.isEmpty(item.getText())) {
                    return false;
                }
            } else if ("text/universal-html".equals(type)) {
                if (TextUtils.isEmpty(item.getHtml())) {
                    return false;
                }
            } else if ("text/universal-both-text-html".equals(type)) {
                if (TextUtils.isEmpty(item.getText())
                    || TextUtils.isEmpty(item.getHtml())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keys are item positions. Entries with null values are ignored, and a null item list stops
     * the whole update.
     */
    public void updateFileInfo(@NonNull Map<Integer, Messages.ResponseFileInfo.FileInfo> infoMap) {
        for (Map.Entry<Integer, Messages.ResponseFileInfo.FileInfo> entry: infoMap.entrySet()) {
            int itemId = entry.getKey();
            final ArrayList<UniversalClipItem> items = mRemoteClipData.getItems();
            if (items == null) {
                return;
            }

            // Keys past the last position are skipped; for example, key 3 with two items.
            if (itemId > items.size() - 1) {
                continue;
            }

            UniversalClipItem item = items.get(itemId);
            if (entry.getValue() != null) {
                item.setFileInfo(entry.getValue());
            }
        }
    }

    /**
     * Replaces the item in place at that position, so the position must already exist in the list,
     * or ArrayList.set throws.
     */
    @Override
    public void updateRemoteClipItem(int itemId, @NonNull UniversalClipItem newItem) {
        mRemoteClipData.getItems().set(itemId, newItem);
    }
}
