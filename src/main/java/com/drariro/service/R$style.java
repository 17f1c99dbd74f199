package com.drariro.service;

/**
 * Resource IDs for styles and themes, used wherever the platform takes a style resource. The
 * fields are not final, so they are not compile-time constants and cannot be used as switch case
 * labels.
 */
public final class R$style {
    public static int ActionSheetDialogAnimation = 2132017155;
    public static int AppBaseTheme = 2132017194;
    public static int AppTheme = 2132017195;
    public static int BaseDialogTheme = 2132017480;
    public static int BaseTheme = 2132017483;
    public static int BaseTheme_Preference = 2132017484;
    public static int ButtonStyleTitle = 2132017485;
    public static int ConsoleDialogInSituAnimation = 2132017497;
    public static int ConsoleToastAnimation = 2132017498;
    public static int DialogActivityAnimation = 2132017499;
    public static int FloatingWindow = 2132017513;
    public static int ImageViewStyleScanLoading = 2132017527;
    public static int DrariRo_Help = 2132017551;
    public static int DrariRo_Help_Floating = 2132017552;
    public static int DrariRo_Settings = 2132017553;
    public static int DrariRo_Settings_Overlay = 2132017554;
    public static int MiuixDialog = 2132017666;
    public static int NoAnimationTheme = 2132017667;
    public static int ScanningDialogTextViewStyleSummary = 2132017780;
    public static int ScanningDialogTextViewStyleTitle = 2132017781;
    public static int TextViewStyleSummary = 2132017987;
    public static int TextViewStyleTitle = 2132017988;
    public static int Theme_Transparent = 2132018170;
    public static int ToastDialogStyle = 2132018287;
    public static int ctaStyle = 2132018966;
    public static int help_hint = 2132018969;
    public static int help_little_title = 2132018970;
    public static int text_style = 2132018977;
    public static int u = 2132018979;

    /**
     * Private so this holder is never instantiated; only the static fields are used.
     */
    private R$style() {
    }
}
