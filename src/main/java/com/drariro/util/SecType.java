/*
 * Four security type constants with no fields or behavior.
 */
package com.drariro.util;

public enum SecType {
    ESS,
    PSK,
    EAP,
    NONE
}
