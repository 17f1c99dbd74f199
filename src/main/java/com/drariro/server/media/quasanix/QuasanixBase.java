/*
 * Empty abstract base class that declares no members.
 */
package com.drariro.server.media.quasanix;

public abstract class QuasanixBase {
}
