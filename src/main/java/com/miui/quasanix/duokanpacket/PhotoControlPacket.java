/*
 * Reads and writes photo control packets. parse checks the input, builds a PhotoControlHeader from
 * bytes 3 to 9, checks the declared payload length, then sends the payload to the PhotoControlData
 * parser that matches the header code. The make methods each pass a fixed code to one of two
 * private builders. These build a photo header and a quasanix header of type 9 and store the
 * joined bytes in the inherited data field. photoCtrlHeader is shared state that both parse and
 * the builders overwrite, while photoCtrlData is only set by parse.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.QuasanixHeader;
import com.evlerio.quasanix.parse.PhotoControlHeader;

/**
 * Parses and builds photo control packets laid out as a 3-byte quasanix header, a 7-byte photo
 * control header, then a payload whose size the header gives.
 */
public class PhotoControlPacket extends Packet{
	private String TAG = "PhotoCtrlPkt";
	/**
	 * parse and both builders replace this, so getPhotoCtrlHdr returns the header from whichever
	 * call ran last.
	 */
	private PhotoControlHeader photoCtrlHeader = null;
	/**
	 * Only parse assigns this; the make methods take their PhotoControlData as an argument and
	 * leave this field unchanged.
	 */
	private PhotoControlData photoCtrlData = null;

