package scopeutils

import java.util.LinkedHashSet
import kotlin.reflect.jvm.internal.impl.resolve.scopes.h_2
import kotlin.reflect.jvm.internal.impl.utils.f_2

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

internal fun filterNotEmptyScopes(scopes: Iterable<h_2?>): f_2<h_2> {
    val result = f_2<h_2>()
    for (element in scopes) {
        // Drops nulls and the h_2.b_2 instance, which is compared by identity.
        if (element != null && element !== h_2.b_2) {
            result.add(element)
        }
    }
    return result
}
