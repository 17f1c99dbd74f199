/*
 * Abstract class that extends AbstractLazy and adds no members of its own.
 */
package app.common.result;

public abstract class AbstractLazyHolder extends AbstractLazy {
}
