/*
 * Contract for looking up Kotlin class descriptors by qualified name or ClassId, and for testing
 * whether a name exists under a qualified name.
 */
package descriptors;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

public interface ClassResolver {
    Collection getClassDescriptors(FqName fqName);

    ClassDescriptor resolveClass(ClassId classId);

    boolean containsName(FqName fqName, Name name);
}
