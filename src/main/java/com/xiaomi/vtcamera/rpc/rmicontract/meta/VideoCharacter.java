/*
 * Describes video recording capabilities as a list of profiles, each naming a file format and
 * quality and carrying one video and one audio encoding setup, all mapped from snake_case JSON
 * keys.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCharacter {

    @SerializedName("profile")
    public List<Profile> mProfiles;

    public static class Profile {

        @SerializedName("file_format")
        public String fileFormat;

        @SerializedName("quality")
        public String quality;

        @SerializedName("video")
        public VideoProfile videoProfile;

        @SerializedName("audio")
        public AudioProfile audioProfile;
    }

    /**
     * Video encoding settings of a profile: codec name, plus bit rate, frame rate, width and
     * height as ints.
     */
    public static class VideoProfile {

        @SerializedName("codec")
        public String codec;

        @SerializedName("bit_rate")
        public int bitRate;

        @SerializedName("frame_rate")
        public int frameRate;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;
    }

    /**
     * Audio encoding settings of a profile: codec name, bit rate, sample rate and channel count.
     */
    public static class AudioProfile {

        @SerializedName("codec")
        public String codec;

        @SerializedName("bit_rate")
        public int bitRate;

        @SerializedName("sample_rate")
        public int sampleRate;

        @SerializedName("channels")
        public int channels;
    }
}
