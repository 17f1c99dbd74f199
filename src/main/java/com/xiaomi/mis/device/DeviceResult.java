/*
 * Holds a result code, a reason and a success flag that can cross process boundaries as a
 * Parcelable, along with the shared table of result codes. writeToParcel writes the success flag
 * as an int, then the code, then the reason, and the Parcel constructor reads them back in that
 * same order. Several codes share a value, so a bare number does not identify which operation
 * produced it.
 */
package com.xiaomi.mis.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceResult implements Parcelable
{

    public static final int CODE_ERROR = -2;
    public static final int CODE_IPC_ERROR = -1;
    /**
     * Equal to CODE_IPC_ERROR (-1), so only the calling context tells a script failure from an IPC
     * failure.
     */
    public static final int CODE_LA_SCRIPT_FAIL = -1;
    public static final int CODE_LA_SCRIPT_SUCCESS = 0;
    /**
     * OTA codes group by sign: progress and success are 50, 51, 52, 55 and 56, while the failures
     * are -50 and -51.
     */
    public static final int CODE_OTA_INSTALL_FAIL = -51;
    public static final int CODE_OTA_INSTALL_SUCCESS = 56;
    public static final int CODE_OTA_LISTENER_UPDATE = 55;
    public static final int CODE_OTA_TRANS_CANCEL = 52;
    public static final int CODE_OTA_TRANS_FAIL = -50;
    public static final int CODE_OTA_TRANS_START = 50;
    public static final int CODE_OTA_TRANS_SUCCESS = 51;
    public static final int CODE_PARAM_ERROR = -3;
    public static final int CODE_PERMISSION_DENIED = -5;
    public static final int CODE_SERVICE_VERSION_LOW = -7;
    public static final int CODE_SUBSCRIBE_FAIL = -6;

    @Deprecated
    public static final int CODE_SUBSCRIBE_SUCCESS = 0;
    /**
     * CODE_SUCCESS, CODE_LA_SCRIPT_SUCCESS and CODE_SUBSCRIBE_SUCCESS are all 0.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TIMEOUT = -4;
    public static final android.os.Parcelable.Creator<DeviceResult> CREATOR = new android.os.Parcelable.Creator() {

        public DeviceResult createFromParcel(Parcel parcel)
        {
            return new DeviceResult(parcel);
        }

        public DeviceResult[] newArray(int i)
        {
            return new DeviceResult[i];
        }
    };
    public int code;
    public String reason;
    public boolean success;

    /**
     * Leaves code at 0, reason null and success false until the fields are set.
     */
    public DeviceResult()
    {
        super();
    }

    /**
     * Sets success to false whatever code is passed, so for example new DeviceResult(CODE_SUCCESS,
     * "ok") still reports success as false.
     */
    public DeviceResult(int code, String reason)
    {
        super();
        success = false;
        this.code = code;
        this.reason = reason;
    }

    /**
     * Any nonzero first int becomes true; the field order must match writeToParcel.
     */
    protected DeviceResult(Parcel parcel)
    {
        super();
        boolean flag;
        if(parcel.readInt() != 0)
            flag = true;
        else
            flag = false;
        success = flag;
        code = parcel.readInt();
        reason = parcel.readString();
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * The flags argument is not used; i is overwritten to carry success as 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        if (success)
            i = 1;
        else
            i = 0;
        parcel.writeInt(i);
        parcel.writeInt(code);
        parcel.writeString(reason);
    }
}
