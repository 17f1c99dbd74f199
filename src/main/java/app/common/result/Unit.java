/*
 * Singleton with a private constructor; INSTANCE is its only object and prints as kotlin.Unit.
 */
package app.common.result;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    public String toString() {
        return "kotlin.Unit";
    }
}
