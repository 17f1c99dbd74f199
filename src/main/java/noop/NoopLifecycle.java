/*
 * Implements the synergy lifecycle with empty attach, start and resume methods, so any context and
 * bundle passed in are ignored.
 */
package noop;

import android.content.Context;
import android.os.Bundle;

import quasanix.api.SynergyLifecycle;

public class NoopLifecycle implements SynergyLifecycle {
   @Override
   public void attach(Context context) {
   }

   @Override
   public void start(Context context, Bundle bundle) {
   }

   @Override
   public void resume(Context context, Bundle bundle) {
   }
}
