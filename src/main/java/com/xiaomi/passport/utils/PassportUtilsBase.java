/*
 * Declares an empty abstract class with no members, usable only as a base type.
 */
package com.xiaomi.passport.utils;

public abstract class PassportUtilsBase {
}
