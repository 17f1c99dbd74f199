/*
 * Declares an empty abstract class with no constants or other members.
 */
package com.xiaomi.dist.pairservice.common;

public abstract class CommonConstants {
}
