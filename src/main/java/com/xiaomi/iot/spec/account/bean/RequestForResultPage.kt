/*
 * Describes a page to be opened for a result, identified by action and package name, and carrying
 * an Intent and a priority, which it can pass through a Parcel. Equality and hashing use only
 * action and packageName, so entries that differ only in intent or priority are equal, and a set
 * keeps just one of them. Every constructor path goes through the four-argument constructor, which
 * limits priority to the 0..100 range.
 */
package com.xiaomi.iot.spec.account.bean

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class RequestForResultPage : Parcelable {

    var action: String? = null

    var packageName: String? = null

    var priority: Int = 0

    var intent: Intent? = null

    /**
     * Delegates with all defaults; priority 0 is inside the range and is kept.
     */
    constructor() : this(null, null, null, 0)

    constructor(
        action: String? = null,
        packageName: String? = null,
        intent: Intent? = null,
        priority: Int = 0
    ) {
        this.action = action
        this.packageName = packageName
        this.intent = intent
        // A value outside 0..100 becomes 50; for example 150 → 50, -1 → 50, and 100 stays 100.
        this.priority = if (priority < 0 || priority > 100) 50 else priority
    }


    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is RequestForResultPage) {
            return false
        }

        // TextUtils.equals treats two nulls as equal, so two pages with null action and null
        // package name compare equal.
        return TextUtils.equals(this.action, other.action)
                && TextUtils.equals(this.packageName, other.packageName)
    }

    override fun hashCode(): Int {
        // Matches equals by using only action and packageName; with both null the hash is 0.
        return 31 * (action?.hashCode() ?: 0) + (packageName?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "RequestForResultPage{" +
                "action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", intent=" + intent +
                ", priority=" + priority +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeString(packageName)
        dest.writeParcelable(intent, flags)
        dest.writeInt(priority)
    }

    override fun describeContents() = 0

    /**
     * Reads in writeToParcel order and goes through the main constructor, so the priority range
     * check is applied again to the value read from the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Intent::class.java.classLoader),
        parcel.readInt()
    )

    companion object CREATOR : Parcelable.Creator<RequestForResultPage> {

        override fun createFromParcel(parcel: Parcel): RequestForResultPage {
            return RequestForResultPage(parcel)
        }

        override fun newArray(size: Int): Array<RequestForResultPage?> {
            return arrayOfNulls(size)
        }
    }
}
