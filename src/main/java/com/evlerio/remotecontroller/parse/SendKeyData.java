/*
 * Encodes and decodes a key-event payload and its reply. The KeyEvent constructors copy the
 * event's fields and call makeSend, which writes them into the inherited data array as tagged
 * fields. Each field is a one-byte subcode followed by a 4-byte int, an 8-byte long, or a 2-byte
 * length and the string bytes. parseSend walks such an array, fills the same fields and rebuilds a
 * KeyEvent from them. makeResp and parseResp handle the reply form, an error-code byte optionally
 * followed by message bytes.
 */
package com.evlerio.remotecontroller.parse;

import android.view.KeyEvent;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.TypeConvertor;

public class SendKeyData extends Packet {
	private String TAG = "SendKeyData";
	//errorcode
	private byte mErrorCode = 0;
	
	//message
	private String mMessage = null;
	
	//KeyEvent
	private KeyEvent mKeyEvent = null;
	
	private int mMetaState;
	private int mAction;
	private int mKeyCode;
	private int mScanCode;
	private int mRepeatCount;
	private int mFlags;
	private long mDownTime;
	private long mEventTime;
	private String mCharacters;
	private int mDeviceId;
	private int mSource;
	private String mExtra;
	
	public SendKeyData(){
		
	}
	
	/**
	 * Builds the reply form at once, so the data array already holds the error code and message
	 * bytes when the constructor returns.
	 */
	public SendKeyData(byte item, String msg){
		mErrorCode = item;
		mMessage = msg;
		makeResp();
	}
	
	/**
	 * Copies every field the wire format carries and encodes them immediately; mExtra stays null
	 * here, so makeSend writes no 0x0C field.
	 */
	public SendKeyData(KeyEvent event){
		mMetaState = event.getMetaState();
		mAction = event.getAction();
		mKeyCode = event.getKeyCode();
		mScanCode = event.getScanCode();
		mRepeatCount = event.getRepeatCount();
		mFlags = event.getFlags();
		mDownTime = event.getDownTime();
		mEventTime = event.getEventTime();
		mCharacters = event.getCharacters();
		mDeviceId = event.getDeviceId();
		mSource = event.getSource();
		
		makeSend();
	}
	
