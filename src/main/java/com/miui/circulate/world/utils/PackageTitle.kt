package com.miui.circulate.world.utils

import com.google.gson.annotations.SerializedName

/**
 * Data class representing a package name and its corresponding title.
 *
 * @property packageName The name of the package.
 * @property title The title associated with the package.
 */
data class PackageTitle(
    @SerializedName("packageName") val packageName: String,
    @SerializedName("title") val title: String
) {
    /**
     * Both fields take part in equality, so the same package with a different title is a distinct
     * set element or map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PackageTitle) return false
        if (packageName != other.packageName) return false
        if (title != other.title) return false
        return true
    }

    /**
     * Uses the same fields as equals, which keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    /**
     * Provides a string representation of the PackageTitle object.
     *
     * @return A string containing the package name and title.
     */
    override fun toString(): String {
        // This format replaces the data-class default "PackageTitle(...)" output.
        return "packageName: $packageName, title: $title"
    }
}
