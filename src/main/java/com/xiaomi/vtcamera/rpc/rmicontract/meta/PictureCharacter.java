/*
 * Lists picture capabilities as profiles, each pairing an integer format code with the sizes
 * supported for it.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PictureCharacter {

    @SerializedName("profile")
    public List<Profile> profiles;

    public static class Profile {

        @SerializedName("format")
        public int format;

        @SerializedName("sizes")
        public List<MetaSize> mSizes;
    }
}
