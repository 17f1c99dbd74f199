/*
 * Declares a no-argument source for the RelayAbility implementation in use.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_ability.RelayAbility

interface RelayAbilityFactory {

    fun create(): RelayAbility

}
