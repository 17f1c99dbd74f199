/*
 * Holds an app's name, package name and signature, all nullable, as a value type whose equality,
 * hash and text form are built from those three fields.
 */
package dispatch.request

/**
 * App签名信息。
 */
class AppSign(val appName: String?, val pkgName: String?, val signature: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppSign) return false
        if (appName != other.appName) return false
        if (pkgName != other.pkgName) return false
        if (signature != other.signature) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0 and each later field is folded in with factor 31, so equal
        // objects get equal hashes.
        var result = appName?.hashCode() ?: 0
        result = 31 * result + (pkgName?.hashCode() ?: 0)
        result = 31 * result + (signature?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppSign(appName=$appName, pkgname=$pkgName, signature=$signature)"
    }
}
