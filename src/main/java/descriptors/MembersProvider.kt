/*
 * Supplies additional members for a class descriptor: nested class names, synthetic names, sealed
 * subclass ids and extension methods looked up by name. NoOpProvider is the implementation where
 * nothing is added.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name

interface MembersProvider {
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name>
    fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<Name>
    fun getSealedSubclasses(classDescriptor: ClassDescriptor): Collection<ClassId>
    fun getExtensionMethods(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor>

    /**
     * Returns a fresh empty list from every method whatever the arguments, so callers always get a
     * non-null, empty collection.
     */
    object NoOpProvider : MembersProvider {
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return emptyList()
        }

        override fun getSealedSubclasses(classDescriptor: ClassDescriptor): Collection<ClassId> {
            return emptyList()
        }

        override fun getExtensionMethods(name: Name, classDescriptor: ClassDescriptor): Collection<SimpleFunctionDescriptor> {
            return emptyList()
        }
    }
}
