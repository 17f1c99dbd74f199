package com.drariro.relay.relay_activation

/**
 * A monitor to check if the device is moving
 *
 */
interface MovementMonitor : IMovement, IMonitor
