/*
 * Sets up and holds the single process-wide circulate context that other code reaches through
 * getInstance(). install() first requires, unless debug, force-available or one of the listed
 * service processes applies, that the circulate provider grants the common permission. It then
 * builds a DefaultCirculateContext under a class lock, and the constructor here configures file
 * logging from the builder. installOrGet() returns an existing context or installs one, while
 * getInstance() throws until an install has succeeded.
 */
package com.miui.circulate.api;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.circulate.log.LogManager2;

import constants.Defaults;
import app.error.AppException;
import circulate.logutil.CirculateLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public abstract class CirculateContext {
   /**
    * volatile so that a context published inside the synchronized block in install() is seen by
    * threads that read it without the lock.
    */
   private static volatile CirculateContext instance;
   protected final String clientName;
   protected final Context context;
   private boolean debug;

   protected CirculateContext(CirculateContext.CirculateContextBuilder builder) {
      this.clientName = builder.name;
      this.context = builder.context;
      this.debug = builder.debug;
      LogManager2.Builder logBuilder = new LogManager2.Builder(builder.logTag, this.context);
      logBuilder.setEnableFileLog(true);
      boolean debugMode;
      // File logging runs in debug mode when either the builder asked for debug or the library
      // default flag is set, so only debug false with the flag false turns it off.
      if (!this.debug && !Defaults.DEFAULT_FLAG) {
         debugMode = false;
      } else {
         debugMode = true;
      }

      logBuilder.setDebugMode(debugMode);
      logBuilder.setFileName("");
      logBuilder.setLogDirName("/debug_log/");
      // Old log files are kept for 172800000 ms, which is 48 hours.
      logBuilder.setRetentionMillis(172800000L);
      CirculateLog.updateLogger(logBuilder);
      CirculateLog.logDebug("CirculateContext", "circulate-core lib version=5.0.0.3-SNAPSHOT");
   }

   /**
    * Before install this reports the library default flag, and afterwards only the builder's debug
    * value counts.
    */
   public static boolean isDebugEnabled() {
      boolean enabled;
      if (instance != null) {
         enabled = instance.debug;
      } else {
         enabled = Defaults.DEFAULT_FLAG;
      }

      return enabled;
   }

   /**
    * Throws NullPointerException rather than returning null, so callers fail at once when neither
    * install() nor installOrGet() has completed.
    */
   public static CirculateContext getInstance() {
      if (instance != null) {
         return instance;
      } else {
         throw new NullPointerException("please call Installer install first");
      }
   }

   // Asks the circulate service provider whether the given permission type is granted.
   private static boolean checkPermission(Context context, String type) {
      boolean defaultResult = false;

      boolean result;
      try {
         // Any failure, including a null reply Bundle from the provider, lands in the catch below
         // and counts as not granted.
         result = context.getContentResolver().call(Uri.parse("content://com.drariro.service.circulate"), "check_permission", type, null).getBoolean("result", false);
      } catch (Exception e) {
         CirculateLog.logDebug("CirculateContext", "check permission error:" + e);
         result = defaultResult;
      }

      CirculateLog.logDebug("CirculateContext", "check permission " + type + " by provider, ret:" + result);
      return result;
   }

   public static boolean checkCommonPermission(Context context) {
      return checkPermission(context, "common");
   }

   /**
    * The permission check runs before the repeat check, so a second install in a process without
    * permission reports unavailability rather than a repeat.
    */
   public static void install(CirculateContext.CirculateContextBuilder builder) throws AppException {
      boolean isServiceProcess;
      // Decided from Application.getProcessName(), so the same app can skip the check in one
      // process and face it in another.
      if (!TextUtils.equals(Application.getProcessName(), "com.drariro.service:ui") && !TextUtils.equals(Application.getProcessName(), "com.drariro.service:provider")) {
         isServiceProcess = false;
      } else {
         isServiceProcess = true;
      }

      boolean isHealthProcess;
      if (TextUtils.equals(Application.getProcessName(), "com.mi.health:device")) {
         isHealthProcess = true;
      } else {
         isHealthProcess = false;
      }

      // Outside debug mode, force-available and the trusted processes, the provider must grant the
      // common permission.
      if (!builder.debug && !builder.forceAvailable && !isServiceProcess && !isHealthProcess && !checkCommonPermission(builder.context)) {
         throw new AppException("Circulate not available！");
      } else if (instance != null) {
         throw new AppException("Repeat install CirculateContext！");
      } else {
         synchronized (CirculateContext.class) {
            if (instance != null) {
               throw new AppException("Repeat install CirculateContext！");
            }

            instance = new DefaultCirculateContext(builder);
         }
      }
   }

   /**
    * An existing context is returned without looking at this builder, so a later caller's name,
    * context and debug settings are ignored, but a failed permission check still throws.
    */
   public static CirculateContext installOrGet(CirculateContext.CirculateContextBuilder builder) throws AppException {
      if (instance == null) {
         synchronized (CirculateContext.class) {
            if (instance == null) {
               // install() locks the same class monitor again, which Java allows because the lock
               // is reentrant.
               install(builder);
            }
         }
      }

      return instance;
   }

   public abstract Object getManager(String name);

   public final Context getContext() {
      return this.context;
   }

   public final String getClientName() {
      return this.clientName;
   }

   public abstract void registerManager(String name, Object manager) throws AppException;

   /**
    * Source-retained, so the annotation leaves no trace after compilation, while its string
    * constants stay usable as manager names.
    */
   @Retention(RetentionPolicy.SOURCE)
   public @interface ManagerType {
      String CIRCULATE_FOCUS_MANAGER = "CirculateFocusManager";
      String CIRCULATE_SERVICEMANAGER = "EvreVikManager";
      String DEVICE_MANAGER = "DeviceManager";
   }

   public static final class CirculateContextBuilder {
      private final Context context;
      private boolean debug;
      private boolean forceAvailable;
      private String logTag;
      private final String name;

      public CirculateContextBuilder(Context context, String name) {
         // debug starts at the library default flag and logTag as an empty string, which the
         // context passes straight to the log builder.
         this.debug = Defaults.DEFAULT_FLAG;
         this.logTag = "";
         this.forceAvailable = false;
         Objects.requireNonNull(context);
         // The application context is stored instead of the given one, so the long-lived singleton
         // never holds a shorter-lived context such as an Activity.
         this.context = context.getApplicationContext();
         Objects.requireNonNull(name);
         this.name = name;
      }

      public CirculateContext.CirculateContextBuilder setDebug(boolean debug) {
         this.debug = debug;
         return this;
      }

      public CirculateContext.CirculateContextBuilder setForceAvailable(boolean forceAvailable) {
         this.forceAvailable = forceAvailable;
         return this;
      }
   }
}
