/*
 * Sets CtaActivity's ctaHelper by direct field assignment, so that field must be non-private
 * within this package.
 */
package com.miui.circulate.world;

import quasanix.api.SynergyLifecycle;
import dagger.MembersInjector;

public abstract class CtaActivityMembersInjector implements MembersInjector<CtaActivity> {
   public static void injectActivity(CtaActivity instance, SynergyLifecycle ctaHelper) {
      instance.ctaHelper = ctaHelper;
   }
}
