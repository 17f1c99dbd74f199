/*
 * Bit masks for the media a channel may use. The BT and remote masks each span two bits, one per
 * inner use-existing and create bit: BT is bits 4 and 3 (0x18), remote is bits 2 and 1 (0x6), and
 * WLAN is bit 0.
 */
package com.xiaomi.continuity.channel;

public class ChannelOptionalMediumTypes {
    // medium type
    public static final int ALLOW_BT = (1 << 4) | (1 << 3);
    public static final int ALLOW_WLAN = 1 << 0;
    public static final int ALLOW_REMOTE = (1 << 2) | (1 << 1);
    /**
     * 0x18 | 0x1 | 0xF00 gives 0xF19; the remote bits 0x6 are not part of it.
     */
    public static final int ALLOW_ALL = ALLOW_BT | ALLOW_WLAN | 0xF00;
    /**
     * The forbidden masks have the same values as the allow masks.
     */
    public static final int FORBIDDEN_BT = ALLOW_BT;
    public static final int FORBIDDEN_WLAN = ALLOW_WLAN;
    public static final int FORBIDDEN_REMOTE = ALLOW_REMOTE;
    // inner medium type
    private static final int INNER_USE_EXIST_BT = 1 << 4;
    private static final int INNER_USE_EXIST_REMOTE = 1 << 2;
    private static final int INNER_CREATE_BT = 1 << 3;
    private static final int INNER_CREATE_REMOTE = 1 << 1;
    private static final int INNER_WLAN = ALLOW_WLAN;
    private static final int INNER_COMPATIBLE = 0xF00;
}
