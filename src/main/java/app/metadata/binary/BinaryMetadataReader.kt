/*
 * Reads a version header first. Only when that version is compatible with the runtime does it
 * parse the rest of the stream as a package fragment, with the built-in extensions registered.
 */
package app.metadata.binary

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite

fun InputStream.readPackage(): Pair<ProtoBuf.PackageFragment?, BinaryVersion> {
    // use closes the stream on return or on exception, so the caller cannot read from it
    // afterwards.
    use { s ->
        val foundVersion = BinaryVersion.readFrom(s)
        val `package` = if (foundVersion.isCompatibleWithRuntime()) {
            val registry = ExtensionRegistryLite.newInstance()
            BuiltInsProtoBuf.registerAllExtensions(registry)
            val fragment = ProtoBuf.PackageFragment.parseFrom(s, registry)
            fragment

        } else {
            // An incompatible version gives null, but the version is still returned so the caller
            // can report what was found.
            null
        }
        return `package` to foundVersion
    }
}
