package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.y0_2
import vh.b_2
import vh.f_2

interface MembersProvider {
    fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<f_2>
    fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<f_2>
    fun getSealedSubclasses(classDescriptor: ClassDescriptor): Collection<b_2>
    fun getExtensionMethods(name: f_2, classDescriptor: ClassDescriptor): Collection<y0_2>

    /**
     * Every query returns an empty list, so this provider adds no nested or synthetic names,
     * sealed subclasses or extension methods.
     */
    object NoOpProvider : MembersProvider {
        override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<f_2> {
            return emptyList()
        }

        override fun getSyntheticNames(classDescriptor: ClassDescriptor): Collection<f_2> {
            return emptyList()
        }

        override fun getSealedSubclasses(classDescriptor: ClassDescriptor): Collection<b_2> {
            return emptyList()
        }

        override fun getExtensionMethods(name: f_2, classDescriptor: ClassDescriptor): Collection<y0_2> {
            return emptyList()
        }
    }
}
