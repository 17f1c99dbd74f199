package com.drariro.tvremote.service;

/**
 * Integer id for the layout of the four-character verification code input dialog.
 */
public final class R$layout {
    public static int dialog_fourverifycode_input = 2131558571;

    private R$layout() {
    }
}
