/*
 * Empty marker interface with no methods, usable only as a type.
 */
package com.drariro.api.v1;

public interface DrariroMarker {
}
