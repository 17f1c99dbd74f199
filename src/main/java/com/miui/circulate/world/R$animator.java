package com.miui.circulate.world;

/**
 * Animator resource ids, type byte 0x02. Load them through AnimatorInflater, not AnimationUtils.
 */
public final class R$animator {
    public static int anim_connecting = 0x7f020000;

    private R$animator() {
    }
}
