/*
 * Pairs a media Uri with a type, which CameraController3 sets to 0 for photos and 1 for videos.
 * Equality and hashing use both fields.
 */
package app.camera3

import android.net.Uri

class CameraImage(val uri: Uri, val type: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraImage) return false
        if (uri != other.uri) return false
        return type == other.type
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "Image(uri=$uri, type=$type)"
    }
}
