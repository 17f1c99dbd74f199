/*
 * Keeps, in one static table, the latest play control id for each code from 1 to 16, in slot code
 * - 1. setID and getID reject codes outside that range. findCodeByID scans the table to map an id
 * back to its code.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;

public class PlayControlIDList {
	private static String TAG = "PlayCtrlIDList";
	private static int[] sPlayCtrlIdList = new int[16];

	public static boolean setID(byte code, int id){
		if(code > 16 || code<= 0){
			Log.d(TAG, "index out of range.");
			return false;
		}

		// A later setID for the same code replaces the earlier id.
		sPlayCtrlIdList[code-1] = id;
		return true;
	}

	public static int getID(byte code){
		if(code > 16 || code<= 0){
			Log.d(TAG, "index out of range.");
			// The -1 here cannot be told apart from a stored id of -1.
			return -1;
		}

		return sPlayCtrlIdList[code-1];
	}

	public static byte findCodeByID(int id){
		// Returns the lowest code whose slot matches; slots never set hold 0, so an id of 0
		// matches the first unused code.
		for(byte i=0; i<16; i++){
			if(sPlayCtrlIdList[i] == id){
				return (byte)(i+1);
			}
		}
		return -1;
	}
}
