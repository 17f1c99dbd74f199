/*
 * Single static setter that stores the given FragmentManager in a BackToBoxFragment's
 * activityFragmentManager field, replacing any earlier value.
 */
package com.miui.circulate.world.headset.ui;

import androidx.fragment.app.FragmentManager;

import dagger.MembersInjector;

public abstract class BackToBoxFragmentMembersInjector implements MembersInjector {
  public static void injectFragmentManager(BackToBoxFragment instance,
      FragmentManager fragmentManager) {
    instance.activityFragmentManager = fragmentManager;
  }
}
