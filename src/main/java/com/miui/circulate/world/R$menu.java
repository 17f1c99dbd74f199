package com.miui.circulate.world;

/**
 * Menu resource IDs for MenuInflater.inflate; the values must match the packaged resources.
 */
public final class R$menu {
   public static int circulate_more_menu = 2131689472;
   public static int upgrade_menu = 2131689473;

   private R$menu() {
   }
}
