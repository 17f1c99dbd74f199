package com.xiaomi.dist.file.client.core.rpc.data;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a remote type database query, as the server writes it to JSON (media store column
 * names as keys; dates already converted to Windows file time).
 */
public class QueryTypeDbResult {
    @SerializedName("_data")
    private String path;
    @SerializedName("_size")
    private long size;
    @SerializedName("date_added")
    private long dateAdded;
    @SerializedName("date_modified")
    private long dateModified;
    @SerializedName("mime_type")
    private String mimeType;
    @SerializedName("title")
    private String title;
    @SerializedName("_display_name")
    private String displayName;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
