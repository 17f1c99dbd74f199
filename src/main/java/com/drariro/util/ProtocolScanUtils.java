/*
 * Starts and stops device scans on DrariRoServerService according to the bits of a cast-type flag;
 * each set bit maps to its own scan kind, so one flag may start several scans. scanProtocols first
 * cancels the scans for the same flag, so calling it again restarts them rather than adding to
 * them.
 */
package com.drariro.util;

import com.drariro.server.DrariRoServerService;

/**
 * 协议扫描工具类
 */
public abstract class ProtocolScanUtils {

    public static void scanProtocols(DrariRoServerService serverService, String packageName, int castTypeFlag) {
        // cancelScan logs and returns on a null service itself, so the check below only guards
        // dispatch.
        cancelScan(serverService, packageName, castTypeFlag);
        if (serverService == null) {
            return;
        }
        dispatchScanResults(serverService, packageName, castTypeFlag);
    }

    public static void dispatchScanResults(DrariRoServerService serverService, String packageName, int castTypeFlag) {
        if (CastTypeUtils.isMirrorOrDataFlag(castTypeFlag)) {
            // Mirror with data gives 13, mirror alone 15, and the MelmeZa bit overrides both with
            // 2; e.g. flag 5 starts a mirror scan with 13 plus a data scan with 2.
            int protocolCode = CastTypeUtils.isDataFlag(castTypeFlag) ? 13 : 15;
            if (CastTypeUtils.isMirrorMelmeZaFlag(castTypeFlag)) {
                protocolCode = 2;
            }
            serverService.startMirrorScan(castTypeFlag, packageName, protocolCode);
        }
        if (CastTypeUtils.isMediaFlag(castTypeFlag)) {
            serverService.startContentScan(packageName, 16);
        }
        if (CastTypeUtils.isDataFlag(castTypeFlag)) {
            serverService.startDataScan(castTypeFlag, packageName, 2);
        }
    }

    public static void cancelScan(DrariRoServerService serverService, String packageName, int castTypeFlag) {
        if (serverService == null) {
            DrariRoLog.logErrorWithTag("ML::ProtocolScan", "serviceImpl is null, skip");
            return;
        }
        if (CastTypeUtils.isMirrorOrDataFlag(castTypeFlag)) {
            serverService.stopMirrorScan(packageName);
        }
        if (CastTypeUtils.isMediaFlag(castTypeFlag)) {
            serverService.stopContentScan(packageName);
        }
        if (CastTypeUtils.isDataFlag(castTypeFlag)) {
            serverService.stopDataScan(packageName);
        }
    }
}
