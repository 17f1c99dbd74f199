/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.evlerio.quasanix.authorization;

public abstract class AuthorizationHelper {
}
