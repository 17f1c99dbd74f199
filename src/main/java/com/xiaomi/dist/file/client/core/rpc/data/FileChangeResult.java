/*
 * A Gson-mapped change event for one file or directory. toSmbFile turns it into an SmbFile, taking
 * the display name from the last path segment.
 */
package com.xiaomi.dist.file.client.core.rpc.data;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.dist.file.client.common.model.SmbFile;

/**
 * 文件变更的实体消息
 *
 * {
 *     "_id":11085,
 *     "_data":"/0/Android/AMOSFile",
 *     "_size":281372999,
 *     "date_modified":1613628843,
 *     "date_added":1613628844,
 *     "media_type":"text/plain",
 *     "action":0
 * }
*/

public class FileChangeResult {
    /**
     * Expected values of the action field in this message.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_DELETE = 1;
    @SerializedName("_id")
    private String id;
    /**
     * Unlike the other keys, this one is camelCase and must match it exactly. It is false when
     * absent.
     */
    @SerializedName("isDir")
    private boolean isDir;
    @SerializedName("_data")
    private String path;
    @SerializedName("_size")
    private long size;
    @SerializedName("date_modified")
    private long dataModified;
    @SerializedName("date_added")
    private long dataAdded;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("action")
    private int action;

    /**
     * Returns the text after the last "/". For example, "/0/Android/AMOSFile" gives "AMOSFile".
     * String.split drops trailing empty strings, so "/a/b/" gives "b", while "/" splits to an
     * empty array and "" gives [""], and both return "".
     */
    private String getDisplayName() {
        if (getPath() == null) {
            return "";
        }
        String[] spliteds = getPath().split("/");
        return spliteds.length == 0 ? "" : spliteds[spliteds.length - 1];
    }

    public int getAction() {
        return action;
    }

    public long getDataAdded() {
        return dataAdded;
    }

    public long getDataModified() {
        return dataModified;
    }

    public String getId() {
        return id;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDataAdded(long dataAdded) {
        this.dataAdded = dataAdded;
    }

    public void setDataModified(long dataModified) {
        this.dataModified = dataModified;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The last access time reuses date_modified, and id, isDir and action are not carried over.
     * Times and size are passed on in whatever units were received.
     */
    public SmbFile toSmbFile() {
        String displayName = getDisplayName();
        Log.i("FileChangeResult", "toSmbFile: " + displayName);
        return new SmbFile.Builder()
                .setPath(getPath())
                .setFileSize(getSize())
                .setCreateTime(getDataAdded())
                .setLastWriteTime(getDataModified())
                .setMimeType(getMediaType())
                .setDisplayName(displayName)
                .setLastAccessTime(getDataModified())
                .build();
    }


}
