/*
 * Singleton StateAction whose payload type is UwbDeviceWrapper; it holds no state itself.
 */
package com.drariro.relay.state

import com.drariro.relay.datawrapper.UwbDeviceWrapper

internal object DeviceFound : StateAction<UwbDeviceWrapper>()
