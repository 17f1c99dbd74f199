/*
 * Masks privacy-sensitive values (MAC and IP addresses, passwords or SSIDs, byte payloads and
 * Wi-Fi Aware tokens) into strings suitable for logs. When the shared static DEBUG flag is set,
 * string inputs come back unchanged and byte arrays are printed in full. setDebug sets the flag
 * when asked to, or when the system setting lyra.allow.privacy.data.print equals 1. The string
 * maskers also return null or empty input as it is.
 */
package com.xiaomi.continuity.util;

import android.content.Context;
import android.net.MacAddress;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class PrivacyUtils {
   private static final String SETTINGS_KEY_PRIVACY_DATA_PRINT = "lyra.allow.privacy.data.print";
   private static final int ALLOW = 1;
   private static final int NOT_ALLOW = 0;
   private static boolean DEBUG = false;

   public static String encryptMacAddr(MacAddress mac) {
       String address = "";
       if(null != mac) {
           address = mac.toString();
       }
       return encryptMacAddr(address);
   }

   public static String encryptMacAddr(String macAddr) {
      if (!DEBUG && macAddr != null && !macAddr.isEmpty()) {
         String[] result = macAddr.split(":");

         // Only six colon-separated groups are masked, keeping the first and the last; for
         // example, aa:bb:cc:dd:ee:ff becomes aa:**:**:**:**:ff. Any other shape is returned
         // unchanged.
         if (result.length != 6) {
            return macAddr;
         }

         StringBuilder sb = new StringBuilder();

         for(int i = 0; i < result.length; ++i) {
            if (i == 0) {
               sb.append(result[i]);
            } else if (i == result.length - 1) {
               sb.append(":");
               sb.append(result[i]);
            } else {
               sb.append(":**");
            }
         }

         macAddr = sb.toString();
      }

      return macAddr;
   }

   private PrivacyUtils() {
   }

   private static long bkdrHash(byte[] data) {
      long seed = 131L;
      long hash = 0L;
      if (data != null && data.length != 0) {
         byte[] bytes = data;
         int length = data.length;

         for(int index = 0; index < length; ++index) {
            byte d = bytes[index];
            // BKDR hash with seed 131 over unsigned byte values, wrapping on long overflow and
            // then cut to the low 31 bits so it is never negative. For example, {1, 2} gives 1 and
            // then 1*131+2 = 133. Null or empty input gives 0.
            hash = hash * seed + (long)(d & 255);
         }

         hash &= 2147483647L;
         return hash;
      } else {
         return hash;
      }
   }

   private static String convertStringToHex(String str) {
      if (str == null) {
         return null;
      } else {
         StringBuilder hex = new StringBuilder();
         char[] chars = str.toCharArray();
         int length = chars.length;

         for(int index = 0; index < length; ++index) {
            char cha = chars[index];
            // Each char becomes at least two lowercase hex digits; for example, 'A' gives 41.
            // Chars above 0xff give more digits.
            String hexCode = String.format("%02x", (int)cha);
            hex.append(hexCode);
         }

         return hex.toString();
      }
   }

   public static String encryptIpAddr(String data) {
      if (!DEBUG && data != null && !data.isEmpty()) {
         char separator;
         // A dot anywhere selects '.' as the separator, so both dotted IPv4 and IPv4-mapped IPv6
         // text use it; otherwise ':' is used.
         if (data.contains(".")) {
            separator = '.';
         } else {
            separator = ':';
         }

         int startIp = data.indexOf(separator);
         int endIp = data.lastIndexOf(separator);
         if (startIp != -1 && endIp != -1 && startIp != endIp) {
            StringBuilder result = new StringBuilder(data);

            for(int i = startIp + 1; i < endIp; ++i) {
               char dCh = result.charAt(i);
               if (dCh >= '0' && dCh <= '9') {
                  result.setCharAt(i, (char)(dCh - 13));
               }
            }

            return result.toString();
         } else {
            return data;
         }
      } else {
         return data;
      }
   }

   public static String encryptPwdOrSsid(String data) {
      if (!DEBUG && data != null && !data.isEmpty()) {
         if (data.length() >= 4) {
            // Keeps the first char and the last two, so password becomes p**rd. Shorter values
            // keep only the first char, so abc becomes a*.
            data = data.charAt(0) + "**" + data.substring(data.length() - 2);
         } else {
            data = data.charAt(0) + "*";
         }

         return data;
      } else {
         return data;
      }
   }

   public static String encryptUserData(byte[] data) {
      // The hash and length let equal payloads be matched in logs without printing them. For
      // example, {1, 2} gives {hash=133, len=2}, and null gives {hash=0, len=0}.
      return DEBUG ? Arrays.toString(data) : "{hash=" + bkdrHash(data) + ", len=" + (data == null ? 0 : data.length) + "}";
   }

   public static String encryptWifiAwareConnectToken(String data) {
      if (!DEBUG && data != null && !data.isEmpty() && data.length() >= 2) {
         String left = data.substring(0, 1);
         String right = data.substring(data.length() - 1);
         // Only the first and last chars survive, written as hex, so ab12 becomes 61**32. Tokens
         // shorter than two chars are returned unchanged.
         data = convertStringToHex(left) + "**" + convertStringToHex(right);
         return data;
      } else {
         return data;
      }
   }

   public static void setDebug(@NonNull Context context, boolean debug) {
      int printable = Settings.System.getInt(context.getContentResolver(), "lyra.allow.privacy.data.print", 0);
      // The setting is read with a default of 0, so when it is absent, printing stays off unless
      // debug is true.
      DEBUG = debug || printable == 1;
   }
}
