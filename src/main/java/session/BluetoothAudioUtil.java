/*
 * Tells whether media playback is routed to a Bluetooth A2DP device: isBluetoothAudioConnected
 * builds music/media audio attributes, asks AudioManager which devices they route to, and compares
 * the first device's type with TYPE_BLUETOOTH_A2DP. On API 33 and later the public method is
 * called; on older releases a method is looked up by name through reflection. Any exception on
 * either path is logged and becomes false.
 */
package session;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import circulate.logutil.CirculateLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class BluetoothAudioUtil {
    public static boolean isBluetoothAudioConnected(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build();

        try {
            // TIRAMISU is API level 33, the level at which getAudioDevicesForAttributes can be
            // called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return checkDeviceTypeApi(audioManager, audioAttributes);
            } else {
                return checkDeviceTypeReflect(audioManager, audioAttributes);
            }
        } catch (Exception e) {
            // Catching Exception covers the reflective failures declared below, such as a missing
            // method or class, and runtime errors, so callers get false rather than an exception.
            CirculateLog.logWarning("BluetoothUtil", e.getMessage());
            return false;
        }
    }

    /**
     * 通过反射方式实现蓝牙耳机类型判断
     */
    private static boolean checkDeviceTypeReflect(
            AudioManager audioManager, AudioAttributes audioAttributes)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Method methodGetDevicesForAttributes =
                AudioManager.class.getMethod("getDevicesForAttributes", AudioAttributes.class);
        methodGetDevicesForAttributes.setAccessible(true); // 设置访问权限

        List<?> s = (List<?>) methodGetDevicesForAttributes.invoke(audioManager, audioAttributes);
        if (s == null || s.isEmpty()) {
            CirculateLog.logWarning("BluetoothUtil", "s is null or empty");
            return false;
        }
        // Only the first routed device counts, as in checkDeviceTypeApi.
        Object audioDeviceAttributes = s.get(0);
        Class<?> audioDeviceClazz = Class.forName("android.media.AudioDeviceAttributes");
        Method methodGetType = audioDeviceClazz.getMethod("getType");
        methodGetType.setAccessible(true);

        CirculateLog.logWarning(
                "BluetoothUtil", "type " + (Integer) methodGetType.invoke(audioDeviceAttributes));
        // getType is invoked a second time for the comparison; the returned Integer is unboxed, so
        // a null result would throw and end up as false in the caller.
        return (Integer) methodGetType.invoke(audioDeviceAttributes)
                == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
    }

    /** 直接调用 API 判断类型 */
    private static boolean checkDeviceTypeApi(
            AudioManager audioManager, AudioAttributes audioAttributes) {
        List<AudioDeviceInfo> s = audioManager.getAudioDevicesForAttributes(audioAttributes);
        if (s == null || s.isEmpty()) {
            return false;
        }
        AudioDeviceInfo audioDevice = s.get(0);
        return audioDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
    }
}
