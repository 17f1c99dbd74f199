/*
 * Joins the music-active query with the register and unregister monitor contract.
 */
package com.drariro.relay.relay_activation

interface SessionStateMonitor : ISessionState, IMonitor
