package app.lookup

/**
 * Lookups by device id over ModelCatalog's tables. The letters name these tables: C o97Model,
 * D excludedCodes, I airPodsModels, J airPodsMaxModels, K airPodsBasicModels, L o95Models,
 * N extendedModels, O o70cModels.
 */

/**
 * The display name from allModels, then the two AirPods tables; "undefined" when none has the id.
 */
fun String.lookupName(): String =
    (ModelCatalog.getAllModels()[this] ?: ModelCatalog.getAirPodsModels()[this]
        ?: ModelCatalog.getAirPodsMaxModels()[this] ?: "undefined") as String

@JvmName("lookupNameOf")
fun lookupName(deviceId: String): String = deviceId.lookupName()

fun hasName(deviceId: String): Boolean = deviceId.lookupName() != "undefined"

/**
 * The HeadsetType code: 1 camera glasses (O95), 2 single battery (O73), 3 circulate audio
 * glasses (O97), 4 open wear (O70C), 5 AirPods, 6 AirPods headphones, else 0.
 */
fun String.classify(): Int = when {
    isCameraGlassesId(this) -> 1
    ModelCatalog.getO73Models().containsKey(this) -> 2
    isAudioGlassesId(this) -> 3
    isInSetO(this) -> 4
    ModelCatalog.getAirPodsModels().containsKey(this) -> 5
    isInSetJ() -> 6
    else -> 0
}

fun isInListD(deviceId: String): Boolean = ModelCatalog.getExcludedCodes().contains(deviceId)

fun isInSetCOrL(deviceId: String): Boolean = isAudioGlassesId(deviceId) || isCameraGlassesId(deviceId)

/** Glasses of the older kind, reported as plain "glasses". */
fun isGlassesId(deviceId: String): Boolean = isInListD(deviceId)

fun isCameraGlassesId(deviceId: String): Boolean = ModelCatalog.getO95Models().containsKey(deviceId)

fun isAudioGlassesId(deviceId: String): Boolean = ModelCatalog.getO97Model().containsKey(deviceId)

fun isCirculateGlassesId(deviceId: String): Boolean = isInSetCOrL(deviceId)

fun String.isInSetIOrJ(): Boolean =
    ModelCatalog.getAirPodsModels().containsKey(this) || isInSetJ()

fun String.isInSetJ(): Boolean = ModelCatalog.getAirPodsMaxModels().containsKey(this)

fun String.isInSetK(): Boolean = ModelCatalog.getAirPodsBasicModels().containsKey(this)

fun String.isNotInSetN(): Boolean = !ModelCatalog.getExtendedModels().containsKey(this)

fun isInSetO(deviceId: String): Boolean = ModelCatalog.getO70cModels().containsKey(deviceId)
