/*
 * Hilt entry point into the service component. Because remoteSession is an unscoped binding, each
 * read builds a new session.
 */
package com.miui.headset.runtime

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent

@EntryPoint
@InstallIn(ServiceComponent::class)
internal interface ServiceEntryPoint {
    val cachedBluetoothDeviceStatistics: CachedBluetoothDeviceStatistics

    val circulateRecordDaoProxy: CirculateRecordDaoProxy

    val discoveryImpl: DiscoveryImpl

    val profileTracker: ProfileTracker

    val remoteSession: HeadsetCirculateSession
}
