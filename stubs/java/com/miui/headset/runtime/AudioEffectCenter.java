// Stand-in for the vendor OS audio effect center (not served): a process-wide singleton that
// switches named audio effects. It keeps the switches in memory and reports no effect as supported.
package com.miui.headset.runtime;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class AudioEffectCenter {
    private static final String EFFECT_SPATIAL_AUDIO = "spatial_audio";
    private static AudioEffectCenter instance;

    private final Set<String> activeEffects = new HashSet<>();

    private AudioEffectCenter() {
    }

    public static synchronized AudioEffectCenter getInstance() {
        if (instance == null) {
            instance = new AudioEffectCenter();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void release() {
        synchronized (activeEffects) {
            activeEffects.clear();
        }
    }

    public String getEFFECT_SPATIAL_AUDIO() {
        return EFFECT_SPATIAL_AUDIO;
    }

    public String getEffectSpatialAudio() {
        return EFFECT_SPATIAL_AUDIO;
    }

    public boolean isEffectSupported(String effect) {
        return false;
    }

    public void setEffectActive(String effect, boolean active) {
        synchronized (activeEffects) {
            if (active) {
                activeEffects.add(effect);
            } else {
                activeEffects.remove(effect);
            }
        }
    }

    public boolean getAudioSpatialEffectState() {
        synchronized (activeEffects) {
            return activeEffects.contains(EFFECT_SPATIAL_AUDIO);
        }
    }

    public boolean getAudioNoneEffectState() {
        synchronized (activeEffects) {
            return activeEffects.isEmpty();
        }
    }
}
