/*
 * Holds one drawable resource id, assigned when the class loads.
 */
package androidx.appcompat.resources;

public final class R$drawable {
    public static int abc_vector_test;

    /**
     * Private constructor prevents instances; only the static field is used.
     */
    private R$drawable() {
    }

    static {
        abc_vector_test = 2131231251;
    }
}
