/*
 * Wraps a SendKeyData payload in a SendKeyHeader behind an RCHeader prefix, and splits such
 * packets apart again. parse skips the first 3 bytes and decodes the header at offset 3. It then
 * hands the payload at offset 10 to parseSend for code 0x01 or to parseResp for code 0x02.
 * makeSend and makeResp concatenate the prefix, header and payload into the inherited data array;
 * makeSend draws a new header id, while makeResp reuses the one passed in.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class SendKeyPacket extends Packet{
	private String TAG = "SendKeyPacket";
	
	private SendKeyHeader mSendKeyHeader = null;
	private SendKeyData mSendKeyData = null;
	
	public SendKeyPacket(){		
	}
	
	/**
	 * Returns the header code, 1 or 2, on success, or -1 on failure. Bytes after offset 10 plus
	 * the header length are ignored. After a failure the getters return whatever header and data
	 * object were created before it.
	 */
	public int parse(byte[] recv){
		if(recv.length < 3 + 7){
			Log.d(TAG, "send key packet is too short");
			return -1;
		}
		byte[] sendKeyHeaderByte = new byte[7];
		System.arraycopy(recv, 3, sendKeyHeaderByte, 0, 7);
		// Exactly seven bytes are passed, so the header constructor always decodes them.
		mSendKeyHeader = new SendKeyHeader(sendKeyHeaderByte);
		Log.d(TAG, "send key header parsed");
		
		short dataLen = mSendKeyHeader.getLength();
		Log.d(TAG, "data length:" + dataLen);
		
		// 3-byte rc header followed by the 7-byte send key header
		if(dataLen < 0 || (dataLen + 3 + 7) > recv.length){
			Log.d(TAG, "send key data length is not correct");
			return -1;
		}
		
		byte dataCode = mSendKeyHeader.getCode();
		switch (dataCode) {
			case 0x01:
				Log.d(TAG, "to parse send");
				byte[] sendByte = new byte[dataLen];
				System.arraycopy(recv, 3 + 7, sendByte, 0, dataLen);
				mSendKeyData = new SendKeyData();
				if (mSendKeyData.parseSend(sendByte) < 0) {
					Log.d(TAG, "parse send key data control data failed.");
					return -1;
				}			
				break;
			case 0x02:
				Log.d(TAG, "to parse send key response");
				byte[] respByte = new byte[dataLen];
				System.arraycopy(recv, 3 + 7, respByte, 0, dataLen);
				mSendKeyData = new SendKeyData();
				if (mSendKeyData.parseResp(respByte) < 0) {
					Log.d(TAG, "parse send key response data control data failed.");
					return -1;
				}
				break;	
			default:
				Log.d(TAG, "invalid code");
				return -1;
		}
		
		return (int) dataCode;
	}
	
	public SendKeyData getSendKeyData(){
		return mSendKeyData;
	}
	
	public SendKeyHeader getSendKeyHdr(){
		return mSendKeyHeader;
	}
	
	/**
	 * The new header id is recorded in SendKeyIDList under code 1, replacing the id of the
	 * previous send packet.
	 */
	public int makeSend(SendKeyData d){
		int ret = makeSendKeyPacket(d, (byte)0x01);
		Log.d(TAG, "make send packet success");
		return ret;
	}
	
	/**
	 * id goes into the header as given and is not recorded in SendKeyIDList.
	 */
	public int makeResp(int id, SendKeyData d){
		int ret = makeSendKeyResPacket(id, d, (byte)0x02);
		
		Log.d(TAG, "make response packet success");
		return ret;
	}
	
	/**
	 * A null payload gives a header length of 0 and no payload bytes. Lengths are cast to short
	 * for both headers. For example, a 58-byte payload gives a header length of 58 and an RCHeader
	 * length of 65: the 7 header bytes plus the payload.
	 */
	private int makeSendKeyPacket(SendKeyData d, byte code){
		byte[] sendKeyData = null;
		short length = 0;
		if(d != null){
			sendKeyData = d.getData();
			if(sendKeyData == null){
				Log.e(TAG, "data is null");
				return -1;
			}
			length = (short) sendKeyData.length;
		}
		mSendKeyHeader = new SendKeyHeader(code, length);
		byte[] headerData = mSendKeyHeader.getData();
		if(headerData == null){
			Log.e(TAG, "send key header is null");
			return -1;
		}
		
		short rcLength = (short) (headerData.length + length);
		RCHeader rch = new RCHeader((byte)0x04, rcLength);
		byte[] rcHData = rch.getData();
		if(rcHData == null){
			Log.e(TAG, "rc header is null");
			return -1;
		}
		
		if(length == 0){
			data = ByteOp.concat(rcHData, headerData);
		}else{
			data = ByteOp.concat(rcHData, headerData, sendKeyData);
		}
		
		Log.d(TAG, "make send key packet success");
		return 0;
	}
	
	/**
	 * Same layout as makeSendKeyPacket; only the header id differs, because it is taken from the
	 * caller.
	 */
	private int makeSendKeyResPacket(int id, SendKeyData d, byte code){
		byte[] sendKeyData = null;
		short length = 0;
		if(d != null){
			sendKeyData = d.getData();
			if(sendKeyData == null){
				Log.e(TAG, "data is null");
				return -1;
			}
			length = (short) sendKeyData.length;
		}
		
		SendKeyHeader skh = new SendKeyHeader(id, code, length);
		mSendKeyHeader = skh;
		
		byte[] headerData = mSendKeyHeader.getData();
		if(headerData == null){
			Log.e(TAG, "send key header is null");
			return -1;
		}
		
		short rcLength = (short) (headerData.length + length);
		RCHeader rch = new RCHeader((byte)0x04, rcLength);
		byte[] rcHData = rch.getData();
		if(rcHData == null){
			Log.e(TAG, "rc header is null");
			return -1;
		}
		
		if(length == 0){
			data = ByteOp.concat(rcHData, headerData);
		}else{
			data = ByteOp.concat(rcHData, headerData, sendKeyData);
		}
		
		Log.d(TAG, "make send key response packet success");
		return 0;
	}
}
