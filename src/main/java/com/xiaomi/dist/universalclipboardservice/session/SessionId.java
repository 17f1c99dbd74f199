/*
 * Identifies a clipboard session by a device id plus an integer sequence id. It converts to and
 * from the string form deviceId_sequenceId and to and from an Android Parcel. Instances are
 * immutable and built through the nested Builder. equals and hashCode cover both fields, so an
 * instance works as a map key.
 */
package com.xiaomi.dist.universalclipboardservice.session;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 会话标识，由设备id和序列id组成
 */
public class SessionId implements Parcelable {
    /**
     * 字符串按分隔符拆分后的段数
     */
    public static final int STRING_DELIMITER_NUMBER = 2;
    public static final String STRING_DELIMITER = "_";

    private final String mDeviceId;

    private final int mSequenceId;

    private SessionId(Builder builder) {
        mDeviceId = builder.getDeviceId();
        mSequenceId = builder.getSequenceId();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, string first and then int;
     * changing one side alone corrupts the other.
     */
    protected SessionId(Parcel in) {
        mDeviceId = in.readString();
        mSequenceId = in.readInt();
    }

    public static final Creator<SessionId> CREATOR = new Creator<SessionId>() {
        @Override
        public SessionId createFromParcel(Parcel in) {
            return new SessionId(in);
        }

        @Override
        public SessionId[] newArray(int size) {
            return new SessionId[size];
        }
    };

    /**
     * 通过字符串构建session id。字符串：设备id_序列id
     *
     * @param sessionStr 字符串
     * @return 构建出的session
     */
    public static SessionId parseFromString(@NonNull String sessionStr) {
        // The split must give exactly two parts: abc_5 gives device abc and sequence 5, while a
        // device id containing an underscore, such as a_b_5, gives three parts and null. split
        // drops a trailing empty part, so abc_ also gives null.
        String[] dataItems = sessionStr.split(STRING_DELIMITER);
        if (dataItems.length != STRING_DELIMITER_NUMBER) {
            return null;
        }
        String deviceId = dataItems[0];
        // A non-numeric second part makes Integer.parseInt throw NumberFormatException rather than
        // return null.
        int sequenceId = Integer.parseInt(dataItems[1]);
        return new SessionId.Builder().setDeviceId(deviceId).setSequenceId(sequenceId).build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SessionId sessionId = (SessionId) o;
        return mSequenceId == sessionId.mSequenceId && mDeviceId.equals(sessionId.mDeviceId);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getSequenceId() {
        return mSequenceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDeviceId, mSequenceId);
    }

    /**
     * 将sessionId组装成字符串
     *
     * @return 设备id_序列id
     */
    @NonNull
    @Override
    public String toString() {
        // This is the inverse of parseFromString only when the device id has no underscore.
        return mDeviceId + STRING_DELIMITER + mSequenceId;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeInt(mSequenceId);
    }

    /**
     * 构建sesison id的 builder，使用方法如下：
     * <blockquote><pre>
     * new SessionId.Builder().setDeviceId("device id").setSequenceId(1).build()
     * </pre></blockquote>
     */
    public static class Builder {
        /**
         * Unset fields keep Java defaults, so build without setSequenceId gives sequence 0, and
         * without setDeviceId a null device id.
         */
        private int mSequenceId;

        private String mDeviceId;

        public int getSequenceId() {
            return mSequenceId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public Builder setDeviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public Builder setSequenceId(int sequenceId) {
            mSequenceId = sequenceId;
            return this;
        }

        public SessionId build() {
            return new SessionId(this);
        }
    }
}
