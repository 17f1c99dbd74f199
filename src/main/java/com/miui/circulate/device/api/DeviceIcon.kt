package com.miui.circulate.device.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A device icon as the device provider stores it in the "icon" column: a uri string. Type 1 is a
 * drawable of an app ("android.resource://package/resId"), type 2 a content or file uri, type 3 a
 * web url.
 */
class DeviceIcon private constructor(val url: String, val type: Int, val data: Any) : Parcelable {

    class ResourceIcon(val packageName: String, val resId: Int)

    val uri: Uri get() = Uri.parse(url)

    val icon: String get() = url

    fun uri(): String = url

    fun iconKey(): String = url

    fun toIconString(): String = url

    fun serialize(): String = url

    override fun toString() = "DeviceIcon($url)"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    companion object Default {

        @JvmStatic
        fun build(packageName: String, resId: Int): DeviceIcon =
            DeviceIcon("android.resource://$packageName/$resId", 1, ResourceIcon(packageName, resId))

        @JvmStatic
        fun fromResource(packageName: String, resId: Int) = build(packageName, resId)

        @JvmStatic
        fun create(packageName: String, resId: Int) = build(packageName, resId)

        /** Null for a null, empty or unreadable icon string. */
        @JvmStatic
        fun fromIcon(icon: String?): DeviceIcon? {
            if (icon.isNullOrEmpty()) return null
            val uri = Uri.parse(icon)
            return when (uri.scheme) {
                "android.resource" -> {
                    val resId = uri.lastPathSegment?.toIntOrNull()
                    val pkg = uri.authority
                    if (resId == null || pkg.isNullOrEmpty()) null else build(pkg, resId)
                }
                "content", "file" -> DeviceIcon(icon, 2, uri)
                "http", "https" -> DeviceIcon(icon, 3, uri)
                else -> null
            }
        }

        @JvmStatic
        fun of(icon: String?) = fromIcon(icon)

        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceIcon?> {
            override fun createFromParcel(source: Parcel) = fromIcon(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<DeviceIcon>(size)
        }
    }
}
