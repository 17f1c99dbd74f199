/*
 * Declares an empty abstract class that holds no fields or methods.
 */
package com.drariro.util;

public abstract class ProfileApi {}
