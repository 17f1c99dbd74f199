package com.miui.circulate.synergy;

public final class R {

    private R() {
    }

    /**
     * Resource IDs must match the packaged resource table. Because the fields are non-final, they are
     * read at run time rather than inlined.
     */
    public static final class string {
        public static int camera_new_title = 2131951776;
        public static int camera_title = 2131951784;
        public static int km_synergy_error = 2131952890;
        public static int km_synergy_error_china = 2131952891;

        private string() {
        }
    }
}
