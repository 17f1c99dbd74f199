package descriptors;

import java.util.Collection;

import vh.f_2;

/**
 * getClassDescriptors returns a raw Collection, so callers must cast its elements.
 */
public interface ClassResolver {
    Collection getClassDescriptors(vh.c_2 fqName);

    kotlin.reflect.jvm.internal.impl.descriptors.e_2 resolveClass(vh.b_2 classId);

    boolean containsName(vh.c_2 fqName, f_2 name);
}
