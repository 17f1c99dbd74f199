package device.keys

class DeviceKey(
    private val id: Id?,
    private val mac: String?,
    private val bluetoothMac: String?
) {
    /**
     * Prefers lyraId over id; yields an empty string when there is no id at all.
     */
    val address: String
        get() = id?.lyraId ?: id?.id ?: ""

    companion object FACTORY {
        /**
         * Keys built here carry only the id, so they match by id alone.
         */
        fun of(id: String): DeviceKey = DeviceKey(Id(id, null), null, null)

        fun ofWithMac(id: String, mac: String?, bluetoothMac: String?): DeviceKey =
            DeviceKey(Id(id, null), mac, bluetoothMac)

        /**
         * Keys built here carry only the Bluetooth address, so they match by it alone.
         */
        fun fromAddress(bluetoothMac: String?): DeviceKey = DeviceKey(null, null, bluetoothMac)
    }

    // Two keys are equal as soon as any identifier present on both sides matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DeviceKey
        // A null id on this side skips the id check; Id.equals lets either identifier match either
        // identifier of the other.
        id?.let {
            if (it == other.id) return true
        }
        // Empty or missing MACs on either side never count as a match.
        mac?.let {
            if (!it.isNullOrEmpty() && !other.mac.isNullOrEmpty() && it == other.mac) {
                return true
            }
        }
        bluetoothMac?.let {
            if (!it.isEmpty() && !other.bluetoothMac.isNullOrEmpty() && it == other.bluetoothMac) {
                return true
            }
        }
        return false
    }

    // Keys match on any single identifier, so only a value shared by all keys keeps hashing consistent with equals.
    override fun hashCode(): Int = javaClass.hashCode()
    override fun toString(): String = "Key(id=$id, mac=$mac, bluetoothMac=$bluetoothMac)"

    class Id(val id: String?, val lyraId: String?) {
        // Either identifier may match either identifier of the other id.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Id

            id?.let {
                if (it == other.lyraId) return true
                if (it == other.id) return true
            }
            lyraId?.let {
                if (it == other.lyraId) return true
                if (it == other.id) return true
            }
            return false
        }

        // Either identifier may match, so only a value shared by all ids keeps hashing consistent with equals.
        override fun hashCode(): Int = javaClass.hashCode()
        override fun toString(): String = "Id(id=$id, lyraId=$lyraId)"
    }
}
