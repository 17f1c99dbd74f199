/*
 * Empty abstract class with no members, so subclasses inherit nothing from it.
 */
package com.drariro.sdk.cast.v2;

public abstract class BaseCastClient {
}
