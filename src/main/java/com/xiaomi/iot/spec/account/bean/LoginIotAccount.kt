/*
 * Holds a logged-in account's identifiers and credentials, passes them between components as a
 * Parcelable, and saves them as a JSON string through MmkvManager. The parcel constructor reads
 * the six fields in the same order that writeToParcel writes them, so the two must be changed
 * together. writeCache and clear write to the same name and key, "login_account" / "account_str",
 * and clear overwrites the entry with an empty JSON object.
 */
package com.xiaomi.iot.spec.account.bean

import android.os.Parcel
import android.os.Parcelable
import com.xiaomi.iot.spec_common.MmkvManager
import app.device.info2.BindSessionHolder
import org.json.JSONException
import org.json.JSONObject

class LoginIotAccount() : Parcelable {

    var userId: String? = null
    var cUserId: String? = null
    var serviceToken: String? = null
    var security: String? = null
    var uDevId: String? = null
    var fid: String? = null

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString()
        cUserId = parcel.readString()
        serviceToken = parcel.readString()
        security = parcel.readString()
        uDevId = parcel.readString()
        fid = parcel.readString()
    }

    /**
     * Stores "{}" instead of removing the key, and leaves the in-memory fields unchanged, so this
     * object still holds its values after the call.
     */
    fun clear() {
        MmkvManager.putStringByName(
            "login_account",
            "account_str",
            JSONObject().toString()
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "LoginMiAccount{" +
                "userId='" + userId + "'" +
                "cUserId='" + cUserId + "', " +
                "devUid='" + uDevId + "', " +
                "fid='" + fid + "', " +
                "did='" + BindSessionHolder.getPhoneId(fid) + "', " +
                "mServiceToken=" + serviceToken + ", " +
                "security=" + security +
                '}'
    }

    /**
     * Builds the cached JSON: user_id and encrypted_user_id are always passed to put, while the
     * other four keys are written only when non-null; if building fails, the empty object is
     * stored, the same as clear.
     */
    fun writeCache() {
        val cacheObj: JSONObject = try {
            JSONObject().apply {
                put("user_id", userId)
                put("encrypted_user_id", cUserId)
                if (serviceToken != null) {
                    put("service_token", serviceToken)
                }
                if (security != null) {
                    put("security", security)
                }
                if (uDevId != null) {
                    put("dev_uid", uDevId)
                }
                if (fid != null) {
                    put("fid", fid)
                }
            }
        } catch (e: JSONException) {
            JSONObject()
        }
        MmkvManager.putStringByName(
            "login_account",
            "account_str",
            cacheObj.toString()
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(cUserId)
        dest.writeString(serviceToken)
        dest.writeString(security)
        dest.writeString(uDevId)
        dest.writeString(fid)
    }

    companion object CREATOR : Parcelable.Creator<LoginIotAccount> {

        override fun createFromParcel(parcel: Parcel): LoginIotAccount {
            return LoginIotAccount(parcel)
        }

        override fun newArray(size: Int): Array<LoginIotAccount?> {
            return arrayOfNulls(size)
        }
    }
}
