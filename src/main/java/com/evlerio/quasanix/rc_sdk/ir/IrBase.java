/*
 * Empty abstract base class with no members or behaviour.
 */
package com.evlerio.quasanix.rc_sdk.ir;

public abstract class IrBase {
}
