/*
 * Marker class whose annotation sets the component manager domain to drariro.runtime.
 */
package com.drariro.runtime;

import miuix.arch.component.AppComponentManagerConfig;

@AppComponentManagerConfig(domain = "drariro.runtime")
class DrariRoRuntimeComponentConfig {
}
