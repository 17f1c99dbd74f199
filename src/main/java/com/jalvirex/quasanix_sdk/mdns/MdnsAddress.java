/*
 * Abstract type with no members, taken by MdnsHandlerThread's constructor.
 */
package com.jalvirex.quasanix_sdk.mdns;

public abstract class MdnsAddress {

}
