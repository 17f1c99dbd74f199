package reflection;

import java.lang.reflect.Field;

/**
 * Reads fields that are not visible to the caller.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * The value of the field named name, declared by the object's class or one of its superclasses,
     * or null when there is no such field or it can't be read.
     */
    public static Object getField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
