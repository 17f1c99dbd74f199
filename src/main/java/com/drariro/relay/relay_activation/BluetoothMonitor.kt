package com.drariro.relay.relay_activation

/**
 * A monitor to check if bluetooth is available
 *
 */
interface BluetoothMonitor : IBluetooth, IMonitor
