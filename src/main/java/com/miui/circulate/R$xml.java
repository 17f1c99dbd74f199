package com.miui.circulate;

/**
 * Holds the resource id of the car_icon_paths XML; the private constructor blocks instances.
 */
public final class R$xml {
   public static int car_icon_paths = 2132213767;

   private R$xml() {
   }
}
