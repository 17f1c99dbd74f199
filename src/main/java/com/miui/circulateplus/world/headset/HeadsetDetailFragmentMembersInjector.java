package com.miui.circulateplus.world.headset;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.base.CirculateStateHolder;

import dagger.MembersInjector;

/**
 * Static setters write the fields directly, so mFragmentManager and mServiceManagerProvider must stay visible
 * within this package.
 */
public abstract class HeadsetDetailFragmentMembersInjector implements MembersInjector<HeadsetDetailFragment> {
  public static void injectFragmentManager(HeadsetDetailFragment instance, FragmentManager manager) {
    instance.mFragmentManager = manager;
  }

  public static void injectStateHolder(HeadsetDetailFragment instance, CirculateStateHolder listener) {
    instance.mServiceManagerProvider = listener;
  }
}
