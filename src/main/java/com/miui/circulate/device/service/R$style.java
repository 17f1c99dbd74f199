package com.miui.circulate.device.service;

/**
 * Same value as FullTransparent in com.miui.circulate.device.api.R$style. Editing either one alone
 * splits the two names apart.
 */
public final class R$style {
    public static int FullTransparent = 2132017514;

    private R$style() {
    }
}
