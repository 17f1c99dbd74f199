package com.miui.circulate.device.api;

/**
 * Not final, so the value cannot be a compile-time constant or case label.
 */
public final class R$style {
    /**
     * Same value as FullTransparent in com.miui.circulate.device.service.R$style, so both names
     * refer to one resource.
     */
    public static int FullTransparent = 2132017514;

    private R$style() {
    }
}
