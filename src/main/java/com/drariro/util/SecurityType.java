/*
 * Four plain constants naming a security kind, with no fields or behaviour.
 */
package com.drariro.util;

public enum SecurityType {
    ESS,
    PSK,
    EAP,
    NONE
}
