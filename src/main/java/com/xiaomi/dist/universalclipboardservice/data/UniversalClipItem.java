package com.xiaomi.dist.universalclipboardservice.data;

import android.net.Uri;

import com.xiaomi.dist.universalclipboardservice.proto.Messages;

/**
 * One item of a UniversalClipData: a text item (text and/or html) or a file item. The inner uri
 * is the local uri of the file (the source file on the sending side, the received copy on the
 * other); the file info is what the peer reported for it.
 */
public class UniversalClipItem {
    private String mMimeType;

    private String mText;

    private String mHtml;

    private Uri mInnerUri;

    private Messages.ResponseFileInfo.FileInfo mFileInfo;

    public UniversalClipItem(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        mHtml = html;
    }

    public Uri getInnerUri() {
        return mInnerUri;
    }

    public void setInnerUri(Uri innerUri) {
        mInnerUri = innerUri;
    }

    public Messages.ResponseFileInfo.FileInfo getFileInfo() {
        return mFileInfo;
    }

    public void setFileInfo(Messages.ResponseFileInfo.FileInfo fileInfo) {
        mFileInfo = fileInfo;
    }
}
