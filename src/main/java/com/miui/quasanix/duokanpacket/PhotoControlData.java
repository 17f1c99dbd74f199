/*
 * Encodes and decodes the byte payloads of photo-control messages: offer, clean, pull, push, show,
 * response, query and query result, request, close, view sync and rotate. Each encoding
 * constructor stores its arguments in fields and then calls one make method, which writes the
 * encoded bytes into the inherited data field. Each parse method does the reverse: it reads a
 * received array into the same fields, returns 0 on success and a negative value on malformed
 * input, and the getters then expose those fields. Most formats are built from tagged fields: one
 * type byte followed by a 2-byte short, a 4-byte int, or a 2-byte length and string bytes, all
 * produced by the static helpers at the end. A single instance carries one message kind, so fields
 * that belong to other kinds keep their defaults.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoInfo;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoQueryData;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelSliderType;

import java.util.ArrayList;
import java.util.List;

public class PhotoControlData extends Packet {
	private String TAG = "PhotoCtrlData";

	// offer data:
	private int tcpport = 0;
	private short screenWidth = 0;
	private short screenHeight = 0;

	// show data:
	private short handle = 0;
	// file handle of showing file. (return by push response)
	// 发回文件在远端机器上保存的handle
	
	// Response data:
	private String message = null;
	/**
	 * Sent as the first byte of a response; parseResp fills it from data[0].
	 */
	private byte errorcode = 0;

	// Query data:
	private ParcelPhotoQueryData parcelPhotoQueryData = null;

	// Pull data:
	private int pullList[] = null;

	// Push data:
	private ParcelPhotoInfo[] parcelPhotoList = null;

	// Query Result
	private ParcelSliderType parcelSliderType[] = null;
	/**
	 * Slider type sent after tag 12 when showTypeCode is 2; getHandle returns it in place of the
	 * file handle for that show type.
	 */
	private byte SliderShowType = 0;

	// show data
	// showTypeCode:1表示按文件handle显示照片，2表示显示滑动条， 默认为：1
	// isChangeShowType 0 表示显示方式并未切换，1表示切换了显示方式(默认为1)
	private byte showTypeCode = 1;
	private byte isChangeShowType = 1;
	
	private boolean cleanAll = false;
	/**
	 * Stays -1 unless parseClean decodes a single-handle clean; makeClean encodes handle, not this
	 * field.
	 */
	private short cleanHandle = -1;

	
	private String mDeviceName = null;
	/**
	 * Only read by makeQueryResult, where a value above 16777216 adds the tag-4 checked-handle
	 * section.
	 */
	private int mRemoteVersion = 0;

	private String mLocalIP = null;

	// view sync data
	private short mVersion = 0x0100;
	private short mPhotoID = 0;
	/**
	 * Needs at least six entries for makeViewSync; each entry is cast to short when encoded, so
	 * only its low 16 bits are sent.
	 */
	private int mViewParams[] = null;
	private float mViewScale = 1.0f;

	//rotate mobile local picture
	private boolean mRotateFlag = false;
	private float mRotateDegree = 0.0f;

	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------
	public PhotoControlData() {
	}

	/**
	 * Builds a response payload: one error-code byte, followed by the message bytes when msg is
	 * not null.
	 */
	public PhotoControlData(byte ecode, String msg) {
		errorcode = ecode;
		message = msg;
		makeResp();
	}

	// Local Offer
	public PhotoControlData(int port, short width, short height) {
		tcpport = port;
		screenWidth = width;
		screenHeight = height;
		makeOffer();
	}

	public PhotoControlData(int photoID, int[] viewParams, float viewScale) {
		// With fewer than six view params the constructor logs and returns before any field is
		// set, so makeViewSync is never called; a null array throws NullPointerException here.
		if (6 > viewParams.length) {
			Log.i(TAG, "Parameter number error!");
			return;
		}

		// Only the low 16 bits of photoID are kept; for example 70000 becomes 4464.
		mPhotoID = (short) photoID;
		mViewParams = viewParams;
		mViewScale = viewScale;
		makeViewSync();
	}

	// Local Query or Query Result
	public PhotoControlData(ParcelPhotoQueryData pqd,
			List<ParcelSliderType> sstl, boolean isMakeQuery, int mRVer) {
		parcelPhotoQueryData = pqd;
		mRemoteVersion = mRVer;
		// Copies the slider list into a new array; sstl must not be null, and isMakeQuery chooses
		// between the query and query result encodings.
		parcelSliderType = ParcelSliderType.CREATOR
				.newArray(sstl.size());
		for (int i = 0; i < sstl.size(); i++) {
			parcelSliderType[i] = sstl.get(i);
		}
		if (isMakeQuery)
			makeQuery();
		else
			makeQueryResult();
	}

	//Local Request or Close
	//boolean request is used to check request or close
	public PhotoControlData(String mLocalDeviceNameorIP, boolean request) {
		if (request) {
			mDeviceName = mLocalDeviceNameorIP;
			Log.d(TAG, "device name:" + mDeviceName);
			makeRequest();
		}
		else {
			mLocalIP = mLocalDeviceNameorIP;
			makeClose();
		}
	}
	
	public PhotoControlData(short showTypeCodeL, short showhandle,
			short filehandle,short mIsChangeShowType) {
		handle = filehandle;
		// Each short argument is narrowed to its low byte with & 0xff, for example 0x0102 becomes
		// 0x02, while filehandle keeps all 16 bits.
		SliderShowType = (byte) (showhandle & 0xff);
		showTypeCode = (byte) (showTypeCodeL & 0xff);
		isChangeShowType = (byte) (mIsChangeShowType & 0xff);
		makeShow();

	}
	//photo rotate
	public PhotoControlData(short photoID,boolean rotateflag,float degree) {
		mPhotoID = photoID;
		mRotateFlag = rotateflag;
		mRotateDegree = degree;
		makeRotate();
	}

	// Local Pull
	public PhotoControlData(int list[]) {
		// Cloned, so later writes to the caller's array do not change what makePull encodes.
		pullList = list.clone();
		makePull();
	}

	// Local Push
	public PhotoControlData(ParcelPhotoInfo[] ppl) {
		// Stored by reference, not copied.
		parcelPhotoList = ppl;
		makePush();
	}

    //Local Clean for only one file handle
    public PhotoControlData(boolean cleanAll,int filehandle) {
        // filehandle is narrowed to short; when cleanAll is true the handle is not encoded at all.
        this.cleanAll = cleanAll;
        this.handle = (short)filehandle;
        makeClean();
    }
    

	// -----------------------------------------------------
	// parse functions
	// -----------------------------------------------------
	// offer
	public int parseOffer(byte[] data) {
		// Walks tag-value pairs until the array ends: tag 1 carries a 4-byte port, and tags 2 and
		// 3 carry 2-byte width and height. Tags may come in any order and may repeat, and a later
		// value overwrites an earlier one. Returns -1 on an unknown tag or a truncated value. An
		// empty array returns 0 with no field set.
		byte subcode;

		for (int i = 0; i < data.length;) {
			byte[] val = null;
			subcode = data[i];
			Log.d(TAG, "photo ctrl data type:" + subcode);
			switch (subcode) {
			case 1:
				if (!hasBytes(data, i + 1, 4))
					return -1;
				val = new byte[4];
				System.arraycopy(data, i + 1, val, 0, val.length);
				tcpport = TypeConvertor.byteArrayToInt(val);
				Log.d(TAG, "tcp port:" + tcpport);
				// Steps over the tag byte and the 4 value bytes to the next tag.
				i += 5;
				break;
			case 2:
				if (!hasBytes(data, i + 1, 2))
					return -1;
				val = new byte[2];
				System.arraycopy(data, i + 1, val, 0, val.length);
				screenWidth = TypeConvertor.byteArrayToShort(val);
				Log.d(TAG, "screen width:" + screenWidth);
				i += 3;
				break;
			case 3:
				if (!hasBytes(data, i + 1, 2))
					return -1;
				val = new byte[2];
				Log.d(TAG, "to parse height, i:" + i);
				System.arraycopy(data, i + 1, val, 0, val.length);
				screenHeight = TypeConvertor.byteArrayToShort(val);
				Log.d(TAG, "screen height:" + screenHeight);
				i += 3;
				break;
			default:
				Log.e(TAG, String.format("subcode error: %d", subcode));
				return -1;
			}
		}
		Log.d(TAG, "parse offer data success.");
		return 0;
	}

	// clean
	public int parseClean(byte[] data) {
		// Payload is a flag byte. A first byte of 1 means clean all. A first byte of 0, in an
		// array of exactly 4 bytes, must be followed by tag 10 and a 2-byte handle. Returns -1 for
		// an empty array and -2 when that tag is not 10.
		Log.d(TAG, "parse clean data:"+data.length);
		if (data.length == 4)
		    Log.d(TAG, "parse clean data:"+data[0]+", "+data[1]+", "+data[2]+", "+data[3]);
		if (data.length > 0) {
			if (data[0] == 1) {
				cleanAll = true;
			} else if (data[0] == 0 & 4 == data.length){
				cleanAll = false;
				if (data[1] != 10)
                    return -2;
				cleanHandle = TypeConvertor
						.byteArrayToShort(new byte[] { data[2], data[3] });
				
			}
		} else
			return -1;
		Log.d(TAG, "parse clean data success.");

		return 0;
	}

	// push
	public int parsePush(byte[] data) {
		// Layout is one count byte, then per photo a length byte followed by tag-value fields. Tag
		// 10 carries a 2-byte handle; tag 11 carries a 1-byte length and the title bytes. For
		// example, [1, 3, 10, h1, h2] yields one photo that has a handle but no title.
		byte subcode;
		int i = 0;

		if (data.length < 1)
			return -1;
		byte photoCount = data[0];
		// The count is a signed byte, so at most 127 photos are accepted and negative counts are
		// rejected.
		if (photoCount < 0)
			return -1;
		// Sized from the count; if the array ends before that many records are read, the remaining
		// slots stay null and 0 is still returned.
		parcelPhotoList = ParcelPhotoInfo.CREATOR
				.newArray(photoCount);
		int photoIndex = 0;
		// parse photo list
		for (i = 1; i < data.length && photoIndex < photoCount;) {
			// parse a photo
			int j = 0;
			byte dataLen = data[i];
			// The record length is checked against the whole array so the inner loop cannot read
			// past its end.
			if (dataLen < 0 || !hasBytes(data, i + 1, dataLen))
				return -1;
			parcelPhotoList[photoIndex] = new ParcelPhotoInfo();
			j = i + 1;
			while (j < i + dataLen + 1) {
				byte[] val = null;
				subcode = data[j];
				Log.d(TAG, "photo ctrl data type:" + subcode);
				switch (subcode) {
				// file title
				case 11:
					if (!hasBytes(data, j + 1, 1))
						return -1;
					int titleLen = data[j + 1];
					if (titleLen < 0 || !hasBytes(data, j + 2, titleLen))
						return -1;
					byte[] bytesName = null;
					bytesName = new byte[titleLen];
					System.arraycopy(data, j + 2, bytesName, 0, bytesName.length);
					parcelPhotoList[photoIndex].title = new String(bytesName);
					// Together with the next two lines this skips the tag, the title length byte
					// and the title, for example 6 bytes for a 4-byte title.
					j++;
					j++;
					j += bytesName.length;
					Log.d(TAG, "file title:" + parcelPhotoList[photoIndex].title);
					break;
				// file handle
				case 10:
					if (!hasBytes(data, j + 1, 2))
						return -1;
					val = new byte[2];
					System.arraycopy(data, j + 1, val, 0, val.length);
					parcelPhotoList[photoIndex].handle = TypeConvertor
							.byteArrayToShort(val);
					j += 3;
					Log.d(TAG, "file handle:"
							+ parcelPhotoList[photoIndex].handle);
					break;

				default:
					Log.e(TAG, "subcode error");
					return -1;
				} // end of switch
			} // end of while : parse a photo
			// The next record's length byte is expected where the last field of this record ended.
			i = j;
			photoIndex++;
		}
		Log.d(TAG, "parse photo push success.");

		return 0;
	}

	// show
	public int parseShow(byte[] data) {

		// First byte is the show type and second the change flag, then one tagged field follows.
		// Type 1 expects tag 0xa and a 2-byte handle; type 2 expects tag 12 and a 1-byte slider
		// type. A wrong tag only logs and still returns 0, and an unknown show type returns -1.
		byte subcode;
		int i = 0;
		// At least 3 bytes are needed so that data[2], the tag byte, exists.
		if (data.length < 3)
			return -1;
		// Both bytes are stored before the type is checked, so they keep the received values even
		// when -1 is returned.
		showTypeCode = data[i];
		isChangeShowType = data[i + 1];

		subcode = showTypeCode;
		Log.d(TAG, "photo ctrl data type:" + subcode);
		i += 2;
		switch (subcode) {
		case 1:
			if (data[i] == 0xa) {
				int j = i + 1;
				if (!hasBytes(data, j, 2))
					return -1;
				byte[] val = new byte[2];
				System.arraycopy(data, j, val, 0, val.length);
				handle = TypeConvertor.byteArrayToShort(val);
				Log.d(TAG, "handle:" + handle);
			} else {
				Log.d(TAG, "show handle type error");
			}
			break;
		case 2:
			if (data[i] == 12) {
				if (!hasBytes(data, i + 1, 1))
					return -1;
				SliderShowType = data[i + 1];
				Log.d(TAG, "SliderShowType:" + SliderShowType);

			} else {
				Log.d(TAG, "show handle type error");
			}
			break;
		default:
			Log.e(TAG, "subcode error");
			return -1;
		}
		Log.d(TAG, "parse photo show success.");
		return 0;

	}

	// Response
	public int parseResp(byte[] data) {
		// First byte is the error code; any remaining bytes become the message, decoded with the
		// platform default charset. With a single byte, message keeps its previous value.
		if (data.length < 1)
			return -1;
		errorcode = data[0];
		if (data.length > 1) {
			byte[] msg = new byte[data.length - 1];
			System.arraycopy(data, 1, msg, 0, data.length - 1);
			message = new String(msg);
		}
		return 0;
	}

	// Query
	public int parseQuery(byte[] data) {
		// Each byte is a request tag. Tag 1 asks what is showing and tag 3 asks for slider types.
		// Tag 2 asks whether a handle is available and must be followed by tag 10 and the 2-byte
		// handle. A new ParcelPhotoQueryData replaces the old one even if parsing then fails.
		byte subcode;
		parcelPhotoQueryData = new ParcelPhotoQueryData();
		for (int i = 0; i < data.length; i++) {
			subcode = data[i];

			switch (subcode) {
			case 1:
				Log.d(TAG, "query show");
				parcelPhotoQueryData.queryshow = 1;
				break;

			case 2:
				byte[] val = null;
				Log.d(TAG, "query availability");
				parcelPhotoQueryData.checkavailability = 1;
				if (!hasBytes(data, i + 1, 1))
					return -1;
				subcode = data[i + 1];
				if (subcode == 10) {
					if (!hasBytes(data, i + 2, 2))
						return -1;
					val = new byte[2];
					System.arraycopy(data, i + 2, val, 0, val.length);
					parcelPhotoQueryData.checkinghandle = TypeConvertor
							.byteArrayToShort(val);
					// Together with the loop's i++ this skips tag 10 and its two bytes; for
					// example [2, 10, 0, 5, 3] reads the handle from bytes 2 and 3 and then tag 3
					// at index 4.
					i += 3;
					Log.d(TAG, "check handle:"
							+ parcelPhotoQueryData.checkinghandle);
				} else {
					Log.e(TAG, "not supported data type:" + subcode);
					return -1;
				}
				break;
			case 3:
				Log.d(TAG, "query slide show type");
				parcelPhotoQueryData.queryslidertype = 1;
				break;

			default:
				Log.e(TAG, "subcode error");
				return -1;
			}
		}
		Log.d(TAG, "parse query success.");
		return 0;
	}

	public int parseQueryResult(byte[] data) {
		// Decodes four sections. Tag 1 is the showing handle via tag 10, tag 2 is one status byte,
		// tag 3 is a slider type list, and tag 4 is the checked handle via tag 10. Each case
		// leaves i on its own last byte so the shared i++ after the switch reaches the next tag.
		// The tag 3 case is the exception: it positions i itself and continues.
		byte subcode;
		int i = 0;
		parcelPhotoQueryData = new ParcelPhotoQueryData();
		while (i < data.length) {
			subcode = data[i];

			switch (subcode) {
			case 1:
				parcelPhotoQueryData.queryshow = 1;

			{
				if (!hasBytes(data, i + 1, 1))
					return -1;
				subcode = data[i + 1];
				if (subcode == 10) {
					if (!hasBytes(data, i + 2, 2))
						return -1;
					byte[] val = new byte[2];
					System.arraycopy(data, i + 2, val, 0, val.length);
					parcelPhotoQueryData.showinghandle = TypeConvertor
							.byteArrayToShort(val);
					// Leaves i on the last handle byte; the i++ after the switch steps past it.
					i += 3;
					Log.d(TAG, "showing handle:"
							+ parcelPhotoQueryData.showinghandle);
				} else {
					Log.e(TAG, "not supported data type:" + subcode);
					return -1;
				}
			}
				break;

			case 2:
				parcelPhotoQueryData.checkavailability = 1;

			{
				if (!hasBytes(data, i + 1, 1))
					return -1;
				parcelPhotoQueryData.status = data[i + 1];
				// Reset to -1 here; a later tag 4 section can overwrite it with the real handle.
				parcelPhotoQueryData.checkinghandle = -1;

				Log.d(TAG, "status:" + parcelPhotoQueryData.status);
				i++;
			}
				break;

			case 3:
				parcelPhotoQueryData.queryslidertype = 1;
				if (!hasBytes(data, i + 1, 1))
					return -1;
				// The count is a signed byte, so negative values are rejected before the array is
				// sized.
				parcelPhotoQueryData.slidertypecount = data[i + 1];
				if (parcelPhotoQueryData.slidertypecount < 0)
					return -1;
				parcelSliderType = ParcelSliderType.CREATOR
						.newArray(parcelPhotoQueryData.slidertypecount);
				int jj1 = 0;
				// Skips the tag and count bytes so that i points at the first record's length
				// byte.
				i += 2;
				while (i < data.length
						&& jj1 < parcelPhotoQueryData.slidertypecount) {
					// parse a slider type
					int j = 0;
					ParcelSliderType mSliderTypeList = new ParcelSliderType();
					byte dataLen = data[i];
					// i moves past the length byte before the bounds check, so hasBytes covers
					// exactly the record body.
					i++;
					if (dataLen < 0 || !hasBytes(data, i, dataLen))
						return -1;
					j = i;
					while (j < i + dataLen) {
						subcode = data[j];
						Log.d(TAG, "photo ctrl data type:" + subcode);
						switch (subcode) {
						// slider title
						case 11:
							if (!hasBytes(data, j + 1, 1))
								return -1;
							int titleLen = data[j + 1];
							if (titleLen < 0 || !hasBytes(data, j + 2, titleLen))
								return -1;
							byte[] bytesName = null;
							bytesName = new byte[titleLen];
							System.arraycopy(data, j + 2, bytesName, 0,
									bytesName.length);
							mSliderTypeList.title = new String(bytesName);
							j++;
							// Together with the previous j++ this moves past the tag, the length
							// byte and the title, for example 6 bytes for a 4-byte title.
							j += bytesName.length + 1;
							Log.d(TAG, "file title:" + mSliderTypeList.title);
							break;
						// slider handle
						case 12:
							if (!hasBytes(data, j + 1, 1))
								return -1;
							// The slider handle is a single byte, unlike the 2-byte file handles.
							mSliderTypeList.handle = data[j + 1];
							j++;
							j++;
							Log.d(TAG, "type handle:" + mSliderTypeList.handle);
							break;

						default:
							Log.e(TAG, "queyr result subcode error");
							return -1;
						} // end of switch
					} // end of while : parse a slider type
					parcelSliderType[jj1] = mSliderTypeList;
					// The next record starts dataLen bytes past this body, whatever position j
					// stopped at.
					i = i + dataLen;
					jj1 += 1;
					Log.d(TAG, "k value:" + i);
				} // end of while : parse slider types
				// Skips the shared i++ because i already points at the next tag; if the data ends
				// early, unfilled slider slots stay null.
				continue;
			case 4:
				parcelPhotoQueryData.checkavailability = 1;
			{
				if (!hasBytes(data, i + 1, 1))
					return -1;
				subcode = data[i + 1];
				if (subcode == 10) {
					if (!hasBytes(data, i + 2, 2))
						return -1;
					byte[] val = new byte[2];
					System.arraycopy(data, i + 2, val, 0, val.length);
					parcelPhotoQueryData.checkinghandle = TypeConvertor
							.byteArrayToShort(val);
					i += 3;
					Log.d(TAG,
							"check availability handle:"
									+ parcelPhotoQueryData.checkinghandle);
				} else {
					Log.e(TAG, "not supported data type:" + subcode);
					return -1;
				}
			}
				break;
			default:
				Log.e(TAG, "subcode error");
				return -1;
			}
			// Moves from the last byte of the handled section to the next tag.
			i++;
		}
		Log.d(TAG, "parse query result success.");
		return 0;
	}
	
	/**
	 * get remote device's name through request subcode "13"
	 */
	public int parseRequest(byte[] data) {
		// Expects tag 13, a 2-byte name length and the name bytes. The length must be non-negative
		// and fit in the array, so length 4 needs at least 7 bytes. Trailing bytes are ignored.
		if (data.length < 3)
			return -1;
		byte subcode = data[0];
		Log.d(TAG, "subcode:" + subcode);

		if (subcode == 13) {
			byte[] val = new byte[2];
			System.arraycopy(data, 1, val, 0, val.length);
			short nameLen = TypeConvertor.byteArrayToShort(val);
			if (nameLen >= 0 && nameLen + 3 <= data.length) {
				byte[] bytesName = new byte[nameLen];
				System.arraycopy(data, 3, bytesName, 0, nameLen);
				mDeviceName = new String(bytesName);
				Log.i(TAG, "photo deviceName: " + mDeviceName);
			} else {
				Log.e(TAG, "data length error during parsing device name");
				return -1;
			}
		} else {
			Log.e(TAG, "photo request subcode error");
			return -1;
		}
		return 0;
	}

	/**
	 * parse client's ip through close subcode "14"
	 */
	public int parseClose(byte[] data) {
		// Same layout as parseRequest, but with tag 14, and the string goes to mLocalIP.
		if (data.length < 3)
			return -1;
		byte subcode = data[0];
		Log.d(TAG, "subcode:" + subcode);

		if (subcode == 14) {
			byte[] val = new byte[2];
			System.arraycopy(data, 1, val, 0, val.length);
			short LocalIPLen = TypeConvertor.byteArrayToShort(val);
			if (LocalIPLen >= 0 && LocalIPLen + 3 <= data.length) {
				byte[] bytesName = new byte[LocalIPLen];
				System.arraycopy(data, 3, bytesName, 0, LocalIPLen);
				mLocalIP = new String(bytesName);
				Log.i(TAG, "photo mobile ip: " + mLocalIP);
			} else {
				Log.e(TAG, "data length error during parsing local ip");
				return -1;
			}
		} else {
			Log.e(TAG, "photo close subcode error");
			return -1;
		}
		return 0;
	}

	// view sync
	public int parseViewSync(byte[] newByteData) {
		// Fixed 20-byte layout: version at 0, photo ID at 2, six view params at offsets 4 to 14 in
		// steps of 2, and a 4-byte float scale at 16. Bytes past 20 are ignored, and this mirrors
		// makeViewSync.
		if (20 > newByteData.length)
			return -1;

		// A new array is created on each call; each decoded short widens to int with its sign
		// kept.
		mViewParams = new int[6];
		byte short_val[] = new byte[2];
		byte float_val[] = new byte[4];
		int cur_pos = 0;

		// short_val is reused; each arraycopy overwrites both bytes before the next conversion.
		System.arraycopy(newByteData, 0, short_val, 0, short_val.length);
		mVersion = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mPhotoID = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[0] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[1] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[2] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[3] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[4] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, short_val, 0, short_val.length);
		mViewParams[5] = TypeConvertor.byteArrayToShort(short_val);
		cur_pos += short_val.length;
		System.arraycopy(newByteData, cur_pos, float_val, 0, float_val.length);
		mViewScale = TypeConvertor.byteArrayToFloat(float_val);

		return 0;
	}

	// -----------------------------------------------------
	// make functions
	// -----------------------------------------------------
	// offer
	// 屏幕宽度，屏幕高度， tcp 连接端口号
	private byte[] makeOffer() {
		// Produces 11 bytes: tag 1 with the 4-byte port, then tags 2 and 3 with the 2-byte width
		// and height, the layout parseOffer reads.
		byte[] dataW;

		dataW = makeTypeInt((byte) 1, tcpport); // tcp port
		dataW = ByteOp.concat(dataW, makeTypeShort((byte) 2, screenWidth)); // screen
																		// width
		dataW = ByteOp.concat(dataW, makeTypeShort((byte) 3, screenHeight)); // screen
																		// height

		data = dataW;

		Log.d(TAG, "make offer data success. len:" + dataW.length);
		return data;
	}

	// clean
	public byte[] makeClean() {
		// One byte 1 for clean all; otherwise byte 0, then tag 10 and the 2-byte handle, 4 bytes
		// in all as parseClean expects.
		if (cleanAll)
		    data = new byte[]{0x1};
		else {
		    data = new byte[]{0x0};
		    data = ByteOp.concat(data, makeTypeShort((byte)10, handle));
	        Log.d(TAG, "make clean data success. len:" + data.length);
		}

        return data;
	}

	// pull
	public byte[] makePull() {
		// Layout is a count byte, then per entry tag 10 and a 2-byte handle, so n entries take 3n
		// + 1 bytes; for example, 2 handles give 7 bytes. Each int is narrowed to short and the
		// count is stored as a single byte.
		byte[] dataPull;
		byte photoCount = (byte) pullList.length;
		List<byte[]> photoList = new ArrayList<byte[]>(photoCount);
		int photoNumLen = 1; // photo number length

		for (byte i = 0; i < photoCount; i++) {
			photoList.add(i, makeTypeShort((byte) 10, (short) pullList[i]));
		}
		dataPull = new byte[photoCount * 3 + photoNumLen];
		// make photo number
		dataPull[0] = photoCount;
		for (byte i = 0; i < photoCount; i++) {
			// Entry i starts at offset 1 + 3i, right after the count byte.
			System.arraycopy(photoList.get(i), 0, dataPull, photoNumLen
					+ i * 3, 3);
		}
		data = dataPull;

		Log.d(TAG, "make pull data success. len:" + dataPull.length);
		return data;
	}

	// push
	private byte[] makePush() {
		// Each record is a length byte and a tag-10 handle field, plus a tag-11 field when the
		// title is not null. That title field holds a 1-byte length and the title bytes in the
		// default charset. The records follow a leading count byte, the layout parsePush reads.
		byte photoCount = (byte) parcelPhotoList.length;
		List<byte[]> photoList = new ArrayList<byte[]>(photoCount);
		int photoNumLen = 1; // photo number length

		for (byte i = 0; i < photoCount; i++) {
			// Starts as the 1-byte length slot, which is filled once the field sizes are known;
			// for example a 2-byte title gives 3 + 4 = 7.
			byte[] onePhoto = new byte[photoNumLen];
			byte[] photoHandle = makeTypeShort((byte) 10, parcelPhotoList[i].handle);
			byte[] photoTitle = null;
			
			if (parcelPhotoList[i].title != null) {
				byte titleLen = (byte) parcelPhotoList[i].title.getBytes().length;
				photoTitle = new byte[titleLen + 2];
				photoTitle[0] = 11;
				photoTitle[1] = titleLen;
				System.arraycopy(parcelPhotoList[i].title.getBytes(), 0, photoTitle, 2, titleLen);
				onePhoto[0] = (byte)(photoHandle.length + photoTitle.length);
				onePhoto = ByteOp.concat(onePhoto, photoHandle, photoTitle);
			} else {
				onePhoto[0] = (byte) (photoHandle.length);
				onePhoto = ByteOp.concat(onePhoto, photoHandle);
			}
			
			photoList.add(i, onePhoto);
		}

		// The count byte goes first, then the records in list order.
		data = new byte[] { photoCount };
		for (byte[] onePhoto : photoList) {
			data = ByteOp.concat(data, onePhoto);
		}

		Log.d(TAG, "make push data success. len:" + data.length);
		return data;
	}

	// show
	private byte[] makeShow() {
		// Type 1 gives 5 bytes: type, change flag, tag 10 and the 2-byte handle. Type 2 gives 4
		// bytes: type, change flag, tag 12 and the slider type. For any other type code, data is
		// not assigned here.
		byte[] tempshow = null;
		Log.d(TAG, "show in PhotoControlData3");
		if (showTypeCode == 1) {
			tempshow = makeTypeShort((byte) 10, handle);
			data = new byte[tempshow.length + 1 + 1];

			data[0] = showTypeCode;
			data[1] = isChangeShowType;
			System.arraycopy(tempshow, 0, data, 2, tempshow.length);
		} else if (showTypeCode == 2) {
			data = new byte[4];
			data[0] = showTypeCode;
			data[1] = isChangeShowType;
			data[2] = 12;
			data[3] = SliderShowType;

		}
		Log.d(TAG, "make show data success. len:" + data.length + data[0]+", "+data[1]+", "+data[2]);
		return data;
	}

	//Request: type 0x0D, 2-byte length, device name
	public byte[] makeRequest() {
		// Empty array when mDeviceName is null; otherwise tag 13, a 2-byte byte length and the
		// name bytes, as parseRequest reads.
		byte[] dataDeviceName = new byte[] {  };
		data = dataDeviceName.clone();
		if (mDeviceName != null)
			data = makeTypeString((byte) 13, mDeviceName);
		return data;
	}
	
	//Local IP: type 0x0E, 2-byte length, ip string
	public byte[] makeClose() {
		// Empty array when mLocalIP is null; otherwise tag 14, a 2-byte length and the IP string
		// bytes, as parseClose reads.
		byte[] dataLocalIP = new byte[] {  };
		data = dataLocalIP.clone();
		if (mLocalIP != null)
			data = makeTypeString((byte) 14, mLocalIP);
		return data;
	}
	
	// Response
	public int makeResp() {
		// Always returns 0; the result is the error-code byte followed by the message bytes in the
		// default charset.
		byte[] dataErr = new byte[] { errorcode };

		if (message != null) {
			byte[] dataMsg = message.getBytes();
			data = ByteOp.concat(dataErr, dataMsg);
			Log.d(TAG, "make: errorcode, message.");
		} else {
			Log.d(TAG, "make: errorcode.");
			data = dataErr.clone();
		}
		return 0;
	}

	// Query
	public int makeQuery() {
		// Six bytes fit the largest query: tag 1, tag 2 with its 3-byte handle field, and tag 3.
		// Returns -1 and leaves data unchanged when no flag equals 1.
		int cnt = 0;
		byte dataTemp[] = new byte[6];

		if (1 == parcelPhotoQueryData.queryshow) {
			dataTemp[cnt++] = 1;
			Log.d(TAG, "make query showing");
		}
		if (1 == parcelPhotoQueryData.checkavailability) {
			dataTemp[cnt++] = 2;
			byte[] dataCheck = makeTypeShort((byte) 10,
					parcelPhotoQueryData.checkinghandle);
			// The tag-10 handle field is written right after tag 2, the order parseQuery expects.
			System.arraycopy(dataCheck, 0, dataTemp, cnt, dataCheck.length);
			cnt += dataCheck.length;
			Log.d(TAG, "make check availability");
		}
		if (1 == parcelPhotoQueryData.queryslidertype) {
			dataTemp[cnt++] = 3;
			Log.d(TAG, "make query slider type");
		}

		if (0 == cnt) {
			Log.e(TAG, "error of query data");
			return -1;
		}

		// make to data buffer
		data = new byte[cnt];
		System.arraycopy(dataTemp, 0, data, 0, cnt);

		Log.d(TAG, "make photo query success.");
		return 0;
	}

	public int makeQueryResult() {
		int datalen = 0;
		// Sections are written into this fixed-size scratch buffer in the order 1, 2, 4, 3, then
		// trimmed to datalen at the end.
		byte[] dataQueryResult = new byte[1490];
		byte[] tempdata = null;

		// make to data buffer
		if (1 == parcelPhotoQueryData.queryshow) {
			// Written at index 0 because this section, when present, always comes first.
			dataQueryResult[0] = 1;
			tempdata = makeTypeShort((byte) 10,
					parcelPhotoQueryData.showinghandle);
			System.arraycopy(tempdata, 0, dataQueryResult, 1, tempdata.length);
			datalen = datalen + 1 + tempdata.length;
			Log.d(TAG, "add showing handle:"
					+ parcelPhotoQueryData.showinghandle + " datalen:"
					+ datalen);
		}

		if (1 == parcelPhotoQueryData.checkavailability) {
			dataQueryResult[datalen] = 2;
			datalen++; // for cmd id
			// Tag 2 is followed by a single status byte, matching parseQueryResult.
			dataQueryResult[datalen++] = parcelPhotoQueryData.status;
			Log.d(TAG, "add check availability:"
					+ parcelPhotoQueryData.status + " datalen:" + datalen);
		}
		Log.e(TAG, "add checked handle in query result: "+mRemoteVersion);
		// Tag 4 with the tag-10 checked handle is added only when mRemoteVersion is above 16777216
		// and availability was checked.
		if (mRemoteVersion > 16777216 && 1 == parcelPhotoQueryData.checkavailability) {
			dataQueryResult[datalen] = 4;
			datalen++; // for cmd id
			tempdata = makeTypeShort((byte) 10, parcelPhotoQueryData.checkinghandle);
			System.arraycopy(tempdata, 0, dataQueryResult, datalen, tempdata.length);
			datalen+=tempdata.length;
			Log.d(TAG, "add check availability handle:" + parcelPhotoQueryData.checkinghandle
					+ " datalen:" + datalen);
		}

		if (1 == parcelPhotoQueryData.queryslidertype) {
			int subLen = 0;
			// The slider count is stored as one byte; each record is a length byte, tag 12 with a
			// 1-byte handle, and an optional tag-11 title field.
			byte photoNum = (byte) parcelSliderType.length;
			Log.d(TAG, "query result make, parcelSliderType length:" + photoNum);
			dataQueryResult[datalen++] = 3;
			dataQueryResult[datalen++] = photoNum;
			for (byte i = 0; i < photoNum; i++) {
				Log.d(TAG, "query result make, parcelSliderType :" + i + "; Title: " + parcelSliderType[i].title);
				// subLen stays 0, so this starts as a single length slot.
				byte[] onePhotoLen = new byte[subLen + 1];
				byte[] onePhotoHandle = {12, parcelSliderType[i].handle};
				byte[] onePhotoTitle = null;

				if (parcelSliderType[i].title != null) {
					byte titleLen = (byte) parcelSliderType[i].title.getBytes().length;
					onePhotoTitle = new byte[titleLen + 2];
					onePhotoTitle[0] = 11;
					onePhotoTitle[1] = titleLen;
					System.arraycopy(parcelSliderType[i].title.getBytes(), 0, onePhotoTitle, 2, titleLen);
					onePhotoLen[0] = (byte) (onePhotoHandle.length + onePhotoTitle.length);
					onePhotoLen = ByteOp.concat(onePhotoLen, onePhotoHandle, onePhotoTitle);
				} else {
					onePhotoLen[0] = (byte) (onePhotoHandle.length);
					onePhotoLen = ByteOp.concat(onePhotoLen, onePhotoHandle);
				}

				// Copies the length byte plus onePhotoLen[0] bytes; a handle-only record copies 1
				// + 2 = 3 bytes.
				System.arraycopy(onePhotoLen, 0, dataQueryResult, datalen, onePhotoLen[0] + 1);
				datalen = datalen + onePhotoLen[0] + 1;

			}
		}

		// Returns -1 and leaves data unchanged when no section was selected.
		if (0 == datalen) {
			Log.e(TAG, "no query result.");
			return -1;
		}

		data = new byte[datalen];
		System.arraycopy(dataQueryResult, 0, data, 0, datalen);

		Log.d(TAG, "make photo query result success. datalen:" + datalen);
		return 0;
	}

	// view sync
	public int makeViewSync() {
		// Writes the 20-byte layout parseViewSync reads: version at 0, photo ID at 2, six view
		// params at 4 to 14 each cast to short, and scale at 16. Always returns 0.
		data = new byte[20];
		byte[] temp;

		temp = TypeConvertor.shortToByteArray(mVersion);
		System.arraycopy(temp, 0, data, 0, temp.length);

		temp = TypeConvertor.shortToByteArray(mPhotoID);
		System.arraycopy(temp, 0, data, 2, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[0]);
		System.arraycopy(temp, 0, data, 4, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[1]);
		System.arraycopy(temp, 0, data, 6, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[2]);
		System.arraycopy(temp, 0, data, 8, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[3]);
		System.arraycopy(temp, 0, data, 10, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[4]);
		System.arraycopy(temp, 0, data, 12, temp.length);

		temp = TypeConvertor.shortToByteArray((short) mViewParams[5]);
		System.arraycopy(temp, 0, data, 14, temp.length);

		temp = TypeConvertor.floatToByteArray(mViewScale);
		System.arraycopy(temp, 0, data, 16, temp.length);

		Log.d(TAG, "make view sync success");
		return 0;
	}

	//Photo Rotate
	public int makeRotate() {
		// 8 bytes in all: photo ID at 0; a 2-byte flag at 2, which is 0x8000 when mRotateFlag is
		// set and 0 otherwise; and the degree as a 4-byte float at 4.
		int rotateflag = 0x0000;
		data = new byte[4 + 4];
		byte temp[];

		if (mRotateFlag)
			rotateflag = 0x8000;

		temp = TypeConvertor.shortToByteArray(mPhotoID);
		System.arraycopy(temp, 0, data, 0, temp.length);

		temp = TypeConvertor.shortToByteArray((short) rotateflag);
		System.arraycopy(temp, 0, data, 2, temp.length);

		temp = TypeConvertor.floatToByteArray(mRotateDegree);
		System.arraycopy(temp, 0, data, 4, temp.length);

		Log.d(TAG, "make rotate success");
		return 0;

	}

	//-----------------------------------------------------
	// server side
	//-----------------------------------------------------
	// pull
	public int parsePull() {
		// Reads nothing and changes no field; always returns 0.
		return 0;
	}

	public int parsePull(byte data[]) {
		// Mirror of makePull: a count byte, then count 3-byte entries. The check needs 3 * count +
		// 1 bytes, so a count of 2 needs 7. An entry whose tag is not 0xa leaves its slot at 0; j
		// and i advance together.
		byte subcode = 0;
		int j = 0;
		if (data.length < 1 || data[0] < 0 || data.length < data[0] * 3 + 1)
			return -1;
		pullList = new int[data[0]];

		for (byte i = 0; i < data[0]; i++) {
			subcode = data[j * 3 + 1];
			if (subcode == 0xa) {
				byte[] val = new byte[2];
				val[0] = data[j * 3 + 2];
				val[1] = data[j * 3 + 3];
				pullList[i] = TypeConvertor.byteArrayToShort(val);
			}
			j++;
		}
		return 0;
	}
	//-----------------------------------------------------
	// Get functions
	//-----------------------------------------------------

	public short getHandle() { // file handle or slider show type, depending on show type
		// Returns the file handle for type 1, the slider type widened to short for type 2, and -1
		// for any other type.
		if (showTypeCode == 1)
			return handle;
		else if (showTypeCode == 2)
			return SliderShowType;
		else
			return -1;
	}

	//return parcel photo list
	public ParcelPhotoInfo[] getPhotoList() {
		// Returns the stored array itself, so changes made by the caller affect this packet.
		return parcelPhotoList;
	}
	
	public int getTcpport() {
		return tcpport;
	}

	public short getScreenWidth() {
		return screenWidth;
	}

	public short getScreenHeight() {
		return screenHeight;
	}

	//return error code of the response
	public byte getErrorCode() {
		return errorcode;
	}

	//return message of the response
	public String getMessage() {
		return message;
	}

	//return query data,contains queryshow,checkavailability,queryslidertype,showinghandle,checkinghandle, status,slidertypecount
	public ParcelPhotoQueryData getParcelPhotoQueryData() {
		return parcelPhotoQueryData;
	}

	//return remote device's slider title and help handle data
	public ParcelSliderType[] getParcelSliderType() {
		return parcelSliderType;
	}

	//return pull list
	public int[] getPullList() {
		return pullList;
	}

	public short getPhotoID() {
		return mPhotoID;
	}

	//return file handle with remote devices
	public short getFileHandle() {
		return handle;
	}
	
	public int[] getViewParams() {
		// Returns the stored array, not a copy.
		return mViewParams;
	}

	public float getViewScale() {
		return mViewScale;
	}

	//return mobile local ip in client
	public String getMobileIP() {
		return mLocalIP;
	}

	//get show type code
	//1 represent show photo
	//2 represent slider
	public int getShowTypeCode() {
		return showTypeCode;
	}

	//if isChangeShowType == 0,don't change show type
	//if isChangeShowType == 1,change show type
	public boolean getIsChangeShowType() {
		// Only the byte value 1 counts as true; every other value gives false.
		if (1 == isChangeShowType)
			return true;
		return false;
	}

	//get remote device's name in client
	public String getDeviceName() {
		return mDeviceName;
	}
    
    public short getCleanHandle() {
        return cleanHandle;
    }
    
    public boolean getCleanAll() {
        return cleanAll;
    }
    
	// -----------------------------------------------------
	// Type helpers
	// -----------------------------------------------------
	private static boolean hasBytes(byte[] buf, int offset, int length) {
		// True when length bytes starting at offset lie inside buf. Subtracting from buf.length
		// avoids forming offset + length, which could overflow int. For a 5-byte buffer, offset 3
		// with length 2 passes and length 3 fails.
		return offset >= 0 && length >= 0 && offset <= buf.length - length;
	}

	public static byte[] makeTypeShort(byte type, short value) {
		// Three bytes: the type, then the two bytes from TypeConvertor.shortToByteArray, the form
		// used for every 2-byte tagged field such as handles.
		byte value_buf[] = TypeConvertor.shortToByteArray(value);
		byte buf[] = new byte[3];
		buf[0] = type;
		System.arraycopy(value_buf, 0, buf, 1, 2);
		return buf;
	}

	public static byte[] makeTypeInt(byte type, int value) {
		byte value_buf[] = TypeConvertor.intToByteArray(value);
		// Five bytes: the type followed by the four bytes from TypeConvertor.intToByteArray.
		byte buf[] = new byte[5];
		buf[0] = type;
		System.arraycopy(value_buf, 0, buf, 1, 4);
		return buf;
	}

	public static byte getTypeFromTypeInt(byte buf[]) {
		return buf[0];
	}

	public static int getValueFromTypeInt(byte buf[]) {
		// Reads bytes 1 to 4, the inverse of makeTypeInt.
		byte value_buf[] = new byte[4];
		System.arraycopy(buf, 1, value_buf, 0, value_buf.length);
		return TypeConvertor.byteArrayToInt(value_buf);
	}

	public static byte[] makeTypeString(byte type, String value) {
		byte string_buf[] = null;
		// Layout is the type byte, the encoded byte length as a 2-byte short, then the bytes in
		// the default charset. A null value encodes as length 0, 3 bytes in total.
		if (null != value) {
			string_buf = value.getBytes();
		} else {
			string_buf = new byte[0];
		}
		byte value_buf[] = TypeConvertor.shortToByteArray((short) string_buf.length);
		byte buf[] = new byte[string_buf.length + 3];
		buf[0] = type;
		System.arraycopy(value_buf, 0, buf, 1, 2);
		System.arraycopy(string_buf, 0, buf, 3, string_buf.length);
		return buf;
	}

	public static byte getTypeFromTypeString(byte buf[]) {
		return buf[0];
	}

	public static short getLengthFromTypeString(byte buf[]) {
		// Reads the 2-byte length at offsets 1 and 2.
		byte value_buf[] = new byte[2];
		System.arraycopy(buf, 1, value_buf, 0, value_buf.length);
		return TypeConvertor.byteArrayToShort(value_buf);
	}

	public static String getStringFromTypeString(byte buf[]) {
		// Takes every byte after the 3-byte header as the string, without checking the stored
		// length.
		byte string_buf[] = new byte[buf.length - 3];
		System.arraycopy(buf, 3, string_buf, 0, string_buf.length);
		return new String(string_buf);
	}
}
