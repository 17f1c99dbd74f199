/*
 * Empty class with no constants, fields or methods.
 */
package com.xiaomi.dist.hardware.kit;

public class Constants {
}
