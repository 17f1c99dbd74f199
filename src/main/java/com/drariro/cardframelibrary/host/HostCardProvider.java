/*
 * Abstract class with no members, so it adds no state or behaviour.
 */
package com.drariro.cardframelibrary.host;

public abstract class HostCardProvider {
}
