/*
 * Holds the Samba account and share details delivered with an init result: user name, password,
 * root path, list of roots, upload path and port. The class exposes only getters, with no setters
 * or constructor.
 */
package com.xiaomi.dist.file.client.core.rpc.protocol;

import java.util.List;

public class SambaUserInfo {
    private String mUserName;
    private String mPassword;
    private String mSambaRoot;
    private String mUploadPath;
    private List<String> mSambaRootList;
    private int mPort;

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    public String getSambaRoot() {
        return mSambaRoot;
    }

    public List<String> getSambaRootList() {
        return mSambaRootList;
    }

    public String getUploadPath() {
        return mUploadPath;
    }

    public String getUserName() {
        return mUserName;
    }
}
