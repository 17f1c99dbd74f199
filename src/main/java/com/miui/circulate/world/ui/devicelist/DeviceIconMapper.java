/*
 * Maps a device model code to its drawable resource, using a static table filled once when the
 * class loads. Several models share one drawable, for example L16A and L16B, L09A and L09B, or
 * X08C and X08E. The class is abstract and has only static members, so it is used without
 * instances.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.device.service.R;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DeviceIconMapper {
    /**
     * Keys are exact model codes, so lookups are case-sensitive and a differently cased model
     * finds nothing.
     */
    private static final Map<String, Integer> drawableByModel = new LinkedHashMap<>();

    static {
        drawableByModel.put("OH31P", R.drawable.circulate_device_sound_oh31p);
        drawableByModel.put("OH3S", R.drawable.circulate_device_sound_oh3s);
        drawableByModel.put("OH3R", R.drawable.circulate_device_sound_oh3r);
        drawableByModel.put("OH1M", R.drawable.circulate_device_sound_oh1m);
        drawableByModel.put("M11A", R.drawable.circulate_device_sound_m11a);
        drawableByModel.put("M03A", R.drawable.circulate_device_sound_move);
        drawableByModel.put("L16A", R.drawable.circulate_device_sound);
        drawableByModel.put("L16B", R.drawable.circulate_device_sound);
        drawableByModel.put("L17A", R.drawable.circulate_device_soundpro);
        drawableByModel.put("OH2", R.drawable.circulate_device_sound_pro_oh2);
        drawableByModel.put("OH2P", R.drawable.circulate_device_sound_pro_oh2p);
        drawableByModel.put("LX06", R.drawable.circulate_device_sound_xiaoaipro);
        drawableByModel.put("L06A", R.drawable.circulate_device_sound_xiaoaipro_l06a);
        drawableByModel.put("L15A", R.drawable.circulate_device_sound_xiaoaipro_l15a);
        drawableByModel.put("L09A", R.drawable.circulate_device_sound_xiaoaipro_art);
        drawableByModel.put("L09B", R.drawable.circulate_device_sound_xiaoaipro_art);
        drawableByModel.put("X08C", R.drawable.circulate_device_screen_sound_x08c);
        drawableByModel.put("X08E", R.drawable.circulate_device_screen_sound_x08c);
        drawableByModel.put("X08A", R.drawable.circulate_device_screen_sound_x08a);
        drawableByModel.put("X10A", R.drawable.circulate_device_screen_sound_x10a);
        drawableByModel.put("X06A", R.drawable.circulate_device_screen_sound_x06a);
        drawableByModel.put("X8F", R.drawable.circulate_device_screen_sound_x8f);
        drawableByModel.put("X4B", R.drawable.circulate_device_screen_sound_x4b);
        drawableByModel.put("OH27", R.drawable.circulate_device_screen_sound_oh27);
        drawableByModel.put("OH11", R.drawable.circulate_device_screen_sound_oh11);
    }

    public static int getDrawableRes(String model) {
        // Returns 0 for an unknown or null model, and callers can test for that because Android
        // resource ids are never 0. Checking containsKey first avoids unboxing a null Integer.
        return drawableByModel.containsKey(model) ? drawableByModel.get(model) : 0;
    }
}
