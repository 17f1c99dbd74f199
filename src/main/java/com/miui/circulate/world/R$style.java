package com.miui.circulate.world;

/**
 * Style and theme IDs, which must match the packaged resources. A theme passed to setTheme only
 * reaches views inflated after that call, so it has to come before setContentView.
 */
public final class R$style {
   public static int AppTheme_Dialog_Miui = 2132017200;
   public static int BaseDialogTheme = 2132017480;
   public static int CIRTextAppearance = 2132017486;
   public static int CIRTextAppearance_Title = 2132017487;
   public static int DialogActivityAnimation = 2132017499;
   public static int FullTransparent = 2132017514;
   public static int DrariRo_Settings = 2132017553;
   public static int DrariRo_Settings_Overlay = 2132017554;
   public static int PageActivityStyle = 2132017674;
   public static int animationStyle = 2132018965;
   public static int ctaStyle = 2132018966;
   public static int policyContent_style = 2132018971;
   public static int policyLogoffWarningContent_style = 2132018972;
   public static int policy_content_title_style = 2132018973;
   public static int privacy_style = 2132018974;
   public static int remoteKeyboardPopupAnimation = 2132018975;
   public static int text_style_light = 2132018978;
   public static int warning_revoke_introduce_style = 2132018980;

   private R$style() {
   }
}
