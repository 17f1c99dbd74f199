package com.xiaomi.vtcamera;

/**
 * XML resource IDs. Open them through Resources.getXml.
 */
public final class R$xml {
  public static int backup_rules=0x7f170004;
  
  public static int camera_static_networking_service_filters=0x7f170005;
  
  public static int camera_static_networking_service_list=0x7f170006;
  
  public static int data_extraction_rules=0x7f17000d;
  
  public static int usb_device_filter=0x7f170047;
  
  private R$xml() {}
}
