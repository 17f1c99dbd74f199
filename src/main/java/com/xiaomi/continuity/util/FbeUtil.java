/*
 * Answers file-based encryption questions for the current user and opens device-protected storage.
 * isLockedUnderFBE is true only when isFileEncrypted reports encryption, the keyguard is secure
 * and the user is still locked. getSharedPreferences always reads from device-protected storage,
 * so its files are available before the user unlocks.
 */
package com.xiaomi.continuity.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FbeUtil {
   private static final String TAG = "FbeUtil";

   private FbeUtil() {
   }

   public static Context createDeviceProtectedStorageContext(@NonNull Context context) {
      return context.createDeviceProtectedStorageContext();
   }

   public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
      Context context1 = createDeviceProtectedStorageContext(context);
      return context1.getSharedPreferences(name, mode);
   }

   public static boolean isFBEDeviceAndSetedUpScreenLock(Context context) {
      KeyguardManager km = (KeyguardManager)context.getSystemService("keyguard");
      return isFileEncrypted() && km.isKeyguardSecure();
   }

   public static boolean isFileEncrypted() {
      boolean isFileEncrypted;
      try {
         // StorageManager.isFileEncrypted is found by reflection and invoked as a static method
         // with a null receiver. Any reflection failure or non-Boolean result yields false, so an
         // unknown state is treated as not encrypted.
         Method method = StorageManager.class.getDeclaredMethod("isFileEncrypted");
         Object result = method.invoke(null);
         if (!(result instanceof Boolean)) {
            Log.e("FbeUtil", "isFileEncrypted error");
            return false;
         }

         isFileEncrypted = (Boolean)result;
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
         Log.e("FbeUtil", "getPackageInfoAsUser error", e);
         return false;
      }

      return isFileEncrypted;
   }

   public static boolean isLockedUnderFBE(Context context) {
      // Because && short-circuits, the user lock state is queried only after the encryption and
      // keyguard checks both pass.
      return isFBEDeviceAndSetedUpScreenLock(context) && isUserLocked(context);
   }

   public static boolean isUserLocked(Context context) {
      UserManager um = (UserManager)context.getSystemService("user");
      return !um.isUserUnlocked();
   }

   public static boolean isUserUnlocked(Context context) {
      UserManager um = (UserManager)context.getSystemService("user");
      return um.isUserUnlocked();
   }
}
