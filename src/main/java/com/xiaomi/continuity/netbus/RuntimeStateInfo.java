/*
 * Reports two runtime statuses, certificate fetching and account login, which the getters document
 * as RuntimeState values. It is framed like PayloadInfo: writeToParcel emits a version and then
 * the two ints through ParcelableUtil. CREATOR reads a size, the version and the fields, then
 * jumps past the whole block. Builder sets the fields on one private instance.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

/**
 * <p> 运行环境状态信息
 * <pre>
 *    获取运行环境状态信息
 *    RuntimeStateInfo info = new RuntimeStateInfo.Builder()
 *                 .setFetchCert(RuntimeState.OK)
 *                 .setLoginAccount(RuntimeState.OK)
 *                 .build();
 * </pre>
 *
 */
public class RuntimeStateInfo implements Parcelable {

    public static final Parcelable.Creator<RuntimeStateInfo> CREATOR =
            new Parcelable.Creator<RuntimeStateInfo>() {
                @Override
                public RuntimeStateInfo createFromParcel(Parcel parcel) {
                    // Example: with the version plus two ints, dataSize is 12, so reading them
                    // moves 12 bytes and the jump changes nothing. A larger size from a writer
                    // with more fields makes the jump skip the extra bytes, which keeps later
                    // parcel reads aligned.
                    int dataSize = parcel.readInt();
                    int curPos = parcel.dataPosition();
                    int remoteVer = parcel.readInt();
                    RuntimeStateInfo info = new RuntimeStateInfo(parcel, remoteVer);
                    parcel.setDataPosition(curPos + dataSize);
                    return info;
                }

                @Override
                public RuntimeStateInfo[] newArray(int size) {
                    return new RuntimeStateInfo[size];
                }
            };

    /**
     * Written ahead of the fields; the reader receives it as remoteVer.
     */
    private static final int mLocalVer = 0;

    /**
     * 证书拉取状态
     */
    private int mFetchCert;
    /**
     * 登陆账号状态
     */
    private int mLoginAccount;

    /**
     * 构造
     */
    private RuntimeStateInfo() {
    }

    private RuntimeStateInfo(Parcel parcel, int remoteVer) {
        mFetchCert = parcel.readInt();
        mLoginAccount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 证书拉取状态
     *
     * @return 证书拉取状态，对应 {@link RuntimeState.RuntimeStates}
     */
    public int getFetchCert() {
        return mFetchCert;
    }


    /**
     * 获取 账号登陆状态
     *
     * @return 登陆状态，对应 {@link RuntimeState.RuntimeStates}
     */
    public int getLoginAccount() {
        return mLoginAccount;
    }

    @NonNull
    @Override
    public String toString() {
        return "RuntimeStateInfo{" +
                "fetchCert=" + mFetchCert +
                ", loginAccount=" + mLoginAccount +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int type) {
        ParcelableUtil.writeToParcel(parcel, type, (p, t) -> {
            parcel.writeInt(mLocalVer);
            parcel.writeInt(mFetchCert);
            parcel.writeInt(mLoginAccount);
        });
    }

    public static class Builder {

        /**
         * Fields left unset keep Java's default of 0, which equals RuntimeState.UNKNOWN. build()
         * returns this one instance each time.
         */
        private final RuntimeStateInfo mRuntimeStateInfo = new RuntimeStateInfo();

        public RuntimeStateInfo build() {
            return mRuntimeStateInfo;
        }

        public Builder setFetchCert(int fetchCert) {
            mRuntimeStateInfo.mFetchCert = fetchCert;
            return this;
        }

        public Builder setLoginAccount(int loginAccount) {
            mRuntimeStateInfo.mLoginAccount = loginAccount;
            return this;
        }
    }

}
