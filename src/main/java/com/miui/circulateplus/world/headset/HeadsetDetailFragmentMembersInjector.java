package com.miui.circulateplus.world.headset;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.base.CirculateStateHolder;

import dagger.MembersInjector;

/**
 * Static setters write the fields directly, so fragmentManager and stateHolder must stay visible
 * within this package.
 */
public abstract class HeadsetDetailFragmentMembersInjector implements MembersInjector<HeadsetDetailFragment> {
  public static void injectManager(HeadsetDetailFragment instance, FragmentManager manager) {
    instance.fragmentManager = manager;
  }

  public static void injectListener(HeadsetDetailFragment instance, CirculateStateHolder listener) {
    instance.stateHolder = listener;
  }
}
