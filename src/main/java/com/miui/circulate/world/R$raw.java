package com.miui.circulate.world;

/**
 * IDs of raw files, opened unprocessed as streams through Resources.openRawResource.
 */
public final class R$raw {
   public static int failure = 2131886081;
   public static int network_scan_animation = 2131886085;
   public static int screen_shot_click = 2131886088;
   public static int success = 2131886089;
   public static int tv_card_screen_bg = 2131886090;
   public static int tv_gesture_ok_guide = 2131886091;
   public static int tv_gesture_slide_guide = 2131886092;

   private R$raw() {
   }
}
