/*
 * Lets a checked exception be thrown from code that declares no throws clause.
 */
package util;

/**
 * 用于抛出已经受检异常在不受检查的方式
 **/
public abstract class ThrowableUtil {

    public static void throwUnchecked(Exception e) {
        ThrowableUtil.throwAsUnchecked(e);
    }

    /**
     * 真正的抛出了不受检查的异常
     *
     * @param throwable 异常
     */
    private static void throwAsUnchecked(Throwable throwable) {
        ThrowableUtil.throwAsUncheckedHelper(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwAsUncheckedHelper(Throwable throwable) throws T {
        // T is inferred as RuntimeException, so erasure makes this a plain throw of the original
        // object.
        throw(T) throwable;
    }
}
