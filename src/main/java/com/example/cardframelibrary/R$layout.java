package com.example.cardframelibrary;

/**
 * Layout resource ids, read at run time because the fields are not final.
 */
public final class R$layout {
    public static int window_card = 2131558947;
    public static int window_card_inline = 2131558948;
    public static int window_card_status_fl = 2131558949;

    private R$layout() {
    }
}