	/**
	 * Same as the single-argument constructor, but a non-empty extra is also encoded, as the
	 * trailing 0x0C field.
	 */
	public SendKeyData(KeyEvent event, String extra){
		mMetaState = event.getMetaState();
		mAction = event.getAction();
		mKeyCode = event.getKeyCode();
		mScanCode = event.getScanCode();
		mRepeatCount = event.getRepeatCount();
		mFlags = event.getFlags();
		mDownTime = event.getDownTime();
		mEventTime = event.getEventTime();
		mCharacters = event.getCharacters();
		mDeviceId = event.getDeviceId();
		mSource = event.getSource();
		mExtra = extra;
		
		makeSend();
	}
	
	
	/**
	 * Returns 0 after rebuilding mKeyEvent, or -1 on an unknown subcode or a truncated field.
	 * Subcodes may arrive in any order, and a repeated subcode overwrites the earlier value. A
	 * subcode that never appears leaves its field as it was, which is 0 on an object from the
	 * no-argument constructor.
	 */
	public int parseSend(byte[] recv){
		int i = 0;
		byte subCode = 0;
		int length = recv.length;
		
		while (i < length) {
			subCode = recv[i];
			Log.d(TAG, "subcode:" + subCode);
			short dataLen = 0;
			// This is the number of bytes that must follow the subcode before its value can be
			// read: 8 for the longs, 2 for a string's length prefix and 4 otherwise. For example,
			// at i = 10 with subcode 0x07 in a 15-byte array, 10 + 1 + 8 = 19 > 15, so parsing
			// stops here rather than copying past the end.
			int fieldLen = (subCode == 0x07 || subCode == 0x08) ? 8 : ((subCode == 0x09 || subCode == 0x0C) ? 2 : 4);
			if ((i + 1 + fieldLen) > length) {
				Log.e(TAG, "data length error during parsing subcode");
				return -1;
			}
			switch(subCode){
				case 0x01: //metastate int 
				{
					byte[] metaStateByte = new byte[4];
					System.arraycopy(recv, i + 1, metaStateByte, 0, 4);
					mMetaState = TypeConvertor.byteArrayToInt(metaStateByte);
					Log.d(TAG, "mMetaState:" + mMetaState);
					// Each int field takes the subcode byte plus four value bytes, so the cursor
					// moves by 5.
					i += 5;
					break;
				}
				case 0x02: //key action int
				{
					byte[] actionByte = new byte[4];
					System.arraycopy(recv, i + 1, actionByte, 0, 4);
					mAction = TypeConvertor.byteArrayToInt(actionByte);
					Log.d(TAG, "mAction:" + mAction);
					i += 5;
					break;
				}
				case 0x03: //keycode int
				{
					byte[] keyByte = new byte[4];
					System.arraycopy(recv, i + 1, keyByte, 0, 4);
					mKeyCode = TypeConvertor.byteArrayToInt(keyByte);
					Log.d(TAG, "mKeyCode:" + mKeyCode);
					i += 5;
					break;
				}
				case 0x04: //scancode int
				{
					byte[] scancodeByte = new byte[4];
					System.arraycopy(recv, i + 1, scancodeByte, 0, 4);
					mScanCode = TypeConvertor.byteArrayToInt(scancodeByte);
					Log.d(TAG, "mScanCode:" + mScanCode);
					i += 5;
					break;
				}
				case 0x05:
				{
					byte[] repeatCountByte = new byte[4];
					System.arraycopy(recv, i + 1, repeatCountByte, 0, 4);
					mRepeatCount = TypeConvertor.byteArrayToInt(repeatCountByte);
					Log.d(TAG, "mRepeatCount:" + mRepeatCount);
					i += 5;
					break;
				}
				case 0x06:
				{
					byte[] flagsByte = new byte[4];
					System.arraycopy(recv, i + 1, flagsByte, 0, 4);
					mFlags = TypeConvertor.byteArrayToInt(flagsByte);
					Log.d(TAG, "mFlags:" + mFlags);
					i += 5;					
					break;
				}
				case 0x07: //downtime long
				{
					byte[] downTimeByte = new byte[8];
					System.arraycopy(recv, i + 1, downTimeByte, 0, 8);
					mDownTime = TypeConvertor.byteArrayToLong(downTimeByte);
					Log.d(TAG, "mDownTime:" + mDownTime);
					// The subcode byte plus eight value bytes.
					i += 9;	
					break;
				}
				case 0x08: //eventtime long
				{
					byte[] eventTimeByte = new byte[8];
					System.arraycopy(recv, i + 1, eventTimeByte, 0, 8);
					mEventTime = TypeConvertor.byteArrayToLong(eventTimeByte);
					Log.d(TAG, "mEventTime:" +mEventTime);
					i += 9;
					break;
				}
				case 0x09: //characters string
				{
					Log.d(TAG, "to parse charaters, i:" + i);
					byte[] lengthByte = new byte[2];
					System.arraycopy(recv, i + 1, lengthByte, 0, 2);
					dataLen = TypeConvertor.byteArrayToShort(lengthByte);
					Log.d(TAG, "characters len:" + dataLen);
					// The string bytes start after the subcode and the two length bytes.
					int j = i + 3;
					// The length is read as a signed short, so a length with its top bit set comes
					// out negative and is rejected here.
					if(dataLen < 0){
						Log.e(TAG, "invalid data length error during parsing characters");
						return -1;
					}
					if ((j + dataLen) > recv.length) {
						Log.e(TAG, "data length error during parsing characters");
						return -1;
					}
					byte[] data = new byte[dataLen];
					System.arraycopy(recv, j, data, 0, dataLen);
					// The bytes are decoded with the platform default charset, the same one
					// getBytes uses in makeTypeString.
					mCharacters = new String(data);
					// Example: at i = 0 with a length of 3, the text spans bytes 3 to 5 and the
					// next subcode is read at 6.
					i = i + (3 + dataLen);
					break;
				}
				case 0x0A:
				{
					byte[] deviceIdByte = new byte[4];
					System.arraycopy(recv, i + 1, deviceIdByte, 0, 4);
					mDeviceId = TypeConvertor.byteArrayToInt(deviceIdByte);
					Log.d(TAG, "mDeviceId:" + mDeviceId);
					i += 5;
					break;
				}
				case 0x0B:
				{
					byte[] sourceByte = new byte[4];
					System.arraycopy(recv, i + 1, sourceByte, 0, 4);
					mSource = TypeConvertor.byteArrayToInt(sourceByte);
					Log.d(TAG, "mSource:" + mSource);
					i += 5;
					break;
				}
				case 0x0C: //extra string
				{
					Log.d(TAG, "to parse extra, i:" + i);
					byte[] lengthByte = new byte[2];
					System.arraycopy(recv, i + 1, lengthByte, 0, 2);
					dataLen = TypeConvertor.byteArrayToShort(lengthByte);
					Log.d(TAG, "extra len:" + dataLen);
					int j = i + 3;
					if(dataLen < 0){
						Log.e(TAG, "invalid data length error during parsing extra");
						return -1;
					}
					if ((j + dataLen) > recv.length){
						Log.e(TAG, "data length error during parsing extra");
						return -1;
					}
					byte[] data = new byte[dataLen];
					System.arraycopy(recv, j, data, 0, dataLen);
					mExtra = new String(data);
					i = i + (3 + dataLen);					
					break;
				}
				default:
				{
					Log.e(TAG, "subcode error");
					return -1;
				}
			}
		}
		
		// This is reached only after the whole array parses. The string fields stay available
		// through their own members, such as getExtra.
		mKeyEvent = new KeyEvent(mDownTime, mEventTime, mAction, mKeyCode, mRepeatCount, mMetaState, mDeviceId, mScanCode, mFlags, mSource);
		
		Log.d(TAG, "parse send data success.");		
		return 0;
	}
	
