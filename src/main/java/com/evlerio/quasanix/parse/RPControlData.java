/*
 * Holds a command type and two integer parameters and converts them to and from a 12-byte payload
 * of three big-endian ints through TypeConvertor. The three-argument constructor builds data at
 * once, while parsing fills the fields without rebuilding data.
 */
package com.evlerio.quasanix.parse;

import android.util.Log;

public class RPControlData extends Packet {

    private static final String TAG = "RPControlData";

    private int mCmdType;
    private int mFstParm;
    private int mSecParm;

    /**
     * For use with parseRPControlData, which fills the fields but does not build data.
     */
    public RPControlData() {

    }

    public RPControlData(int cmdType, int fstParm, int secParm) {
        this.mCmdType = cmdType;
        this.mFstParm = fstParm;
        this.mSecParm = secParm;

        makeRPControlMsg();
    }

    /**
     * @param bytes payload
     * @return 0 parse success -1 parse fail
     */
    public int parseRPControlData(byte[] bytes) {
        // Anything other than exactly 12 bytes is rejected, and the fields keep their previous
        // values.
        if (bytes == null || bytes.length != 12) {
            Log.w(TAG, "Parse RP control data failed.");
            return -1;
        }

        //cmd type
        byte[] cmdTypeBytes  = new byte[4];
        System.arraycopy(bytes, 0, cmdTypeBytes, 0, 4);
        mCmdType = TypeConvertor.byteArrayToInt(cmdTypeBytes);

        //first param
        byte[] firstParmBytes = new byte[4];
        System.arraycopy(bytes, 4, firstParmBytes, 0, 4);
        mFstParm = TypeConvertor.byteArrayToInt(firstParmBytes);

        //second param
        byte[] secondParmBytes = new byte[4];
        System.arraycopy(bytes, 8, secondParmBytes, 0, 4);
        mSecParm = TypeConvertor.byteArrayToInt(secondParmBytes);

        Log.i(TAG, "Parse RP control data success.");
        return 0;
    }

    /**
     * Overwrites data from the current fields; for example, (1, 2, 3) gives 00 00 00 01 00 00 00
     * 02 00 00 00 03.
     */
    public void makeRPControlMsg() {

        data = ByteOp.concat(TypeConvertor.intToByteArray(mCmdType),
                TypeConvertor.intToByteArray(mFstParm),
                TypeConvertor.intToByteArray(mSecParm));

        Log.i(TAG, "Make RP control data success.");
    }

    public int getCmdType() {
        return mCmdType;
    }

    public int getFstParm() {
        return mFstParm;
    }

    public int getSecParm() {
        return mSecParm;
    }
}
