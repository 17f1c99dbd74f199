package com.miui.bugreport.logprovider;

/**
 * Holds the resource id of the app_name string; the private constructor blocks instances.
 */
public final class R$string {
   public static int app_name = 2131951666;

   private R$string() {
   }
}
