/*
 * Parcelable holder for the options an app passes when opening a camera: a default camera id, a
 * tag and a list of stream configurations. Instances are made either through Builder or from a
 * Parcel. Builder gathers the three values with chained setters. build rejects a null or empty
 * list, then the private constructor pulls the values out through the Builder's package-level
 * static getters. Parcel reading and writing use the same field order: int, string, typed list.
 */
package com.xiaomi.dist.camera.kit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.vtcamera.StreamConfiguration;

import java.util.List;

/**
 * 上层App打开摄像头时需要携带的具体信息
 */
public class OutSurfaceOpenOption implements Parcelable {
    /**
     * 默认的相机id
     */
    private final int defaultCameraId;
    /**
     * 标签描述
     */
    private final String tag;
    /**
     * 流信息的具体配置列表
     */
    private final List<StreamConfiguration> streamConfigs;

    /**
     * Assigns the builder's references directly, so the list held here is the one given to
     * setStreamConfigs.
     */
    private OutSurfaceOpenOption(Builder builder) {
        this.defaultCameraId = Builder.getDefaultCameraId2(builder);
        this.tag = Builder.getTag2(builder);
        this.streamConfigs = Builder.getStreamConfigs2(builder);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing only one side shifts every later
     * read.
     */
    protected OutSurfaceOpenOption(Parcel in) {
        defaultCameraId = in.readInt();
        tag = in.readString();
        streamConfigs = in.createTypedArrayList(StreamConfiguration.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(defaultCameraId);
        parcel.writeString(tag);
        parcel.writeTypedList(streamConfigs);
    }

    public int getDefaultCameraId() {
        return defaultCameraId;
    }

    /**
     * For a built instance this returns the caller's original list, not a copy, so later changes
     * to that list show through here.
     */
    public List<StreamConfiguration> getStreamConfigs() {
        return streamConfigs;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "OutSurfaceOpenOption{" +
            "defaultCameraId=" + defaultCameraId +
            ", tag='" + tag + '\'' +
            ", streamConfigs=" + streamConfigs +
            '}';
    }

    /**
     * Android's Parcel readers, such as createTypedArrayList, use this to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<OutSurfaceOpenOption> CREATOR = new Creator<OutSurfaceOpenOption>() {
        @Override
        public OutSurfaceOpenOption createFromParcel(Parcel in) {
            return new OutSurfaceOpenOption(in);
        }

        @Override
        public OutSurfaceOpenOption[] newArray(int size) {
            return new OutSurfaceOpenOption[size];
        }
    };

    public static class Builder {
        /**
         * Left unset, this stays 0 and tag stays null; build does not check either.
         */
        private int defaultCameraId;

        private String tag;

        private List<StreamConfiguration> streamConfigs;

        static int getDefaultCameraId2(Builder builder) {
            return builder.defaultCameraId;
        }

        /**
         * Returns a raw List; the constructor assigns it to the typed field as an unchecked
         * conversion.
         */
        static List getStreamConfigs2(Builder builder) {
            return builder.streamConfigs;
        }

        static String getTag2(Builder builder) {
            return builder.tag;
        }

        public Builder setDefaultCameraId(int defaultCameraId) {
            this.defaultCameraId = defaultCameraId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setStreamConfigs(List<StreamConfiguration> streamConfigs) {
            this.streamConfigs = streamConfigs;
            return this;
        }

        public OutSurfaceOpenOption build() {
            // Both null and an empty list throw, so every built instance has at least one stream
            // configuration.
            if (streamConfigs == null || streamConfigs.isEmpty()) {
                throw new IllegalArgumentException("streamConfigs can not be empty");
            }
            return new OutSurfaceOpenOption(this);
        }
    }
}
