/*
 * Starts or stops the server scans that match a protocol value: a mirror scan, a content scan for
 * media, and a data scan. One protocol can match several categories, and each match starts or
 * stops its own scan. retryScan stops everything for the protocol before starting it again.
 */
package com.drariro.util;

import com.drariro.server.DrariRoServerService;

public class ProtocolScan {
  public static void startScan(DrariRoServerService server, String mediaPackage, int protocol) {
    if (ProtocolUtil.isMirror(protocol)) {
      // The mirror flag is 13 when the protocol is also data and 15 otherwise, and a MelmeZa
      // mirror replaces it with 2. For example, a MelmeZa mirror that is also data still gets 2.
      int flag = ProtocolUtil.isData(protocol) ? 13 : 15;
      // MelmeZa mirror uses its own discovery flag
      if (ProtocolUtil.isMelmeZaMirror(protocol)) {
        flag = 2;
      }
      server.startMirrorScan(protocol, mediaPackage, flag);
    }
    if (ProtocolUtil.isMedia(protocol)) {
      server.startContentScan(mediaPackage, 16);
    }
    if (ProtocolUtil.isData(protocol)) {
      server.startDataScan(protocol, mediaPackage, 2);
    }
  }

  public static void stopScan(DrariRoServerService server, String mediaPackage, int protocol) {
    if (ProtocolUtil.isMirror(protocol)) {
      server.stopMirrorScan(mediaPackage);
    }
    if (ProtocolUtil.isMedia(protocol)) {
      server.stopContentScan(mediaPackage);
    }

    if (ProtocolUtil.isData(protocol)) {
      server.stopDataScan(mediaPackage);
    }
  }

  public static void retryScan(DrariRoServerService server, String mediaPackage, int protocol) {
    stopScan(server, mediaPackage, protocol);
    startScan(server, mediaPackage, protocol);
  }
}
