/*
 * Combines an array's element-wise hash with a class's hash as Arrays.hashCode(values) * 31 plus
 * the class hash.
 */
package app.base.util;

import java.util.Arrays;

public abstract class HashCodes {
    public static int combineHash(Class<?> cls, Object[] objArr) {
        return Arrays.hashCode(objArr) * 31 + cls.hashCode();
    }
}
