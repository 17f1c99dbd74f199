/*
 * Static setters that fill each of MLCardViewHostService's six injected fields by direct
 * assignment, one dependency per method, so those fields must be non-private within this package.
 */
package com.miui.circulate.world;

import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.MileRioService;
import quasanix.api.SynergyLifecycle;
import quasanix.api.SynergyManager;
import dagger.MembersInjector;
import plugin.PluginLifecycle;

public abstract class MLCardViewHostServiceMembersInjector implements MembersInjector<MLCardViewHostService> {
   /**
    * Field names here differ from the service types; for example, the AppSynergyService goes into
    * deviceProfilePlugin.
    */
   public static void injectAppSynergyService(MLCardViewHostService instance, AppSynergyService deviceProfilePlugin) {
      instance.deviceProfilePlugin = deviceProfilePlugin;
   }

   public static void injectDeviceSynergyService(MLCardViewHostService instance, DeviceSynergyService headsetContentPlugin) {
      instance.mHeadsetContentPlugin = headsetContentPlugin;
   }

   public static void injectSynergyLifecycle(MLCardViewHostService instance, SynergyLifecycle selmeLinPlugin) {
      instance.mSelmeLinPlugin = selmeLinPlugin;
   }

   public static void injectPluginLifecycle(MLCardViewHostService instance, PluginLifecycle pluginManager) {
      instance.mPluginManager = pluginManager;
   }

   public static void injectMileRioService(MLCardViewHostService instance, MileRioService mileRioPlugin) {
      instance.mileRioPlugin = mileRioPlugin;
   }

   /**
    * Each setter writes a separate field, so the order in which they are called does not matter.
    */
   public static void injectSynergyManager(MLCardViewHostService instance, SynergyManager synergyControllerPlugin) {
      instance.synergyControllerPlugin = synergyControllerPlugin;
   }
}
