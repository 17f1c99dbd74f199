/*
 * Carries a single musicControl byte through an Android Parcel. Writing and reading touch only
 * that byte, and CREATOR builds new objects through the same readFromParcel used to refill an
 * existing one. A new instance holds 0 until it is set.
 */
package com.miui.quasanix.duokanpacket.parcel.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelReverseRequest implements Parcelable {

    public byte musicControl = 0;

    public ParcelReverseRequest()
    {	
    }

    private ParcelReverseRequest(Parcel parcel) {
    	readFromParcel(parcel);		
	}
    
    public static final Creator<ParcelReverseRequest> CREATOR = new Creator() {
        public ParcelReverseRequest createFromParcel(Parcel source) {
            return new ParcelReverseRequest(source);
        }

        public ParcelReverseRequest[] newArray(int size) {
            return new ParcelReverseRequest[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel parcel) {
    	musicControl = parcel.readByte();
    }

    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte(musicControl);
    }
}
