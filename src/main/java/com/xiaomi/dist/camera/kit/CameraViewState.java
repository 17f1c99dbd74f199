/*
 * Carries a single integer camera view state across Binder as a Parcelable, with the value fixed
 * at construction.
 */
package com.xiaomi.dist.camera.kit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Camera View State
 */
public class CameraViewState implements Parcelable {

    private final int mState;

    public CameraViewState(int state) {
        this.mState = state;
    }

    protected CameraViewState(Parcel in) {
        mState = in.readInt();
    }

    public static final Creator<CameraViewState> CREATOR = new Creator<CameraViewState>() {
        @Override
        public CameraViewState createFromParcel(Parcel in) {
            return new CameraViewState(in);
        }

        @Override
        public CameraViewState[] newArray(int size) {
            return new CameraViewState[size];
        }
    };

    public int getCameraViewState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "CameraViewState{" + "mState='" + mState + '\'' + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes the one int that the Parcel constructor reads back, so the two must stay in step
        // if fields are added.
        dest.writeInt(mState);
    }
}
