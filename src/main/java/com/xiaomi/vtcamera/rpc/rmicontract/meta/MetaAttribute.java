/*
 * Describes one camera's attributes for Gson under the listed keys and for Parcel transport: id,
 * facing, orientation, capability tree, type, mapped ids and crop area. The nested Character tree
 * is not Parcelable, so it crosses the parcel as a single string made by
 * MetaParser.toCharacterString and is rebuilt with MetaParser.fromCharacterJson.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.vtcamera.rpc.rmicontract.MetaParser;

public class MetaAttribute implements Parcelable {

    public static final Creator<MetaAttribute> CREATOR =
            new Creator<>() {
                @Override
                public MetaAttribute createFromParcel(Parcel in) {
                    return new MetaAttribute(in);
                }

                @Override
                public MetaAttribute[] newArray(int size) {
                    return new MetaAttribute[size];
                }
            };

    @SerializedName("cameraId")
    public int cameraId;

    @SerializedName("facing")
    public String facing;

    @SerializedName("orientation")
    public int orientation;

    @SerializedName("character")
    public Character mCharacter;

    @SerializedName("cameraType")
    public String mCameraType;

    @SerializedName("mappedIds")
    public int[] mMappedIds;

    @SerializedName("cropArea")
    public CropArea mCropArea;

    public MetaAttribute() {

    }

    public MetaAttribute(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, and any change to one
        // side must be mirrored on the other.
        cameraId = in.readInt();
        facing = in.readString();
        orientation = in.readInt();
        mCharacter = MetaParser.fromCharacterJson(in.readString());
        mCameraType = in.readString();
        // createIntArray pairs with writeIntArray, which also carries a null array through as
        // null.
        mMappedIds = in.createIntArray();
        mCropArea = in.readParcelable(CropArea.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cameraId);
        dest.writeString(facing);
        dest.writeInt(orientation);
        dest.writeString(MetaParser.toCharacterString(mCharacter));
        dest.writeString(mCameraType);
        dest.writeIntArray(mMappedIds);
        dest.writeParcelable(mCropArea, 0);
    }
}
