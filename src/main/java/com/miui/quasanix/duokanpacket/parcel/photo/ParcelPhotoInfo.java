/*
 * Carries a photo handle and title through an Android Parcel. The short handle is written as a
 * full int and narrowed back to short on read, so its value comes back unchanged. Both read
 * methods consume the int and then the string in the order writeToParcel emits them, so a new
 * field must go at the same spot in all three.
 */
package com.miui.quasanix.duokanpacket.parcel.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelPhotoInfo implements Parcelable {

	public short handle = 0;
	public String title;
	
	public ParcelPhotoInfo()
    {
    }
    private ParcelPhotoInfo(Parcel parcel) {
    	readFormParcel(parcel);		
	}
    
    public static final Parcelable.Creator<ParcelPhotoInfo> CREATOR = new Creator() {
        @Override
        public ParcelPhotoInfo createFromParcel(Parcel source) {
            return new ParcelPhotoInfo(source);
        }

        @Override
        public ParcelPhotoInfo[] newArray(int size) {
            return new ParcelPhotoInfo[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}
	private void readFormParcel(Parcel parcel)
	{
		handle = (short)parcel.readInt();
		title = parcel.readString();	
	}
	public void readFromParcel(Parcel parcel)
	{
		handle = (short)parcel.readInt();
		title = parcel.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(handle);
		dest.writeString(title);			
	}

}
