/*
 * Singleton state action reporting a device update, carrying the updated UwbDeviceWrapper.
 */
package com.drariro.relay.state

import com.drariro.relay.datawrapper.UwbDeviceWrapper

internal object DeviceUpdate: StateAction<UwbDeviceWrapper>()
