package com.miui.circulateplus.world.ui.appcirculate;

import app.service.ServiceDiscovery;

import ef.a_2;

public abstract class AppCirculateDeviceFragmentMembersInjector implements a_2 {
  /**
   * Writes the field directly, so searchController must stay visible within this package.
   */
  public static void injectPresenter(AppCirculateDeviceFragment instance, ServiceDiscovery presenter) {
    instance.searchController = presenter;
  }
}
