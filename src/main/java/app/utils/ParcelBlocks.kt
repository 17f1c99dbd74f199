package app.utils

import android.os.Parcel

object ParcelBlocks {

    fun skipBlock(parcel: Parcel, addBlob: (byteSize: Int) -> Unit) {
        val dataSize = parcel.readInt()
        // The callback gets the block's absolute end offset, not its length. The parcel is then
        // moved to that end whatever the callback read.
        val end = parcel.dataPosition() + dataSize
        addBlob.invoke(end)
        val resultPos = parcel.dataPosition()
        parcel.setDataPosition(end)
    }

    fun <T> readBlock(parcel: Parcel, takeBlob: (byteSize: Int) -> T): T {
        val startPos = parcel.dataPosition()
        val dataSize = parcel.readInt()
        val end = parcel.dataPosition() + dataSize
        val ret = takeBlob.invoke(end)
        val resultPos = parcel.dataPosition()
        // Moves the position to the block's end, so after the call the parcel sits past the
        // block whatever the callback read.
        parcel.setDataPosition(end)
        return ret
    }

    fun writeBlock(parcel: Parcel, fillBlob: () -> Unit) {
        val startPos = parcel.dataPosition()
        // dataSize placeholder
        parcel.writeInt(0)
        val start = parcel.dataPosition()
        fillBlob.invoke()
        val end = parcel.dataPosition()
        val dataSize = end - start
        // Go back to the placeholder, overwrite it with the real length, then return to the end so
        // later writes follow the block.
        parcel.setDataPosition(startPos)
        // dataSizeHolder
        parcel.writeInt(dataSize)
        parcel.setDataPosition(end)
    }
}
