/*
 * Parcelable pair of a camera id and an error code, passed as the single argument of
 * IRpcCamera.disconnectCallback. writeToParcel and the Parcel constructor must keep the same field
 * order, or the two values are swapped or misread.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraDisconnectedArgs implements Parcelable {

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, either one at a time or as
     * arrays.
     */
    public static final Creator<CameraDisconnectedArgs> CREATOR = new Creator<CameraDisconnectedArgs>() {
        @Override
        public CameraDisconnectedArgs createFromParcel(Parcel in) {
            return new CameraDisconnectedArgs(in);
        }

        @Override
        public CameraDisconnectedArgs[] newArray(int size) {
            return new CameraDisconnectedArgs[size];
        }
    };

    public int mCameraId;
    public int mErrorCode;

    public CameraDisconnectedArgs() {

    }

    /**
     * Uses 0 as the error code, which is the same value as IRpcCamera.RESULT_OK.
     */
    public CameraDisconnectedArgs(int cameraId) {
        this(cameraId, 0);
    }

    public CameraDisconnectedArgs(int cameraId, int errorCode) {
        mCameraId = cameraId;
        mErrorCode = errorCode;
    }

    /**
     * Reads mCameraId and then mErrorCode, matching the order in which writeToParcel writes them.
     */
    public CameraDisconnectedArgs(Parcel in) {
        mCameraId = in.readInt();
        mErrorCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCameraId);
        dest.writeInt(mErrorCode);
    }
}
