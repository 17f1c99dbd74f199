package audio.device;

import android.os.Bundle;

import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.miui.miplay.audio.IAudioDeviceController;
import com.miui.miplay.audio.googlecast.GoogleCastDeviceController;
import com.xiaomi.cast.api.DeviceInfo;
import com.xiaomi.cast.api.IMiCastSDK;
import com.xiaomi.cast.api.MediaMetaData;

import audio.headset.HeadsetClientApi;

public abstract class DeviceConverter {
    /**
     * Builds the V2 token, then pairs it with the same source DeviceInfo so both forms travel
     * together.
     */
    public static AudioDeviceToken createAudioDevice(DeviceInfo deviceInfo, IMiCastSDK miCastSDK, HeadsetClientApi iSupportHeadsetApi) {
        return new AudioDeviceToken(createAudioTokenV2(deviceInfo, miCastSDK, iSupportHeadsetApi), deviceInfo);
    }

    public static IAudioDeviceController createCastController(DeviceInfo deviceInfo, IMiCastSDK miCastSDK, HeadsetClientApi headsetClientApi) {
        return new GoogleCastDeviceController(deviceInfo, miCastSDK, headsetClientApi);
    }

    /**
     * The second constructor argument is always null. The extra bundle must not be null, because
     * convertExtra reads from it directly.
     */
    public static com.miui.miplay.audio.data.DeviceInfo toMelmeZaDeviceInfo(DeviceInfo deviceInfo) {
        return new com.miui.miplay.audio.data.DeviceInfo(
                deviceInfo.getName(),
                null,
                toCastDeviceType(deviceInfo.getType()),
                convertExtra(deviceInfo.getExtra()));
    }

    public static AudioDeviceTokenV2 createAudioTokenV2(DeviceInfo deviceInfo, IMiCastSDK miCastSDK, HeadsetClientApi iSupportHeadsetApi) {
        // The trailing 0 is a fixed final argument; the id comes straight from the cast
        // DeviceInfo.
        return new AudioDeviceTokenV2(deviceInfo.getId(), DeviceConverter.toMelmeZaDeviceInfo(deviceInfo), DeviceConverter.createCastController(deviceInfo, miCastSDK, iSupportHeadsetApi), DeviceConverter.mapConnectState(deviceInfo.getConnectState()), 0);
    }

    /**
     * Collapses the cast state to two values: 1 or 3 gives 3, and anything else gives 0, so a
     * state of 2 maps to 0.
     */
    public static int mapConnectState(int state) {
        return state == 1 || state == 3 ? 3 : 0;
    }

    public static MediaMetaData toCastMetaData(com.miui.miplay.audio.data.MediaMetaData metaData) {
        // A null input still yields an empty MediaMetaData object, so callers never receive null.
        if (metaData == null) {
            return new MediaMetaData();
        }
        MediaMetaData ret = new MediaMetaData();
        ret.setAlbum(metaData.getAlbum());
        ret.setArtist(metaData.getArtist());
        // The source art value is stored as the cast bitmap.
        ret.setBitmap(metaData.getArt());
        ret.setDuration(metaData.getDuration());
        ret.setTitle(metaData.getTitle());
        return ret;
    }

    /**
     * Maps 1 to 1 and 3 to 3; every other value, for example 0 or 5, falls back to 2.
     */
    public static int toLocalDeviceType(int type) {
        int localType = 2;
        if(type != 1) {
            if(type != 3) {
                return localType;
            }

            localType = 3;
            return localType;
        }

        localType = 1;
        return localType;
    }

    /**
     * Maps -1 to 0 and 3 to 2; every other value, for example 1, stays at the default 3.
     */
    private static int toCastDeviceType(int type) {
        int castType = 3;
        if(type == -1) {
            castType = 0;
        }
        else {
            if(type != 3) {
                return castType;
            }

            castType = 2;
        }

        return castType;
    }


    private static Bundle convertExtra(Bundle extra) {
        boolean isGroup = false;
        int deviceType = extra.getInt("melmeZaDeviceType", 0);
        int deviceTypeCast = 4;
        // The result is written to a copy, so the caller's bundle keeps its original
        // melmeZaDeviceType.
        Bundle newBundle = new Bundle(extra);
        // A melmeZaDeviceType of 1 becomes 2, and 3 is kept. Any other value, including a missing
        // key read as 0, becomes 4, and 1000 also gets isGroupDevice set to true.
        if(deviceType != 1) {
            // type 3 is passed through unchanged
            if(deviceType == 3) {
                return newBundle;
            }
            if(deviceType == 1000) {
                isGroup = true;
            }
        }
        else {
            deviceTypeCast = 2;
        }

        // For example, an input of 1000 leaves here as 4 and also gains isGroupDevice=true.
        newBundle.putInt("melmeZaDeviceType", deviceTypeCast);
        if(isGroup) {
            newBundle.putBoolean("isGroupDevice", true);
        }

        return newBundle;
    }
}
