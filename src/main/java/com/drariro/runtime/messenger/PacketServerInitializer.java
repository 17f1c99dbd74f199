/*
 * Loads the native library once when the class is first used and exposes three native entry points
 * keyed by client key. @Keep keeps the class and its names intact for JNI binding.
 */
package com.drariro.runtime.messenger;

import androidx.annotation.Keep;

import com.drariro.base.itf.messenger.DataSender;
import com.drariro.base.utils.NativeLoader;

@Keep
class PacketServerInitializer {

    static {
        NativeLoader.loadLibraryOnce("milinkrt");
    }

    static native int register(String clientKey, DataSender dataSender);

    static native int unregister(String clientKey);

    static native int onReceiveData(String clientKey, byte[] data);

}
