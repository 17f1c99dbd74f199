package com.miui.circulate.world;

/**
 * IDs of compiled XML resources, read via Resources.getXml or handed to APIs that parse them; the
 * values must match the packaged resources.
 */
public final class R$xml {
   public static int accessibility_service_config = 2132213761;
   public static int cta_icon_paths = 2132213772;
   public static int setting_connectivity = 2132213811;
   public static int setting_device = 2132213812;
   public static int setting_general = 2132213813;
   public static int setting_notification_iphone = 2132213814;
   public static int setting_notification_receive = 2132213815;
   public static int setting_notification_send = 2132213816;
   public static int setting_privacy = 2132213817;
   public static int setting_share_notification_more = 2132213818;

   private R$xml() {
   }
}
