/*
 * Builds and reads the 7-byte header placed before a key payload: a code byte, a 4-byte id and a
 * 2-byte payload length, each written most significant byte first. The code-and-length constructor
 * takes the next id from a counter shared by all instances and records it in SendKeyIDList under
 * that code. The id-taking constructor reuses the caller's id without recording it, and the array
 * constructor decodes a received header.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;

public class SendKeyHeader extends Packet {
	private String TAG = "SendKeyHeader";
	private byte mCode = 0;
	private static int sIdGenerator = 0;
	private int mId = 0;
	private short mLength = 0;
		
	public SendKeyHeader(byte code, short length){
		Log.d(TAG, "code:" + code + " length:" + length);
		mCode = code;
		mLength = length;
		// Because of the pre-increment, the first header created gets id 1.
		mId = ++sIdGenerator;
		
		data = new byte[7];
		data[0] = mCode;
		data[1] = (byte) ((mId >> 24) & 0xff);
		data[2] = (byte) ((mId >> 16) & 0xff);
		data[3] = (byte) ((mId >> 8) & 0xff);
		data[4] = (byte) ((mId) & 0xff);
		data[5] = (byte) ((mLength >> 8) & 0xff);
		data[6] = (byte) ((mLength) & 0xff);
		
		Log.d(TAG, "add id[" + mId + "] for code[" + code + "]");
		SendKeyIDList.setID(code, mId);
	}
	
	public SendKeyHeader(int id, byte code, short length){
		Log.d(TAG, "code:" + code + " length:" + length);
		mCode = code;
		mLength = length;
		mId = id;
		
		data = new byte[7];
		data[0] = mCode;
		data[1] = (byte) ((mId >> 24) & 0xff);
		data[2] = (byte) ((mId >> 16) & 0xff);
		data[3] = (byte) ((mId >> 8) & 0xff);
		data[4] = (byte) ((mId) & 0xff);
		data[5] = (byte) ((mLength >> 8) & 0xff);
		data[6] = (byte) ((mLength) & 0xff);
	}
	
	public SendKeyHeader(byte[] recv){
		// For any other length the object leaves data unset and keeps code, id and length at 0.
		if(recv.length != 7){
			Log.e(TAG, "Length is not correct");
			return ;
		}
		
		data = recv.clone();
		mCode = data[0];
		// Example: id bytes 00 00 01 02 accumulate to 0, 0, 1 and finally 258.
		mId = data[1] & 0xff;
		mId = ((mId << 8) & 0xff00) | (data[2] & 0xff);
		mId = ((mId << 8) & 0xffff00) | (data[3] & 0xff);
		mId = ((mId << 8) & (~0xff)) | (data[4] & 0xff);
		// data[5] is sign-extended when widened, so the shift is masked with 0xff00 to keep only
		// its eight bits; bytes 00 3A give a length of 58.
		mLength = data[5];
		mLength = (short) (((mLength << 8) & 0xff00) | (data[6] & 0xff));
		
		Log.d(TAG, "code:" + mCode + " length:" + mLength + " id:" + mId);
	}
	
	public int getId(){
		return mId;
	}
	
	public short getLength(){
		return mLength;
	}
	
	public byte getCode(){
		return mCode;
	}
}
