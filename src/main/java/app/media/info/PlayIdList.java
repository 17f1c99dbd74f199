package app.media.info;

import app.log.Logger2;

public abstract class PlayIdList
{
	private static String tag = "PlayCtrlIDList"; 
	
	private static int[] ids = new int[16];
	
	/**
	 * Returns the code (slot plus 1) whose slot holds id, or -1. Empty slots hold 0, so id 0
	 * matches the first empty slot.
	 */
	public static byte findIndex( int id )
	{
		for( byte i = 0; i < 16; ++i )
		{
			if( ids[i] == id )
				return (byte) (i+1);
		}
		return -1; //not found
	}
	
	//start from 1, a little different with idx in ids array
	public static boolean setIdAt( byte idx, int id )
	{
		if( idx <= 16 && idx > 0 )
		{
			ids[idx-1] = id;
			return true;
		}
		else
		{
			Logger2.debug( tag, "index out of range." );
		}
		return false;
	}
	
}
