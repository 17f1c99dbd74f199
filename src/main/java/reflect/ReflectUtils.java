package reflect;

/**
 * Reads static fields and calls static methods by name; a failed lookup or call gives null.
 */
public abstract class ReflectUtils {

    public static Object getStaticField(Class<?> clazz, String fieldName) {
        try {
            return clazz.getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * The method is looked up with the classes of the given arguments as its parameter types.
     */
    public static Object invokeStatic(String className, String methodName, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i].getClass();
            }
            return Class.forName(className).getMethod(methodName, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
