package descriptors;

/**
 * The id is built once at class load, and the getter always returns that same instance.
 */
public abstract class PlatformDependentIds {
    private static final vh.c_2 platformDependentId = new vh.c_2("kotlin.internal.PlatformDependent");

    public static final vh.c_2 getPlatformDependentId() {
        return platformDependentId;
    }
}
