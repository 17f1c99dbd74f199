/*
 * Moves a set of photo query values through an Android Parcel: the queryshow, checkavailability,
 * status and slider bytes, plus two handles. writeToParcel emits byte, byte, int, int, byte, byte,
 * byte in field order. The private reader used by CREATOR and the public readFromParcel both
 * consume that same sequence, so a field added to one method must be added at the same spot in all
 * three.
 */
package com.miui.quasanix.duokanpacket.parcel.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelPhotoQueryData implements Parcelable {
	
	public byte queryshow = 0;
	public byte checkavailability = 0;
	public short checkinghandle;
	public short showinghandle;
	public byte status;
	public byte queryslidertype = 0;
	public byte slidertypecount = 0;
	
	public ParcelPhotoQueryData()
    {
    }
    private ParcelPhotoQueryData(Parcel parcel) {
    	readFormParcel(parcel);		
	}
    
    public static final Parcelable.Creator<ParcelPhotoQueryData> CREATOR = new Creator() {
        @Override
        public ParcelPhotoQueryData createFromParcel(Parcel source) {
            return new ParcelPhotoQueryData(source);
        }

        @Override
        public ParcelPhotoQueryData[] newArray(int size) {
            return new ParcelPhotoQueryData[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}
	private void readFormParcel(Parcel parcel)
	{
		queryshow = parcel.readByte();
		checkavailability = parcel.readByte();
		// Handles are written as ints from shorts, so the value always fits and the cast restores
		// it exactly; -5 goes out as the int -5 and reads back as -5.
		checkinghandle = (short)parcel.readInt();
		showinghandle = (short)parcel.readInt();
		status = parcel.readByte();
		queryslidertype = parcel.readByte();
		slidertypecount = parcel.readByte();
	}
	public void readFromParcel(Parcel parcel)
	{
		queryshow = parcel.readByte();
		checkavailability = parcel.readByte();
		checkinghandle = (short)parcel.readInt();
		showinghandle = (short)parcel.readInt();
		status = parcel.readByte();
		queryslidertype = parcel.readByte();
		slidertypecount = parcel.readByte();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(queryshow);
		dest.writeByte(checkavailability);
		dest.writeInt(checkinghandle);
		dest.writeInt(showinghandle);
		dest.writeByte(status);
		dest.writeByte(queryslidertype);
		dest.writeByte(slidertypecount);
	}

}
