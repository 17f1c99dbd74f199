package app.common.result;

/**
 * Base of the value holders.
 */
abstract class AbstractValue {
}
