/*
 * Fans every ResolverExtension call out to a list of delegate extensions, in list order. The
 * collect methods let each delegate append to the same caller-owned result collection, so entries
 * accumulate and duplicates across delegates are kept; the get methods concatenate each delegate's
 * returned list. An empty delegate list leaves result untouched and returns empty lists.
 */
package load.java.resolve

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2
import vh.f_2

class CompositeResolver(
    private val delegates: List<ResolverExtension>
) : ResolverExtension {

    override fun collectPackageParts(
        context: g_2,
        thisDescriptor: e_2,
        result: MutableList<Any?>
    ) {
        delegates.forEach {
            it.collectPackageParts(context, thisDescriptor, result)
        }
    }

    /**
     * result is a MutableCollection here, so whether appended entries keep order or duplicates
     * depends on the collection the caller passes.
     */
    override fun collectFunctions(
        context: g_2,
        thisDescriptor: e_2,
        name: f_2,
        result: MutableCollection<Any?>
    ) {
        delegates.forEach {
            it.collectFunctions(context, thisDescriptor, name, result)
        }
    }

    override fun collectProperties(
        context: g_2,
        thisDescriptor: e_2,
        name: f_2,
        result: MutableList<Any?>
    ) {
        delegates.forEach {
            it.collectProperties(context, thisDescriptor, name, result)
        }
    }

    override fun getFunctionsFor(
        context: g_2,
        thisDescriptor: e_2
    ): List<Any?> {
        // flatMap builds a new list: delegates returning [a] and [b, c] give [a, b, c].
        return delegates.flatMap {
            it.getFunctionsFor(context, thisDescriptor)
        }
    }

    override fun collectNestedFunctions(
        context: g_2,
        thisDescriptor: e_2,
        name: f_2,
        result: MutableCollection<Any?>
    ) {
        delegates.forEach {
            it.collectNestedFunctions(context, thisDescriptor, name, result)
        }

    }

    override fun getPropertiesFor(
        context: g_2,
        thisDescriptor: e_2
    ): List<Any?> {
        return delegates.flatMap {
            it.getPropertiesFor(context, thisDescriptor)
        }
    }

    override fun getNestedClassesFor(
        context: g_2,
        thisDescriptor: e_2
    ): List<Any?> {
        return delegates.flatMap {
            it.getNestedClassesFor(context, thisDescriptor)
        }
    }
}
