/*
 * An immutable Gson payload that asks for change events on one path, either subscribing or
 * unsubscribing. All fields are public final and set only by the constructor.
 */
package com.xiaomi.dist.file.client.core.rpc.data;

import com.google.gson.annotations.SerializedName;

/**
 * 文件变更订阅或者解订阅的数据结构
 * {
 *     "_data":"/storage/emulated/0/Android/AMOSFile",
 *     "media_type": 0,
 *     "action":1,
 * }
 * @Field media_type: 暂时发0
 * @Field _data: 文件路径
 * @Field action: 0 取消订阅, 1订阅
 *
*/


public class FileChangeAction {
    public static final int ACTION_UNSUBSCRIBE = 0;
    public static final int ACTION_SUBSCRIBE = 1;

    public static final int MEDIA_TYPE_NORMAL = 0;

    @SerializedName("_data")
    public final String path;

    @SerializedName("media_type")
    public final int mediaType;

    @SerializedName("action")
    public final int action;

    /**
     * Values are stored exactly as passed. No range check is made on action or mediaType.
     */
    public FileChangeAction(String path, int mediaType, int action) {
        this.path = path;
        this.mediaType = mediaType;
        this.action = action;
    }
}
