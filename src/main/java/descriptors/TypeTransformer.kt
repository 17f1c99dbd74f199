package descriptors

import kotlin.reflect.jvm.internal.impl.types.m0_2
import vh.b_2

interface TypeTransformer {
    fun transform(classId: b_2, computedType: m0_2): m0_2

    object Identity : TypeTransformer {
        /**
         * Returns the computed type unchanged and ignores classId.
         */
        override fun transform(classId: b_2, computedType: m0_2) = computedType
    }
}
