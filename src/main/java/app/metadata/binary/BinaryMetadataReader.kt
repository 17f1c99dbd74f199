package app.metadata.binary

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.m_2
import kotlin.reflect.jvm.internal.impl.protobuf.g_2

fun InputStream.readPackage(): Pair<m_2?, BinaryVersion> {
    // use closes the stream on every path, including a throw.
    use { s ->
        val foundVersion = BinaryVersion.readFrom(s)
        val `package` = if (foundVersion.isCompatibleWithRuntime()) {
            val registry = g_2.d()
            AppExecutors.delegates(registry)
            val fragment = m_2.parseFrom(s, registry)
            fragment

        } else {
            // When incompatible, null is returned with the found version.
            null
        }
        return `package` to foundVersion
    }
}
