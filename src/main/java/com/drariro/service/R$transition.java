package com.drariro.service;

/**
 * Transition resource IDs. Like the other holders, the fields are non-final and the class is never
 * instantiated.
 */
public final class R$transition {
    public static int activity_expode = 2132148224;
    public static int status_bar_toast_in = 2132148225;

    private R$transition() {
    }
}
