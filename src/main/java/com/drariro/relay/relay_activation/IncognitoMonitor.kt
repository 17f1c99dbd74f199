package com.drariro.relay.relay_activation

/**
 * A monitor to check if incognito mode is on
 *
 */
interface IncognitoMonitor : IIncognito, IMonitor
