package scopeutils

import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

/**
 * Adds [collection] to [collection1], reusing [collection1] when it already is a [LinkedHashSet].
 */
internal fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return collection1
    }
    if (collection1 == null) {
        return collection
    }
    // Mutates and returns the caller's set when it is a LinkedHashSet; any other collection is
    // copied and left untouched.
    if (collection1 is LinkedHashSet) {
        collection1.addAll(collection)
        return collection1
    }
    val linkedHashSet = LinkedHashSet(collection1)
    linkedHashSet.addAll(collection)
    return linkedHashSet
}

internal fun filterNotEmptyScopes(scopes: Iterable<MemberScope?>): SmartList<MemberScope> {
    val result = SmartList<MemberScope>()
    for (element in scopes) {
        // Drops nulls and the MemberScope.Empty instance, which is compared by identity.
        if (element != null && element !== MemberScope.Empty.INSTANCE) {
            result.add(element)
        }
    }
    return result
}
