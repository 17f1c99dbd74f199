/*
 * Lists audio effect states, each carrying a fixed integer status code.
 */
package com.miui.headset.runtime

enum class AudioEffectStatus(val audioStatus: Int) {
    EFFECT_NONE(0),
    EFFECT_SPATIAL_AUDIO(1),
    EFFECT_MISOUND(2),
    EFFECT_SURROUND(3),
    EFFECT_DOLBY(4),
    /**
     * The only negative code; the other entries use zero through four.
     */
    EFFECT_SPATIAL_AUDIO_CLOSE(-101)
}
