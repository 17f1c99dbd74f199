/*
 * Holds one device record read by Gson, each property filled from the JSON key of the same name
 * and left null when that key is absent.
 */
package com.mi.health.subsystem.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CarDevice(
    @SerializedName("did")
    val did: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("pid")
    val pid: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("name")
    val name: String? = null
)
