package com.miui.circulate.world;

import ball.BallViewPool;
import dagger.MembersInjector;

public abstract class CirculateWorldMembersInjector implements MembersInjector<CirculateWorldActivity> {
   /**
    * Assigns the field directly, so CirculateWorldActivity.mPool must stay non-private and
    * visible from this package.
    */
   public static void injectActivity(CirculateWorldActivity instance, BallViewPool presenter) {
      instance.mPool = presenter;
   }
}
