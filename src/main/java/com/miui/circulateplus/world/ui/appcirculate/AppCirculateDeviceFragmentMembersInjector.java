/*
 * Static injection helper that writes the supplied ServiceDiscovery into an
 * AppCirculateDeviceFragment's searchController field, which serves as the fragment's presenter
 * slot.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import app.service.ServiceDiscovery;

import dagger.MembersInjector;

public abstract class AppCirculateDeviceFragmentMembersInjector implements MembersInjector {
  public static void injectPresenter(AppCirculateDeviceFragment instance, ServiceDiscovery presenter) {
    instance.searchController = presenter;
  }
}
