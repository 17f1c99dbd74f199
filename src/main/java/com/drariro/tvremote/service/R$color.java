package com.drariro.tvremote.service;

/**
 * Integer ids for the colors of the verification board, count-down text and code input border.
 */
public final class R$color {
    public static int controller_auth_board_verify_code_color = 2131099849;
    public static int controller_auth_board_verify_code_color_retry = 2131099850;
    public static int controller_auth_count_down_text_color = 2131099851;
    public static int controller_auth_verify_code_color = 2131099852;
    public static int verify_code_edit_text_border_color_light = 2131102263;

    private R$color() {
    }
}
