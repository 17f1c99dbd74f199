/*
 * Returns AudioRelayImpl itself instead of constructing a new relay ability on each call.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_ability.AudioRelayImpl
import com.drariro.relay.relay_ability.RelayAbility

class DefaultRelayAbilityFactory : RelayAbilityFactory {
    override fun create(): RelayAbility {
        return AudioRelayImpl
    }
}
