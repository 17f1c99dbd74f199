/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.drariro.tvremote.api;

public abstract class TvRemoteBase {
}
