/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.miui.circulate.api.protocol.synergy.cellular;

public abstract class CellularBase {
}
