/*
 * Groups the preview, picture and video capability descriptions of one camera under the JSON keys
 * preview, picture and video.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import com.google.gson.annotations.SerializedName;

public class Character {

    @SerializedName("preview")
    public PreviewCharacter previewCharacter;

    @SerializedName("picture")
    public PictureCharacter pictureCharacter;

    @SerializedName("video")
    public VideoCharacter videoCharacter;
}
