/*
 * Contract for reading and replacing a UniversalClipItem by channel id; implementations decide how
 * items are stored.
 */
package com.xiaomi.dist.universalclipboardservice.client;

import androidx.annotation.NonNull;

import com.xiaomi.dist.universalclipboardservice.data.UniversalClipItem;

/**
 * 远端剪切板数据持有者
 */
public interface IRemoteClipDataHolder {
    UniversalClipItem getRemoteClipItem(int channelId);

    void updateRemoteClipItem(int channelId, @NonNull UniversalClipItem item);
}
