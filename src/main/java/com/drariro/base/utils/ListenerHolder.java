/*
 * Namespace for Listener, an empty marker interface with no methods.
 */
package com.drariro.base.utils;

public abstract class ListenerHolder {

    public interface Listener {
    }
}
