/*
 * Reports the app-synergy service as unsupported: init, unInit and listener registration do
 * nothing, and getDeviceStates returns null rather than an empty map.
 */
package noop;

import android.content.Context;

import java.util.HashMap;

import quasanix.api.AppSynergyService;
import quasanix.api.SynergyDataListener;

public class NoopModule implements AppSynergyService {
   @Override
   public boolean isSupported() {
      return false;
   }

   @Override
   public void init(Context context) {
   }

   @Override
   public void unInit() {
   }

   @Override
   public void registerDataListener(String key, SynergyDataListener listener) {
   }

   @Override
   public HashMap getDeviceStates(String key) {
      return null;
   }
}
