/*
 * Decides, for each function of a class, whether it is accepted. SkipAnnotated rejects functions
 * that carry the annotation id returned by PlatformDependentIds, and AcceptAll accepts every
 * function.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor): Boolean

    // Rejects functions whose annotations contain the one given by PlatformDependentIds
    object SkipAnnotated : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor) =
                !functionDescriptor.annotations.hasAnnotation(PlatformDependentIds.getPlatformDependentId())
    }

    /**
     * Ignores both arguments and never filters anything out.
     */
    object AcceptAll : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: SimpleFunctionDescriptor) = true
    }
}
