/*
 * Keeps the latest id issued for each of the two header codes, 1 and 2, in static slots, so an id
 * can be looked up by code and a code by id.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;

public class SendKeyIDList {
	private static String TAG = "SendKeyIDList";
	
	private static int[] sSendKeyIdList = new int[2];

	public static boolean setID(byte index, int id){
		if(index > 2 || index <= 0){
			Log.d(TAG, "index out of range.");
			return false;
		}
		
		sSendKeyIdList[index - 1] = id;
		
		return true;
	}
	
	public static int getID(byte index){
		if(index > 2 || index <= 0){
			Log.d(TAG, "index out of range.");
			return -1;
		}
		return sSendKeyIdList[index - 1];
	}
	
	/**
	 * Returns the first code whose slot holds id, or -1. Unset slots hold 0, so an id of 0 matches
	 * code 1 until setID changes it.
	 */
	public static byte findCodeByID(int id){
		for(byte i = 0; i < 2; i++){
			if(sSendKeyIdList[i] == id){
				return (byte) (i + 1);
			}
		}
		
		return -1;		
	}
}
