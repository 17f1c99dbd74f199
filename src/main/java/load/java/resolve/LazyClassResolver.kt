/*
 * Resolves javaClass to an e_2 by one of three routes: javaResolverCache when fqName is known and
 * K() is d0_2.SOURCE, recursion through an outer class, or the first entry packageFragmentProvider
 * yields for fqName's parent; otherwise returns null.
 */
package load.java.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.f_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.h_2
import reflect.overrides.d0_2
import reflect.overrides.g_2

class LazyClassResolver(
    private val packageFragmentProvider: f_2,
    private val javaResolverCache: JavaResolverCache
) {
    fun getPackageFragmentProvider(): f_2 {
        return packageFragmentProvider
    }

    fun resolveClass(javaClass: g_2): e_2? {
        val fqName = javaClass.e();

        // This branch returns the cache result alone; the fallbacks below are not tried even if it
        // is null.
        if (fqName != null && (javaClass.K() == d0_2.SOURCE)) {
            return javaResolverCache.e(fqName)
        }

        val outerClass = javaClass.l()
        if (outerClass != null) {
            // Recursion ends at a class whose l() is null; a null outer result makes this one null
            // too.
            val outerClassResolver = resolveClass(outerClass)
            return outerClassResolver?.Q()?.e(
                javaClass.getName(),
                nh.d_2.FROM_JAVA_LOADER
            ) as? e_2
        } else if (fqName != null) {
            val parent = fqName.e()
            val first =
                packageFragmentProvider.a(parent).firstOrNull() as h_2?
            return first?.I0(javaClass)
        }
        return null
    }
}
