package com.miui.bugreport.logprovider;

/**
 * Holds the resource id of the default_log_paths XML; the private constructor blocks instances.
 */
public final class R$xml {
   public static int default_log_paths = 2132213775;

   private R$xml() {
   }
}
