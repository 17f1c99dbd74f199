package com.drariro.service;

public final class R$styleable {
    /**
     * These are indices into the matching array below, not resource IDs.
     */
    public static int HelpUnitPreference_help_image = 0;
    public static int HelpUnitPreference_help_order = 1;
    public static int HelpUnitPreference_multi = 2;
    public static int HelpUnitPreference_text1 = 3;
    public static int HelpUnitPreference_text2 = 4;
    public static int HelpUnitPreference_text3 = 5;
    public static int HelpUnitPreference_text4 = 6;
    public static int HelpUnitPreference_text5 = 7;
    public static int HelpUnitPreference_text6 = 8;
    public static int HelpUnitPreference_title = 9;
    public static int ImagePreference_hint = 0;
    public static int ImagePreference_image = 1;
    public static int ImagePreference_second_title = 2;

    /**
     * Attribute IDs in the order the HelpUnitPreference_* indices expect. For example,
     * HelpUnitPreference_title = 9 reads the tenth entry of a TypedArray obtained with this array.
     */
    public static int[] HelpUnitPreference = new int[]{2130969480, 2130969481, 2130969970, 2130970472, 2130970473, 2130970474, 2130970475, 2130970476, 2130970477, 2130970608};

    public static int[] ImagePreference = new int[]{2130969492, 2130969534, 2130970237};

    private R$styleable() {
    }
}
