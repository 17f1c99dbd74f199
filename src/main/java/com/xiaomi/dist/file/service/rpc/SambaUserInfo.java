/*
 * Carries a user name, password and port, handed to onInitResult when init finishes. Values come
 * from the full constructor, the chained Builder, or the no-argument constructor followed by the
 * setters, and unlike PathInfo the object stays mutable after creation.
 */
package com.xiaomi.dist.file.service.rpc;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

public class SambaUserInfo {
    private String mUserName;
    private String mPassword;

    private int mPort;

    public SambaUserInfo() {
    }

    public SambaUserInfo(@NonNull String username, @NonNull String password, int port) {
        mUserName = username;
        mPassword = password;
        mPort = port;
    }

    public String getPassword() {
        return mPassword;
    }

    public int getPort() {
        return mPort;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setPassword(@NonNull String password) {
        this.mPassword = password;
    }

    public void setPort(int mPort) {
        this.mPort = mPort;
    }

    public void setUserName(@NonNull String mUserName) {
        this.mUserName = mUserName;
    }


    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Each setter stores its value and returns this for chaining, and build passes whatever was
     * set, null strings and port zero by default, to the three-argument constructor.
     */
    public static class Builder {
        private String userName;
        private String password;
        private int port;

        public SambaUserInfo build() {
            return new SambaUserInfo(userName, password, port);
        }

        public Builder setPassword(@NonNull String val) {
            password = val;
            return this;
        }

        public Builder setPort(int val) {
            port = val;
            return this;
        }

        public Builder setUserName(@NonNull String val) {
            userName = val;
            return this;
        }
    }
}
