/*
 * Holds one headset's name, volume, battery levels, Bluetooth mode and low-delay flag, and carries
 * it across Parcel boundaries. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order, so the two must change together. equals and hashCode use all five properties, so copies
 * that travel through a Parcel compare equal to their source.
 */
package com.miui.circulate.world.headset.data

import android.os.Parcel
import android.os.Parcelable

data class HeadsetState(
    var name: String?,
    var volume: Int,
    var battery: List<Int>,
    var bluetoothMode: Int,
    var lowDelayMode: Boolean
) : Parcelable {

    /**
     * Reads string, int, list, int, byte, the same sequence writeToParcel writes. The list is cast
     * to ArrayList<Int> without a check, and any nonzero byte is read back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readArrayList(HeadsetState::class.java.classLoader) as ArrayList<Int>,
        parcel.readInt(),
        parcel.readByte() != 0.toByte()) {
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is HeadsetState) {
            return false
        }
        if (this.name != other.name) {
            return false
        }
        if (this.volume != other.volume) {
            return false
        }
        if (this.battery != other.battery) {
            return false
        }
        if (this.bluetoothMode != other.bluetoothMode) {
            return false
        }
        return this.lowDelayMode == other.lowDelayMode
    }

    /**
     * Starts from the name's hash, or 0 when the name is null, then folds in each field with
     * multiplier 31. The last step adds 1 for lowDelayMode true and 0 for false.
     */
    override fun hashCode(): Int {
        var result: Int = this.name?.hashCode() ?: 0
        result = (31 * result) + this.volume.hashCode()
        result = (31 * result) + this.battery.hashCode()
        result = (31 * result) + this.bluetoothMode.hashCode()
        result = (31 * result) + (if (this.lowDelayMode) 1 else 0)
        return result

    }

    override fun toString(): String = "HeadsetState(name=${this.name}, " +
        "volume=${this.volume}, " +
        "battery=${this.battery}, " +
        "bluetoothMode=${this.bluetoothMode}, lowDelayMode=${this.lowDelayMode})"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(volume)
        dest.writeList(battery)
        dest.writeInt(bluetoothMode)
        // Stores the boolean as byte 1 or 0, which the constructor's readByte() != 0 test turns
        // back into the flag.
        dest.writeByte((if (lowDelayMode) 1 else 0).toByte())
    }

    /**
     * Android looks this object up by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<HeadsetState> {
        override fun createFromParcel(parcel: Parcel): HeadsetState {
            return HeadsetState(parcel)
        }

        override fun newArray(size: Int): Array<HeadsetState?> {
            return arrayOfNulls(size)
        }

    }
}
