/*
 * Lets a computed type be replaced per class id. Identity returns the computed type unchanged.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.name.ClassId

interface TypeTransformer {
    fun transform(classId: ClassId, computedType: SimpleType): SimpleType

    object Identity : TypeTransformer {
        override fun transform(classId: ClassId, computedType: SimpleType) = computedType
    }
}