	/**
	 * Writes the ten numeric fields in subcode order 0x01 to 0x08, then 0x0A and 0x0B. That is
	 * eight 5-byte ints and two 9-byte longs, a fixed 58 bytes. The 0x09 and 0x0C strings are
	 * appended only when non-empty. The order does not matter to parseSend, which dispatches on
	 * each subcode.
	 */
	private byte[] makeSend(){
		//metastate
		byte[] metaStateByte = makeTypeInt((byte)0x01, mMetaState);
		
		//action
		byte[] actionByte = makeTypeInt((byte)0x02, mAction);
		
		//keycode
		byte[] keyCodeByte = makeTypeInt((byte)0x03, mKeyCode);
		
		//scancode
		byte[] scanCodeByte = makeTypeInt((byte)0x04, mScanCode);
		
		//repeatcount
		byte[] repeatCountByte = makeTypeInt((byte)0x05, mRepeatCount);
		
		//flag
		byte[] flagsByte = makeTypeInt((byte)0x06, mFlags);
		
		//downtime
		byte[] downTimeByte = makeTypeLong((byte)0x07, mDownTime);
		
		//eventTime
		byte[] eventTimeByte = makeTypeLong((byte)0x08, mEventTime);
		
		//deviceId
		byte[] deviceIdByte = makeTypeInt((byte)0x0A, mDeviceId);
		
		//source
		byte[] sourceByte = makeTypeInt((byte)0x0B, mSource);
		
		// Empty arrays keep the concatenation below the same whether or not a string is present.
		byte[] charactersByte = new byte[0];
		byte[] extraByte = new byte[0];
		if (mCharacters != null && mCharacters.length() > 0) {
			charactersByte = makeTypeString((byte)0x09, mCharacters);
		}
		
		if(mExtra != null && mExtra.length() > 0){
			extraByte = makeTypeString((byte)0x0C, mExtra);
		}
		
		data = ByteOp.concat(metaStateByte, actionByte, keyCodeByte, scanCodeByte, repeatCountByte, flagsByte);
		data = ByteOp.concat(data, downTimeByte, eventTimeByte, deviceIdByte, sourceByte);
		data = ByteOp.concat(data, charactersByte, extraByte);
		
		Log.d(TAG, "make send data success. len:" + data.length);
		
		return data;
	}
	
