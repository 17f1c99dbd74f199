/*
 * Declares listener interfaces for HDR and P3 start and stop events, plus integer codes naming HDR
 * colour transfer kinds, with no logic of its own.
 */
package com.xiaomi.melmeza.client.miracast.mirror;

public class VideoGamutMonitor {
    /**
     * Zero is the default code, and the other three codes are distinct consecutive integers.
     */
    public static final int HDR_COLOR_TRANSFER_DEFAULT = 0;
    public static final int HDR_COLOR_TRANSFER_SRGB = 1;
    public static final int HDR_COLOR_TRANSFER_ST2084 = 2;
    public static final int HDR_COLOR_TRANSFER_HLG = 3;

    public interface HdrListener {
        void onHdrStart(HdrTransferListener transferListener);

        void onHdrStop();
    }

    public interface HdrTransferListener {
        void onHdrInfoChanged(int colorTransfer);
    }

    public interface P3Listener {
        void onP3Start();

        void onP3Stop();
    }
}
