/*
 * Lists the preview sizes and frame rate ranges a camera reports, read from the JSON keys sizes
 * and fps.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreviewCharacter {

    @SerializedName("sizes")
    public List<MetaSize> mSizes;

    @SerializedName("fps")
    public List<MetaRange> fpsList;
}