	/**
	 * Expects at least one byte: the first is the error code and any remaining bytes become the
	 * message. With a single byte, mMessage keeps its previous value.
	 */
	public int parseResp(byte[] recv){
		mErrorCode = recv[0];
		//message
		if(recv.length > 1){
			byte[] msg = new byte[recv.length - 1];
			System.arraycopy(recv, 1, msg, 0, recv.length - 1);
			mMessage = new String(msg);
		}
		
		return 0;
	}
	
	/**
	 * Without a message the data array is a single byte. A message adds its bytes after that byte
	 * with no length prefix, which is why parseResp takes everything after the first byte.
	 */
	public int makeResp(){
		byte[] code = new byte[1];
		code[0] = mErrorCode;

		if(mMessage != null){
			byte[] msg = mMessage.getBytes();
			Log.d(TAG, "make: errorcode, message.");
			data = ByteOp.concat(code, msg);
		} else{
			Log.d(TAG, "make: errorcode.");
			data = code.clone();
		}
		
		return 0;
	}
	
	public KeyEvent getKeyEvent(){
		return mKeyEvent;
	}
	
	public String getExtra(){
		return mExtra;
	}
	
	public byte getErrorCode(){
		return mErrorCode;
	}
	
	public String getMessage(){
		return mMessage;
	}
	
	/**
	 * Produces a 9-byte field: the subcode, then the eight bytes from
	 * TypeConvertor.longToByteArray.
	 */
	public static byte[] makeTypeLong(byte code, long value){
		byte[] valueByte = TypeConvertor.longToByteArray(value);
		byte[] data = new byte[9];
		data[0] = code;
		System.arraycopy(valueByte, 0, data, 1, 8);
		
		return data;		
	}
	
	/**
	 * Produces a 5-byte field: the subcode, then the four bytes from TypeConvertor.intToByteArray.
	 */
	public static byte[] makeTypeInt(byte code, int value){
		byte[] valueByte = TypeConvertor.intToByteArray(value);
		byte[] data = new byte[5];
		data[0] = code;
		System.arraycopy(valueByte, 0, data, 1, 4);
		
		return data;
	}
	
	public static byte getTypeFromTypeInt(byte[] data){
		return data[0];
	}
	
	/**
	 * Reads bytes 1 to 4 of a field built by makeTypeInt, so the array must hold at least five
	 * bytes.
	 */
	public static int getValueFromTypeInt(byte[] data){
		byte[] valueByte = new byte[4];
		System.arraycopy(data, 1, valueByte, 0, 4);
		return TypeConvertor.byteArrayToInt(valueByte);
	}
	
	/**
	 * A null value is written as a zero-length string, giving a 3-byte field. The byte count is
	 * cast to short, so the text must encode to at most 32767 bytes for parseSend to accept its
	 * length.
	 */
	public static byte[] makeTypeString(byte code, String value){
		byte[] valueByte = null;
		if (value != null) {
			valueByte = value.getBytes();
		} else{
			valueByte = new byte[0];
		}
		
		byte[] lenByte = TypeConvertor.shortToByteArray((short) valueByte.length);
		
		byte[] data = new byte[valueByte.length + 3];
		data[0] = code;
		System.arraycopy(lenByte, 0, data, 1, 2);
		System.arraycopy(valueByte, 0, data, 3, valueByte.length);
		
		return data;		
	}
	
	public static byte getTypeFromTypeString(byte[] data){
		return data[0];
	}
	
	public static short getLengthFromTypeString(byte[] data){
		byte[] valueByte = new byte[2];
		System.arraycopy(data, 1, valueByte, 0, 2);
		return TypeConvertor.byteArrayToShort(valueByte);
	}
	
	/**
	 * Takes every byte after the 3-byte prefix without checking the stored length, so the array
	 * must hold exactly one field.
	 */
	public static String getStringFromTypeString(byte[] data){
		byte[] result = new byte[data.length - 3];
		System.arraycopy(data, 3, result, 0, result.length);
		return new String(result);
	}
	
	/**
	 * A two-byte field: the subcode, then one raw value byte with no length prefix.
	 */
	public static byte[] makeTypeByte(byte code, byte value){
		byte[] data = new byte[2];
		data[0] = code;
		data[1] = value;
		return data;
	}
}
