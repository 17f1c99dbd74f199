/*
 * Exposes one top-level provider function per dependency, each returning a fresh instance of the
 * matching Default factory. Callers obtain factories here instead of naming implementations, so
 * replacing an implementation only means changing the function that returns it. None of the
 * Default factory classes holds fields, so repeated calls give interchangeable factories.
 */
package com.drariro.relay.inject

/**
 * Provide relay ability factory.
 */
fun provideRelayAbilityFactory(): RelayAbilityFactory {
    return DefaultRelayAbilityFactory()
}

/**
 * Provide activation factory.
 */
fun provideRelayActivationFactory(): RelayActivationFactory {
    return DefaultRelayActivationFactory()
}

/**
 * Provide state flow factory.
 */
fun provideRelayStateFlowFactory(): RelayStateFlowFactory {
    return DefaultRelayStateFlowFactory()
}

/**
 * The factory object is new on each call, yet the data source it yields is RangeDataSourceRepo
 * itself.
 */
fun provideRangeDataSourceFactory(): RangeDataSourceFactory {
    return DefaultRangeDataSourceFactory()
}

/**
 * Provide connectivity monitor factory.
 */
fun provideConnectivityMonitorFactory(): ConnectivityMonitorFactory {
    return DefaultConnectivityMonitorFactory()
}

/**
 * Provide interactive monitor factory.
 */
fun provideInteractiveMonitorFactory(): InteractiveMonitorFactory {
    return DefaultInteractiveMonitorFactory()
}

fun provideMovementMonitorFactory(): MovementMonitorFactory {
    return DefaultMovementMonitorFactory()
}

fun provideBluetoothMonitorFactory(): BluetoothMonitorFactory {
    return DefaultBluetoothMonitorFactory()
}

fun provideLocationMonitorFactory(): LocationMonitorFactory {
    return DefaultLocationMonitorFactory()
}

fun provideSessionStateMonitorFactory(): SessionStateMonitorFactory {
    return DefaultSessionStateMonitorFactory()
}

fun provideIncognitoMonitorFactory(): IncognitoMonitorFactory {
    return DefaultIncognitoMonitorFactory()
}
