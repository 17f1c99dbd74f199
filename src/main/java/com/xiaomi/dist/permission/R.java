package com.xiaomi.dist.permission;

public final class R {
    private R() {
    }

    public static final class style {
        public static int BaseDialogTheme = 2132017480;
        public static int DialogActivityAnimation = 2132017499;

        private style() {
        }

    }
}
