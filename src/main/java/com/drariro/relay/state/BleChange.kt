/*
 * Singleton StateAction whose payload type is BleDeviceWrapper; it holds no state.
 */
package com.drariro.relay.state

import com.drariro.relay.datawrapper.BleDeviceWrapper

internal object BleChange : StateAction<BleDeviceWrapper>()
