/*
 * Package-private base whose static wrap puts any value, null included, into a new
 * InitializedValue.
 */
package app.common.result;

abstract class ValueHolders extends AbstractValue {
    public static Lazy wrap(Object value) {
        return new InitializedValue(value);
    }
}
