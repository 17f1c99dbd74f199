/*
 * Holds which encryption types an AirTunes receiver supports, as five flags that all start false.
 * One setter parses a comma-separated list of numeric codes and only sets flags to true, so
 * repeated calls add to the flags and never clear them. The boolean setter replaces all five flags
 * at once.
 */
package com.drariro.client.service.type;

import android.util.Log;

public class AirTunesDevice extends Device {

    private static final String TAG = AirTunesDevice.class.getSimpleName();

    /**
     * Codes as they appear in the advertised list; a code that matches no constant, such as 2, is
     * ignored.
     */
    private static final int ET_NoEncyption = 0;
    private static final int ET_RSA = 1;
    private static final int ET_FairPlay = 3;
    private static final int ET_MFiSAP = 4;
    private static final int ET_FairyPlaySAP = 5;

    private boolean mSupportPCM = false;
    private boolean mSupportRSA = false;
    private boolean mSurpportFairPlay = false;
    private boolean mSurpportMFiSAP = false;
    private boolean mSurpportFairPlaySAP = false;

    public AirTunesDevice(DeviceType type, String name, String ip, int port, String dacpName) {
        super(type, name, ip, port, dacpName);
    }

    public void setEcryptType(String et) {
        Log.d(TAG, String.format("%s et: %s", getName(), et));
        // et must not be null. For example, "0,1,3" turns on PCM, RSA and FairPlay. A lone ","
        // splits into an empty array, so nothing is set.
        String[] t = et.split(",");
        if (t.length > 0) {
            for (String v : t) {
                try {
                    // A value that is not a bare integer, such as " 1" with a space, throws and is
                    // skipped; the remaining values are still parsed.
                    int value = Integer.valueOf(v);
                    switch (value) {
                        case ET_NoEncyption:
                            mSupportPCM = true;
                            break;
                        case ET_RSA:
                            mSupportRSA = true;
                            break;
                        case ET_FairPlay:
                            mSurpportFairPlay = true;
                            break;
                        case ET_MFiSAP:
                            mSurpportMFiSAP = true;
                            break;
                        case ET_FairyPlaySAP:
                            mSurpportFairPlaySAP = true;
                            break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the string form, this can also switch flags off, because it overwrites every flag.
     */
    public void setEcryptType(boolean supportPCM, boolean supportRSA, boolean supportFairPlay, boolean supportMFiSAP, boolean supportFairPlaySAP) {
        mSupportPCM = supportPCM;
        mSupportRSA = supportRSA;
        mSurpportFairPlay = supportFairPlay;
        mSurpportMFiSAP = supportMFiSAP;
        mSurpportFairPlaySAP = supportFairPlaySAP;
    }

    public boolean isSupportPCM() {
        return mSupportPCM;
    }

    public boolean isSupportRSA() {
        return mSupportRSA;
    }

    public boolean isSupportFairPlay() {
        return mSurpportFairPlay;
    }

    public boolean isSupportMfiSap() {
        return mSurpportMFiSAP;
    }

    public boolean isSupportFairplaySap() {
        return mSurpportFairPlaySAP;
    }

}
