/*
 * Builds and reads a 7-byte play control header: a code byte, a 4-byte big-endian id and a 2-byte
 * big-endian length. The first constructor takes the next id from a shared counter and records it
 * in PlayControlIDList under its code. The second reuses a given id, and the third decodes
 * received bytes.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;

public class PlayControlHeader extends Packet{
	private String TAG = "PlayCtrlHDR";

	private byte mCode = 0;
	private short mLength = 0;
	private int mId = 0;

	/**
	 * Shared by every instance; it is pre-incremented, so the first id issued is 1.
	 */
	private static int sIdGenerator = 0;

	public PlayControlHeader(byte acode, short alength){
		mCode = acode;
		mLength = alength;
		mId = ++sIdGenerator;
        this.data = new byte[7];
		this.data[0] = mCode;
		this.data[1] = (byte) ((mId >> 24) & 0xFF);
		this.data[2] = (byte) ((mId >> 16) & 0xFF);
		this.data[3] = (byte) ((mId >> 8) & 0xFF);
		this.data[4] = (byte) ((mId >> 0) & 0xFF);
		this.data[5] = (byte) ((mLength >> 8) & 0xFF);
		this.data[6] = (byte) ((mLength >> 0) & 0xFF);
		Log.d(TAG, "add id[" + mId + "] for code[" + acode + "]");
		// Keeps the newest id for each code so that findCodeByID can map a returned id back to its
		// code.
		PlayControlIDList.setID(acode, mId);
	}

	public PlayControlHeader(int resid, byte acode, short alength){
		mCode = acode;
		mLength = alength;
		mId = resid;
        this.data = new byte[7];
		this.data[0] = mCode;
		this.data[1] = (byte) ((mId >> 24) & 0xFF);
		this.data[2] = (byte) ((mId >> 16) & 0xFF);
		this.data[3] = (byte) ((mId >> 8) & 0xFF);
		this.data[4] = (byte) ((mId >> 0) & 0xFF);
		this.data[5] = (byte) ((mLength >> 8) & 0xFF);
		this.data[6] = (byte) ((mLength >> 0) & 0xFF);
	}

	public PlayControlHeader(byte[] adata){
		// On a wrong length the constructor returns early, leaving data null and code, id and
		// length at 0.
		if(adata.length != 7){
			Log.e(TAG, "Length is not correct");
			return;
		}
		this.data = adata.clone();

		//code
		mCode = this.data[0];
		//id
		mId = this.data[1] & 0xFF;
		// Each step shifts the id left one byte and appends the next, e.g. bytes 00 00 01 02 give
		// 0x102 = 258.
		mId = mId << 8 & 0xFF00 | this.data[2] & 0xFF;
		mId = mId << 8 & 0xFFFF00 | this.data[3] & 0xFF;
		mId = mId << 8 & 0xFFFFFF00 | this.data[4] & 0xFF;
		//length
		mLength = this.data[5];
		// data[5] is sign-extended, but the 0xFF00 mask drops the extra bits; bytes 80 01 give
		// 0x8001, which is -32767 as a short.
		mLength = (short) (mLength << 8 & 0xFF00 | this.data[6] & 0xFF);
	}

	public int getId() {
		return mId;
	}

	public short getLength() {
		return mLength;
	}

	public byte getCode() {
		return mCode;
	}

}
