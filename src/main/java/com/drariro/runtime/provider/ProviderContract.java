/*
 * Declares an empty interface with no members of its own.
 */
package com.drariro.runtime.provider;

public interface ProviderContract {
}
