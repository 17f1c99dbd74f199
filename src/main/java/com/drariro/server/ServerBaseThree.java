/*
 * Declares an abstract class with no fields or methods of its own.
 */
package com.drariro.server;

public abstract class ServerBaseThree {
}
