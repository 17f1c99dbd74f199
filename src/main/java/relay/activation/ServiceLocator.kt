package relay.activation

import app.ranging.RangeManager
import app.ranging.RangeSource
import com.drariro.relay.relay_ability.AudioRelayImpl
import com.drariro.relay.relay_ability.RelayAbilityController
import com.drariro.relay.relay_activation.ActivationManager
import com.drariro.relay.relay_activation.IncognitoAlertController
import com.drariro.relay.relay_activation.RangingStateful
import com.drariro.relay.relay_activation.RelayActivation
import com.drariro.relay.state.RelayStateMachine

/**
 * Hands out the relay's factories. Ability, activation, ranging and the state machine are single
 * objects, so their factories return the same instance; each monitor factory builds a new monitor.
 * The provider and getter names are second names for the same factories.
 */
object ServiceLocator {

    fun interface Factory<T> {
        fun create(): T
    }

    fun relayAbilityFactory() = Factory<RelayAbilityController> { AudioRelayImpl }

    fun relayAbilityProvider() = relayAbilityFactory()

    fun getRelayAbilityFactory() = relayAbilityFactory()

    fun relayActivationFactory() = Factory<RelayActivation> { ActivationManager }

    fun relayActivationProvider() = relayActivationFactory()

    fun rangeSourceFactory() = Factory<RangeSource> { RangeManager }

    fun rangeSourceProvider() = rangeSourceFactory()

    fun discoveryFactory() = Factory { RelayStateMachine }

    fun interactiveMonitorFactory(): InteractiveMonitorProvider = InteractiveMonitorFactory()

    fun movementMonitorFactory(): MovementMonitorProvider = MovementMonitorFactory()

    fun sessionStateMonitorFactory(): SessionMonitorProvider = SessionMonitorFactory()

    fun bluetoothMonitorFactory(): BluetoothMonitorProvider = BluetoothMonitorFactory()

    fun locationMonitorFactory(): LocationMonitorProvider = LocationMonitorFactory()

    fun connectivityMonitorFactory(): ConnectivityMonitorProvider = ConnectivityMonitorFactory()

    fun incognitoMonitorFactory() = Factory<RangingStateful> { IncognitoAlertController() }
}
