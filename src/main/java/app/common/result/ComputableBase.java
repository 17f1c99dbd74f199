/*
 * Abstract base that inherits the static wrap factory from ValueHolders and adds nothing.
 */
package app.common.result;

public abstract class ComputableBase extends ValueHolders {
}
