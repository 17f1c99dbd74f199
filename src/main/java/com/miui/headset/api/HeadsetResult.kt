/*
 * Names the integer result and event codes used by the headset API. The annotation has SOURCE
 * retention, so it is gone after compilation, and callers work with the plain Int constants in its
 * companion.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class HeadsetResult {
    companion object {
        /**
         * The negative codes sit apart from Success (100) and the positive ranges. Every value in
         * this companion is distinct, so an Int maps back to at most one name.
         */
        const val Default = -1
        const val Cancel = -3
        const val Break = -4
        const val Blocking = -2
        const val Success = 100
        const val Failed = 201
        const val Timeout = 202
        const val BluetoothUnEnable = 203
        const val NeedUpgrade = 204
        const val OpNotSupport = 205
        const val TargetNotMatch = 206
        const val HeadsetNotSupportAncMode = 207
        const val ValidAncMode = 208
        const val HeadsetNotWorn = 209
        const val HeadsetLeftWorn = 210
        const val HeadsetRightWorn = 211
        const val HeadsetWornError = 212
        const val IpcRemoteException = 213
        const val RpcRemoteException = 214
        const val HostNotBound = 215
        const val AcquiredByOtherHost = 216
        const val RemoteHostBluetoothUnEnable = 217
        const val LocalXiaomiAccountBlank = 218
        const val RemoteXiaomiAccountBlank = 219
        const val XiaomiAccountNotMatch = 220
        const val RemoteNeedUpgrade = 221
        const val DgNotSupport = 222

        const val HeadsetNotSingleWorn = 230
        const val HeadsetBothWorn = 231
        const val HeadsetBothInBox = 232

        /**
         * These four-digit codes start with the digits of Failed (201); for example,
         * SetActiveFailed is 2010.
         */
        const val SetActiveFailed = 2010
        const val ActiveChangedFailed = 2011
        const val UnInitFailed = 2012
        const val ConnectFailed = 2013
        const val DisconnectFailed = 2014

        /**
         * The five-digit timeout codes all begin with the digits of Timeout (202). The next digit
         * is 0 for connect, 1 for disconnect and 2 for circulate start, and the last digit is 1
         * for profile, 2 for remote and 3 for request, so 20213 is RequestDisconnectTimeout.
         */
        const val RequestConnectTimeout = 20203
        const val RequestDisconnectTimeout = 20213
        const val ProfileConnectTimeout = 20201
        const val ProfileDisconnectTimeout = 20211
        const val RemoteConnectTimeout = 20202
        const val RemoteDisconnectTimeout = 20212
        const val RequestCirculateStartTimeout = 20223
        const val RemoteCirculateStartTimeout = 20222

        const val TargetHeadsetNotBonded = 302
        const val TargetHostIsActiveBySameAddress = 301
        const val TargetHeadsetManualBond = 308
        const val TargetHostNotActive = 303
        const val BondFailed = 305
        const val BondBonded = 306
        const val BondNone = 307
        const val RomNeedUpgrade = 304
        const val TvSoundBoxStyleOn = 310


        /**
         * Several of these share names with HeadsetUpdateType constants but not their values; for
         * example, ActiveHeadsetChange is 401 here and 2 there, so the two sets must not be mixed.
         */
        const val ActiveHeadsetChange = 401
        const val ActiveHeadsetLost = 402
        const val HeadsetPropertyUpdate = 403
        const val HeadsetNameChanged = 404
        const val HeadsetVolumeChanged = 405
        const val HeadsetBatteryChanged = 406
        const val HeadsetModeChanged = 407

        const val HeadsetBondStateChange = 501
    }
}
