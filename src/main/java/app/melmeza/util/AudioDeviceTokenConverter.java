/*
 * Turns a raw list of version-2 device tokens into version-1 AudioDeviceToken objects and logs
 * each entry on the way. The output keeps the input's order and size. The video selection status
 * is logged but not carried over, since only id, info, binder and select status are passed to each
 * new token.
 */
package app.melmeza.util;

import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.AudioDeviceTokenV2;

import java.util.ArrayList;
import java.util.List;

public abstract class AudioDeviceTokenConverter {

    /**
     * The unchecked cast means every element must be an AudioDeviceTokenV2, or iteration throws
     * ClassCastException; a null list throws as well.
     */
    public static List convertDeviceTokens(List deviceTokens) {
        List list = new ArrayList();
        for (AudioDeviceTokenV2 token : ((List<AudioDeviceTokenV2>) deviceTokens)) {
            // The local speaker id is logged whole, while any other id is cut to its last five
            // characters, e.g. an id ending in 12345 is logged as 12345.
            if (DeviceIdUtils.isLocalSpeaker(token.getDeviceId())) {
                Logger2.info("ExtendsUtils", "deviceId: " + token.getDeviceId()
                        + " ,deviceInfo: " + token.getDeviceInfo() + ", deviceBinder: " + token.getDeviceBinder()
                        + ", deviceSelectStatus: " + token.getDeviceSelectStatus()
                        + ", deviceVideoSelectStatus:" + token.getDeviceVideoSelectStatus());
            } else {
                Logger2.info("ExtendsUtils", "deviceId: " + DeviceIdUtils.getLastFiveChars(token.getDeviceId())
                        + " ,deviceInfo: " + token.getDeviceInfo() + ", deviceBinder: " + token.getDeviceBinder()
                        + ", deviceSelectStatus: " + token.getDeviceSelectStatus()
                        + ", deviceVideoSelectStatus:" + token.getDeviceVideoSelectStatus());
            }
            list.add(new AudioDeviceToken(
                    token.getDeviceId(),
                    token.getDeviceInfo(),
                    token.getDeviceBinder(),
                    token.getDeviceSelectStatus()));
        }
        return list;
    }

}
