/*
 * Moves ten query* flag bytes and the playback values after them through an Android Parcel:
 * length, position, title, url, play and pause state, resolution, source, media id, ci and volume.
 * writeToParcel emits every flag first and then every value, and readFromParcel consumes the same
 * sequence. A field added or moved on only one side shifts everything read after it.
 */
package com.miui.quasanix.duokanpacket.parcel.video;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelQueryData implements Parcelable {
	
	public byte querylen = 0;
	public byte querypos = 0;
	public byte querytitle = 0;
	public byte queryurl = 0;
	public byte queryplaystatus = 0;
	public byte queryresolution = 0;

	public byte querysource = 0;
	public byte querymediaid = 0;
	public byte queryci = 0;
	public byte queryvolume = 0;


	public int playlength;
	public int position;
	public String title;
	public String url;

	public boolean playing;
	public boolean pausing;

	/**
	 * resolution, playsource and volume are raw bytes; no range is checked on write or read.
	 */
	public byte resolution;

	public byte playsource;
	public long mediaid;
	public int ci;

	public byte volume;
	 
	 
	public ParcelQueryData()
    {
    }
    /**
     * CREATOR builds through the public readFromParcel, so only one reader has to be kept in step
     * with writeToParcel.
     */
    private ParcelQueryData(Parcel parcel) {
    	readFromParcel(parcel);		
	}
    
    public static final Creator<ParcelQueryData> CREATOR = new Creator() {
        public ParcelQueryData createFromParcel(Parcel source) {
            return new ParcelQueryData(source);
        }

        public ParcelQueryData[] newArray(int size) {
            return new ParcelQueryData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel parcel) {
    	
    	querylen = parcel.readByte();
    	querypos = parcel.readByte();
    	querytitle = parcel.readByte();
    	queryurl = parcel.readByte();
    	queryplaystatus = parcel.readByte();
    	queryresolution = parcel.readByte();

    	querysource = parcel.readByte();
    	querymediaid = parcel.readByte();
    	queryci = parcel.readByte();
    	queryvolume = parcel.readByte();

        playlength = parcel.readInt();
        position = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();

        // Each boolean travels as one byte, and any nonzero byte reads as true, so a byte of 2
        // still gives playing true.
        int tmp = 0;
        tmp = parcel.readByte();
        if(tmp == 0)
        	playing = false;
        else 
        	playing = true;
         tmp = 0;
        tmp = parcel.readByte();
        if(tmp == 0)
        	pausing = false;
        else
        	pausing = true;
        resolution = parcel.readByte();

        playsource = parcel.readByte();
        mediaid = parcel.readLong();
        ci = parcel.readInt();

        volume = parcel.readByte();
    }

    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeByte(querylen);
    	dest.writeByte(querypos);
    	dest.writeByte(querytitle);
    	dest.writeByte(queryurl);
    	dest.writeByte(queryplaystatus);
    	dest.writeByte(queryresolution);

    	dest.writeByte(querysource);
    	dest.writeByte(querymediaid);
    	dest.writeByte(queryci);

    	dest.writeByte(queryvolume);

        dest.writeInt(playlength);
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeString(url);
        // true goes out as 1 and false as 0, which the nonzero test on read maps back unchanged.
        dest.writeByte((byte)(playing?1:0));
        dest.writeByte((byte)(pausing?1:0));
        dest.writeByte(resolution);

        dest.writeByte(playsource);
        dest.writeLong(mediaid);
        dest.writeInt(ci);

        dest.writeByte(volume);
    }

}
