/*
 * Holds one FqName for kotlin.internal.PlatformDependent, created once at class load and shared by
 * every caller of the getter.
 */
package descriptors;

public abstract class PlatformDependentIds {
    private static final kotlin.reflect.jvm.internal.impl.name.FqName platformDependentId = new kotlin.reflect.jvm.internal.impl.name.FqName("kotlin.internal.PlatformDependent");

    public static final kotlin.reflect.jvm.internal.impl.name.FqName getPlatformDependentId() {
        return platformDependentId;
    }
}
