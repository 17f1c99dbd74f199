package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.y0_2

interface FunctionFilter {
    /**
     * A true result keeps the function.
     */
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: y0_2): Boolean

    // Rejects functions whose annotations contain the one given by PlatformDependentIds
    object SkipAnnotated : FunctionFilter {
        /**
         * Returns false when the annotation is present.
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: y0_2) =
                !functionDescriptor.annotations.b(PlatformDependentIds.getPlatformDependentId())
    }

    /**
     * Keeps every function, whatever its annotations.
     */
    object AcceptAll : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: y0_2) = true
    }
}
