/*
 * SMB port numbers: the default 445, and a PC port that SMB_PORT_MAP assigns to key 4.
 */
package com.xiaomi.dist.file.client.core;

import java.util.Map;

public interface InnerConstants {

    int SAMBA_DEFAULT_PORT = 445;
    int SAMBA_DEFAULT_PORT_PC = 55000;

    Map<Integer, Integer> SMB_PORT_MAP = Map.of(
            4, SAMBA_DEFAULT_PORT_PC);
}
