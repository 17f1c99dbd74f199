package com.evlerio.quasanix.rc_sdk;

public final class R {

    private R() {
    }

    /**
     * Android resource ids for verify-code board colors. Each value must match the compiled resource
     * table.
     */
    public static final class color {
        private color() {}

        public static int controller_auth_board_verify_code_color = 2131099849;

        public static int controller_auth_board_verify_code_color_retry = 2131099850;

        public static int controller_auth_count_down_text_color = 2131099851;

        public static int controller_auth_verify_code_color = 2131099852;

        public static int verify_code_edit_text_border_color_light = 2131102263;
    }

    /**
     * Android resource ids for verify-code board backgrounds. They must match the compiled table.
     */
    public static final class drawable {
        private drawable() {}

        public static int verifycode_board = 2131233403;

        public static int verifycode_board_retry = 2131233404;

        public static int verifycode_board_static = 2131233405;

        public static int verifycode_board_static_retry = 2131233406;
    }

    /**
     * Android view ids for the count-down title and verify-code line.
     */
    public static final class id {
        private id() {}

        public static int count_down_title = 2131362214;

        public static int verify_code_line = 2131363392;
    }

    /**
     * Android layout id for the six-digit verify-code input dialog.
     */
    public static final class layout {
        private layout() {}

        public static int dialog_sixverifycode_input = 2131558573;
    }

    /**
     * Android plurals id for the auth count-down text; quantity selects the form.
     */
    public static final class plurals {
        private plurals() {}

        public static int controller_auth_count_down = 2131820560;
    }

    /**
     * Android string ids for the auth dialog title and cancel.
     */
    public static final class string {
        private string() {}

        public static int controller_auth_cancel = 2131952414;

        public static int controller_auth_title = 2131952415;
    }
}
