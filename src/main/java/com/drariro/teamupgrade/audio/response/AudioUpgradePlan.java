/*
 * Gson envelope for an upgrade plan response: a result code, a message and an AudioUpgradeInfo
 * payload under "data".
 */
package com.drariro.teamupgrade.audio.response;

import com.google.gson.annotations.SerializedName;

public class AudioUpgradePlan {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public AudioUpgradeInfo data;

}
