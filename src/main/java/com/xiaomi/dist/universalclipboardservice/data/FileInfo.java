/*
 * Holds a file's name and size for one clipboard item. When built with the full constructor, it
 * also holds the MIME type, the total size of all files, the clip data type code and the
 * timestamp. transToMessage puts only the name and size into a ResponseFileInfo.FileInfo message.
 */
package com.xiaomi.dist.universalclipboardservice.data;

import com.xiaomi.dist.universalclipboardservice.proto.Messages;

/**
 * 文件信息
 */
public class FileInfo {

    /**
     * 文件名
     */
    private String mFileName;

    /**
     * 文件大小
     */
    private long mFileSize;

    /**
     * 文件MIME类型
     */
    private String mMimeType;

    /**
     * 文件大小总和
     */
    private long mTotalSize;

    /**
     * 粘贴板数据类型
     */
    private int mClipDataType;

    /**
     * 粘贴板数据时间戳
     */
    private long mTimestamp;

    /**
     * Leaves the MIME type null and the total size, clip data type and timestamp at zero.
     */
    public FileInfo(String fileName, long fileSize) {
        this.mFileName = fileName;
        this.mFileSize = fileSize;
    }

    public FileInfo(
            String fileName, long fileSize, String mimeType, long totalSize, int clipDataType, long timestamp) {
        this.mFileName = fileName;
        this.mFileSize = fileSize;
        this.mMimeType = mimeType;
        this.mTotalSize = totalSize;
        this.mClipDataType = clipDataType;
        this.mTimestamp = timestamp;
    }

    public int getClipDataType() {
        return mClipDataType;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * Name and size are the only fields that can change after construction, and the only ones that
     * transToMessage sends.
     */
    public void setFileName(String name) {
        mFileName = name;
    }

    public void setFileSize(long size) {
        mFileSize = size;
    }

    /**
     * 转换为 FileInfo
     *
     * @return 文件信息
     */
    public Messages.ResponseFileInfo.FileInfo transToMessage() {
        Messages.ResponseFileInfo.FileInfo.Builder builder = Messages.ResponseFileInfo.FileInfo.newBuilder();
        builder.setFileNames(mFileName);
        builder.setFileSizes(mFileSize);
        return builder.build();
    }
}
