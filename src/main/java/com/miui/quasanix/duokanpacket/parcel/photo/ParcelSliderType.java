/*
 * Moves a slider type's byte handle and its title through an Android Parcel. The handle is written
 * and read as a single byte, so it stays within -128 to 127, and the title string follows it. The
 * private reader used by CREATOR and the public readFromParcel must both keep that order.
 */
package com.miui.quasanix.duokanpacket.parcel.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelSliderType implements Parcelable {

	public byte handle = 0;
	public String title;
	
	public ParcelSliderType()
    {
    }
    private ParcelSliderType(Parcel parcel) {
    	readFormParcel(parcel);		
	}
    
    public static final Parcelable.Creator<ParcelSliderType> CREATOR = new Creator() {
        @Override
        public ParcelSliderType createFromParcel(Parcel source) {
            return new ParcelSliderType(source);
        }

        @Override
        public ParcelSliderType[] newArray(int size) {
            return new ParcelSliderType[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}
	private void readFormParcel(Parcel parcel)
	{
		handle = parcel.readByte();
		title = parcel.readString();	
	}
	public void readFromParcel(Parcel parcel)
	{
		handle = parcel.readByte();
		title = parcel.readString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(handle);
		dest.writeString(title);			
	}

}
