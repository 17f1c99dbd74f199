package com.drariro.kit.messenger;

import androidx.annotation.Keep;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.NativeLoader;

/**
 * Client side of the packet channel in the kit core library; the runtime's counterpart is
 * PacketServerInitializer. Negative codes are failures.
 */
@Keep
public class PacketClientInitializer {

    static {
        NativeLoader.loadLibraryOnce("drariro");
    }

    public static native int init(DataSender dataSender);

    public static native int unInit();

    public static native int onReceiveData(byte[] data);

}
