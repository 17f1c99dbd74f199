package com.xiaomi.dist.universalclipboardservice.server;

import android.content.Context;

import androidx.annotation.Nullable;

import com.xiaomi.dist.universalclipboardservice.proto.Messages;

import java.util.Map;

/**
 * Serves requests for one clip's items. An item id is the item's position in that clip's item
 * list.
 */
public interface ILocalClipDataHolder {
    /**
     * 根据clip item id获取文件地址
     * @param itemId item id
     * @return 文件地址
     */
    String processFileContentRequest(int itemId);

    /**
     * 获取文件列表
     * @param context 上下文
     * @return 文件列表
     */
    Map<Integer, Messages.ResponseFileInfo.FileInfo> processFileInfoRequest(Context context);

    /**
     * 获取文本内容
     * @param itemId item id
     * @param mimeType 文本类型
     * @param deviceType 设备类型，接收设备类型
     * @return 文本内容
     */
    @Nullable
    String processTextContentRequest(int itemId, String mimeType, int deviceType);
}
