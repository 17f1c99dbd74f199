/*
 * Gson envelope for an upgrade result response whose "data" field is read as a plain string.
 */
package com.drariro.teamupgrade.audio.response;

import com.google.gson.annotations.SerializedName;

public class AudioUpgradeResult {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public String data;

}