	/**
	 * Returns the header code (1 to 11) on success and -1 on any failure; photoCtrlHeader is
	 * already replaced before the length check, so a failed parse can still change it.
	 */
	public int parse(byte[] vAdata){
		//parse header
		if(vAdata == null || vAdata.length < 3 + 7){
			Log.d(TAG, "photo control packet is too short");
			return -1;
		}
		// The photo header starts after the 3-byte quasanix header, so the payload starts at offset
		// 10.
		byte[] phodata = new byte[7];
		//remove quasanix header
		System.arraycopy(vAdata, 3, phodata, 0, 7);
		// The header's getLength and getCode drive everything that follows.
		photoCtrlHeader = new PhotoControlHeader(phodata);
		Log.d(TAG, "photo control header parsed");

		//check data length
		short datalen = photoCtrlHeader.getLength();
		Log.d(TAG, "data length:"+datalen);
		// getLength is a short, so a declared length above 32767 arrives negative and is rejected
		// here; otherwise, for example, a 12-byte input declaring 5 bytes needs 15 and fails.
		if(datalen < 0 || (datalen + 3 + 7) > vAdata.length){
			Log.d(TAG, "photo data length is not correct");
			return -1;
		}

		//parse data
		switch(photoCtrlHeader.getCode()){
		case 1://request
			Log.d(TAG, "to parse request, len: " + datalen);
			// A request with an empty payload is accepted and returns 1 with a PhotoControlData
			// that parseRequest never filled.
			photoCtrlData = new PhotoControlData();
			if (datalen != 0) {
				byte[] reqData = new byte[datalen];
				System.arraycopy(vAdata, 10, reqData, 0, datalen);
				photoCtrlData.parseRequest(reqData);
			}
			return 1;
		case 2://offer
			Log.d(TAG, "to parse offer");
			byte[] iodata = new byte[datalen];
			System.arraycopy(vAdata, 10, iodata, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if (photoCtrlData.parseOffer(iodata)<0) {
				Log.d(TAG, "parse photo offer data failed.");
				return -1;
			}
			return 2;
		case 3://push list
			Log.d(TAG, "to parse push list");
			byte[] pData = new byte[datalen];
			System.arraycopy(vAdata, 10, pData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if(photoCtrlData.parsePush(pData)<0){
				Log.d(TAG, "parse photo show data failed.");
				return -1;
			}
			return 3;
		case 4://show
			Log.d(TAG, "to parse show");
			byte[] sData = new byte[datalen];
			System.arraycopy(vAdata, 10, sData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if(photoCtrlData.parseShow(sData)<0){
				Log.d(TAG, "parse photo show data failed.");
				return -1;
			}
			return 4;
		case 5://clean list
			Log.d(TAG, "to parse clean list");
			// Unlike the other codes, a clean list must carry at least one payload byte.
			if (datalen <= 0) {
				return -1;
			}
			byte[] cData = new byte[datalen];
			System.arraycopy(vAdata, 10, cData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if(photoCtrlData.parseClean(cData)<0){
				Log.d(TAG, "parse clean data failed.");
				return -1;
			}
			return 5;
		case 6://response
			Log.d(TAG, "to parse response");
			byte[] resData = new byte[datalen];
			System.arraycopy(vAdata, 10, resData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if(photoCtrlData.parseResp(resData)<0){
				Log.d(TAG, "parse response data failed.");
				return -1;
			}
			return 6;
		case 7:
			Log.d(TAG, "to parse query");
			byte[] queData = new byte[datalen];
			System.arraycopy(vAdata, 10, queData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if (photoCtrlData.parseQuery(queData)<0) {
				Log.d(TAG, "parse query data control data failed.");
				return -1;
			}
			return 7;
		case 8:
			Log.d(TAG, "to parse query result");
			byte[] qresData = new byte[datalen];
			System.arraycopy(vAdata, 10, qresData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if (photoCtrlData.parseQueryResult(qresData)<0) {
				Log.e(TAG, "parse query result data control data failed.");
				return -1;
			}
			return 8;
		case 9:
			Log.d(TAG, "to parse close");
			// As with requests, an empty close payload is accepted and returns 9.
			photoCtrlData = new PhotoControlData();
			if (datalen != 0) {
				byte[] closeData = new byte[datalen];
				System.arraycopy(vAdata, 10, closeData, 0, datalen);
				photoCtrlData.parseClose(closeData);
			}
			return 9;
		case 10://photo pull
			Log.d(TAG, "to parse photo pull");
			byte[] pullData = new byte[datalen];
			System.arraycopy(vAdata, 10, pullData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if (photoCtrlData.parsePull(pullData)<0) {
				Log.e(TAG, "parse query result data control data failed.");
				return -1;
			}
			return 10;
		case 11:
			Log.d(TAG, "to parse photo view sync data");
			byte[] vResData = new byte[datalen];
			System.arraycopy(vAdata, 10, vResData, 0, datalen);
			photoCtrlData = new PhotoControlData();
			if (photoCtrlData.parseViewSync(vResData)<0) {
				Log.e(TAG, "parse photo view reset control data failed.");
				return -1;
			}
			return 11;
		// Any code outside 1 to 11 lands here, including the 12 that makeRotate writes.
		default:
			Log.d(TAG, "invalid code");
			return -1;
		}
	}

	/**
	 * Null until parse reaches a known code; a failed sub-parse still leaves the new, partly
	 * filled object here.
	 */
	public PhotoControlData getPhotoCtrlData(){
		return photoCtrlData;
	}

	public PhotoControlHeader getPhotoCtrlHdr() {
		return photoCtrlHeader;
	}

	/**
	 * Each make method returns 0 when bytes were built and -1 when the data or a header gave null
	 * bytes; the log line is written either way.
	 */
	public int makeReq(PhotoControlData vAreqData){
		int res = makePhotoCtrlPacket(vAreqData, (byte)1);
		Log.d(TAG, "make request packet success");
		return res;
	}

	public int makeOffer(PhotoControlData vAofferData){
		int res = makePhotoCtrlPacket(vAofferData, (byte)2);
		Log.d(TAG, "make offer packet success");
		return res;
	}
	
	public int makePush(PhotoControlData vApushData){
		int res = makePhotoCtrlPacket(vApushData, (byte)3);
		Log.d(TAG, "make push list packet success");
		return res;
	}
	
	public int makeShow(PhotoControlData vAshowData){
		int res = makePhotoCtrlPacket(vAshowData, (byte)4);
		Log.d(TAG, "make show packet success");
		return res;
	}

	public int makeClean(PhotoControlData vACleanData){
		int res = makePhotoCtrlPacket(vACleanData, (byte)5);
		Log.d(TAG, "make clean list packet success");
		return res;
	}

	/**
	 * Uses the caller's vAid as the header id, so a response carries the id of the packet it
	 * answers.
	 */
	public int makeResp(int vAid, PhotoControlData vAresData){
		int res = makePhotoCtrlResPacket(vAid, vAresData, (byte)6);
		Log.d(TAG, "make response packet success");
		return res;
	}

	public int makePull(PhotoControlData vAquerData) {
		int res = makePhotoCtrlPacket(vAquerData, (byte)10);
		Log.d(TAG, "make query packet success");
		return res;
	}

	public int makeQuery(PhotoControlData vAquerData) {
		int res = makePhotoCtrlPacket(vAquerData, (byte)7);
		Log.d(TAG, "make query packet success");
		return res;
	}

	public int makeQueryResult(PhotoControlData querResData) {
		int res = makePhotoCtrlPacket(querResData, (byte)8);
		Log.d(TAG, "make query result packet success");
		return res;
	}

	public int makeClose(PhotoControlData closeData) {
		int res = makePhotoCtrlPacket(closeData, (byte)9);
		Log.d(TAG, "make close packet success");
		return res;
	}

	public int makeViewSync(PhotoControlData ViewRestData) {
	    int res = makePhotoCtrlPacket(ViewRestData, (byte)11);
	    Log.d(TAG, "make photo view reset packet success");
	    return res;
	}

	public int makeRotate(PhotoControlData rotateData) {
		int res = makePhotoCtrlPacket(rotateData, (byte)12);
		Log.d(TAG, "make photo rotate packet success");
		return res;
	}

	/**
	 * A null ctrlData gives an empty payload with length 0, while a non-null one whose getData is
	 * null is refused.
	 */
	private int makePhotoCtrlPacket(PhotoControlData ctrlData, byte vAcode){
		byte[] data = null;
		short datalen = 0;

		if(ctrlData != null){
			data = ctrlData.getData();
			if(data == null){
				Log.e(TAG, "data is null");
				return -1;
			}
			// Payloads over 32767 bytes wrap to a negative length in the short cast.
			datalen = (short)data.length;
		}

		//photo control header
		photoCtrlHeader = new PhotoControlHeader(vAcode, datalen);
		byte[] phohead = photoCtrlHeader.getData();
		if(phohead == null){
			Log.e(TAG, "photo control header is null");
			return -1;
		}

		//quasanix header
		short alen = (short)phohead.length;
		// The quasanix length covers the photo header plus the payload, e.g. 7 + 20 = 27.
		alen += datalen;
		QuasanixHeader airhead = new QuasanixHeader((byte)9, alen);
		byte[] airdata = airhead.getData();
		if(airdata == null){
			Log.e(TAG, "quasanix header is null");
			return -1;
		}

		//concat
		if(datalen == 0){
			this.data = ByteOp.concat(airdata, phohead);
		}else{
			this.data = ByteOp.concat(airdata, phohead, data);
		}

		Log.d(TAG, "make photo control packet success");
		return 0;
	}

	/**
	 * Same steps as makePhotoCtrlPacket, except the header is built with the given id.
	 */
	private int makePhotoCtrlResPacket(int vAid, PhotoControlData vAresData, byte vAcode){
		byte[] resdata = null;
		short datalen = 0;
		if(vAresData != null){
			resdata = vAresData.getData();
			if(resdata == null){
				Log.e(TAG, "data is null");
				return -1;
			}
			datalen = (short)resdata.length;
		}

		//photo control header
		photoCtrlHeader = new PhotoControlHeader(vAid, vAcode, datalen);
		byte[] phohead = photoCtrlHeader.getData();
		if(phohead == null){
			Log.e(TAG, "photo control header is null");
			return -1;
		}

		//quasanix header
		short alen = (short)phohead.length;
		alen += datalen;
		QuasanixHeader airhead = new QuasanixHeader((byte)9, alen);
		byte[] airdata = airhead.getData();
		if(airdata == null){
			Log.e(TAG, "quasanix header is null");
			return -1;
		}

		//concat
		if(datalen == 0){
			this.data = ByteOp.concat(airdata, phohead);
		}else{
			this.data = ByteOp.concat(airdata, phohead, resdata);
		}

		Log.d(TAG, "make photo control packet success");
		return 0;
	}
}
