/*
 * Supplies clip items from a map keyed by item id and creates an empty item the first time an id
 * is looked up. Repeated lookups of one id therefore return the same instance, and
 * getRemoteClipItem never returns null.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;

import java.util.HashMap;

public class RemoteClipDataHolderV2 implements IRemoteClipDataHolder{
    public static final String TAG = "RemoteClipDataHolderV2";

    /**
     * Filled lazily by getRemoteClipItem; ids need not be contiguous or bounded.
     */
    private HashMap<Integer, UniversalClipItem> map = new HashMap<>();

    @Override
    @Nullable
    public UniversalClipItem getRemoteClipItem(int itemId) {
        UniversalClipItem clipItem = map.get(itemId);
        if (clipItem == null) {
            clipItem = new UniversalClipItem("");
            map.put(itemId, clipItem);
        }
        return clipItem;
    }

    @Override
    public void updateRemoteClipItem(int itemId, @NonNull UniversalClipItem newItem) {

    }
}
