/*
 * Holds read-only lookup tables built once at top level, keyed by model id strings that each map
 * to a display name. The main table also gives each id an EarPhoneType. The three smaller tables
 * are subsets of it: each of their keys appears in the main table with the same name. Keeping that
 * true means a new id for a subset table must go into both.
 */
package com.miui.headset.runtime

/**
 * Ids are 8 or 10 characters long, and one model often has several ids. For example, both
 * "0201010000" and "01010700" give "K71" with BUDS. Lookups are exact, case-sensitive string
 * matches, so "020101000e" misses the "020101000E" entry and Map.get returns null. Only DOTS and
 * BUDS appear here, so a caller that wants UNKNOWN must supply it for a missing key.
 */
val xiaomiEarPhoneDeps = mapOf(
    Pair("01010101", Pair("Air 2s", EarPhoneType.BUDS)),
    Pair("01010102", Pair("Mi Air 2 Pro", EarPhoneType.BUDS)),
    Pair("01010604", Pair("J71s", EarPhoneType.BUDS)),
    Pair("01010406", Pair("Mi TWE 2 Pro", EarPhoneType.BUDS)),
    Pair("01010407", Pair("Mi Air 2s Pokemon", EarPhoneType.BUDS)),

    Pair("0201010000", Pair("K71", EarPhoneType.BUDS)),
    Pair("01010700", Pair("K71", EarPhoneType.BUDS)),

    Pair("01010505", Pair("K76海外版", EarPhoneType.DOTS)),
    Pair("01010703", Pair("K73", EarPhoneType.BUDS)),
    Pair("01010704", Pair("K73", EarPhoneType.BUDS)),
    Pair("01011004", Pair("K73", EarPhoneType.BUDS)),
    Pair("01010607", Pair("K73", EarPhoneType.BUDS)),
    Pair("01010705", Pair("K73a", EarPhoneType.BUDS)),
    Pair("01010707", Pair("K73a", EarPhoneType.BUDS)),
    Pair("01011103", Pair("K73a", EarPhoneType.BUDS)),

    Pair("01010901", Pair("K75", EarPhoneType.BUDS)),
    Pair("01010902", Pair("K75", EarPhoneType.BUDS)),
    Pair("01010903", Pair("K75", EarPhoneType.BUDS)),
    Pair("01010904", Pair("K75", EarPhoneType.BUDS)),

    Pair("01010402", Pair("K76", EarPhoneType.DOTS)),
    Pair("01010600", Pair("K76", EarPhoneType.DOTS)),
    Pair("01010602", Pair("K76 分销", EarPhoneType.DOTS)),
    Pair("01010603", Pair("K76 分销", EarPhoneType.DOTS)),
    Pair("01010906", Pair("K76s", EarPhoneType.DOTS)),

    Pair("01010500", Pair("K77", EarPhoneType.DOTS)),

    Pair("01010605", Pair("K77s / K79", EarPhoneType.BUDS)),
    Pair("01010606", Pair("K77s / K79", EarPhoneType.BUDS)),

    Pair("01011005", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011006", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011200", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011201", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011202", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011203", Pair("L77", EarPhoneType.DOTS)),
    Pair("01011407", Pair("L77", EarPhoneType.DOTS)),

    Pair("0201010013", Pair("L71", EarPhoneType.BUDS)),
    Pair("0201010014", Pair("L71", EarPhoneType.BUDS)),

    Pair("0201010011", Pair("L71", EarPhoneType.BUDS)),
    Pair("0201010012", Pair("L71", EarPhoneType.BUDS)),

    Pair("01011106", Pair("L71", EarPhoneType.BUDS)),
    Pair("01011107", Pair("L71", EarPhoneType.BUDS)),
    Pair("01011104", Pair("L71", EarPhoneType.BUDS)),
    Pair("01011105", Pair("L71", EarPhoneType.BUDS)),
    Pair("01011306", Pair("L71", EarPhoneType.BUDS)),

    Pair("01011001", Pair("L76", EarPhoneType.BUDS)),
    Pair("01011007", Pair("L76", EarPhoneType.BUDS)),
    Pair("01011002", Pair("L76", EarPhoneType.BUDS)),
    Pair("01011003", Pair("L76", EarPhoneType.BUDS)),
    Pair("01011102", Pair("L76", EarPhoneType.BUDS)),

    Pair("01011204", Pair("M75A", EarPhoneType.BUDS)),
    Pair("01011205", Pair("M75A", EarPhoneType.BUDS)),
    Pair("01011206", Pair("M75A", EarPhoneType.BUDS)),
    Pair("01011207", Pair("M75A", EarPhoneType.BUDS)),
    Pair("01011305", Pair("M75A", EarPhoneType.BUDS)),

    Pair("01011507", Pair("K75m", EarPhoneType.BUDS)),

    Pair("01011307", Pair("哈利", EarPhoneType.DOTS)),

    Pair("01011603", Pair("N77 白色", EarPhoneType.BUDS)),
    Pair("0201010002", Pair("N77 白色", EarPhoneType.BUDS)),
    Pair("01011604", Pair("N77 黑色", EarPhoneType.BUDS)),
    Pair("0201010003", Pair("N77 黑色", EarPhoneType.BUDS)),
    Pair("01011706", Pair("N77 紫色", EarPhoneType.BUDS)),
    Pair("020101000E", Pair("N77 紫色", EarPhoneType.BUDS)),
    Pair("01011605", Pair("n77合作款", EarPhoneType.BUDS)),
    Pair("0201010004", Pair("n77合作款", EarPhoneType.BUDS)),

    Pair("01011606", Pair("N76", EarPhoneType.BUDS)),
    Pair("0201010006", Pair("N76", EarPhoneType.BUDS)),

    Pair("01011803", Pair("N76", EarPhoneType.BUDS)),
    Pair("0201010005", Pair("N76", EarPhoneType.BUDS)),

    Pair("01011607", Pair("N76", EarPhoneType.BUDS)),
    Pair("0201010007", Pair("N76", EarPhoneType.BUDS)),

)

/**
 * Holds both K71 ids from the main table, each with the same name string.
 */
val aJustCBWDEarphones = mapOf(
    Pair("0201010000", "K71"),
    Pair("01010700", "K71")
)

/**
 * Holds both K77s / K79 ids, which the main table lists as BUDS.
 */
val aJustAncEarphones = mapOf(
    Pair("01010605", "K77s / K79"),
    Pair("01010606", "K77s / K79")
)

/**
 * Holds all five ids that the main table gives for M75A, each with the same name.
 */
val notSupportTransparentEarphones = mapOf(
    Pair("01011204", "M75A"),
    Pair("01011205", "M75A"),
    Pair("01011206", "M75A"),
    Pair("01011207", "M75A"),
    Pair("01011305", "M75A")
)
