package com.drariro.tvremote.service;

public final class R {

    private R() {
    }

    /**
     * Integer ids for the colors of the verification board, count-down text and code input border.
     */
    public static final class color {
        public static int controller_auth_board_verify_code_color = 2131099849;
        public static int controller_auth_board_verify_code_color_retry = 2131099850;
        public static int controller_auth_count_down_text_color = 2131099851;
        public static int controller_auth_verify_code_color = 2131099852;
        public static int verify_code_edit_text_border_color_light = 2131102263;

        private color() {
        }
    }

    /**
     * Integer ids for the verification board backgrounds, in normal, retry and static variants.
     */
    public static final class drawable {
        public static int verifycode_board = 2131233403;
        public static int verifycode_board_retry = 2131233404;
        public static int verifycode_board_static = 2131233405;
        public static int verifycode_board_static_retry = 2131233406;

        private drawable() {
        }
    }

    /**
     * Integer ids for views in the verification dialog: the count-down title and code line.
     */
    public static final class id {
        public static int count_down_title = 2131362214;
        public static int verify_code_line = 2131363392;

        private id() {
        }
    }

    /**
     * Integer id for the layout of the four-character verification code input dialog.
     */
    public static final class layout {
        public static int dialog_fourverifycode_input = 2131558571;

        private layout() {
        }
    }

    /**
     * Integer id for the plural count-down text, picked by the remaining count.
     */
    public static final class plurals {
        public static int tv_remote_auth_count_down = 2131820576;

        private plurals() {
        }
    }

    /**
     * Integer ids for the title and cancel texts of the remote authorization dialog.
     */
    public static final class string {
        public static int tv_remote_auth_cancel = 2131953886;
        public static int tv_remote_auth_title = 2131953887;

        private string() {
        }
    }
}
