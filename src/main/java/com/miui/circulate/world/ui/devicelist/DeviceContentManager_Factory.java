/*
 * Builds DeviceContentManager instances for Dagger from three providers: a service manager, a
 * controller view manager and a device filter. get() resolves each provider at call time and
 * passes the results to newInstance, which calls the constructor in that same order; create() only
 * wraps the providers.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.world.controller.ControllerViewManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceContentManager_Factory implements Factory<DeviceContentManager> {
  private final Provider<ServiceManager> serviceManagerProvider;

  private final Provider<ControllerViewManager> controllerViewManagerProvider;

  private final Provider<CirculateDeviceFilter> filterProvider;

  public DeviceContentManager_Factory(Provider<ServiceManager> serviceManagerProvider,
      Provider<ControllerViewManager> controllerViewManagerProvider,
      Provider<CirculateDeviceFilter> filterProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
    this.controllerViewManagerProvider = controllerViewManagerProvider;
    this.filterProvider = filterProvider;
  }

  @Override
  public DeviceContentManager get() {
    // Every call asks each provider again, so whether instances are shared depends on the
    // providers' scopes, not on this factory.
    return newInstance(serviceManagerProvider.get(), controllerViewManagerProvider.get(), filterProvider.get());
  }

  public static DeviceContentManager_Factory create(
      Provider<ServiceManager> serviceManagerProvider,
      Provider<ControllerViewManager> controllerViewManagerProvider,
      Provider<CirculateDeviceFilter> filterProvider) {
    return new DeviceContentManager_Factory(serviceManagerProvider, controllerViewManagerProvider, filterProvider);
  }

  /**
   * Builds the manager from ready objects without going through any provider.
   */
  public static DeviceContentManager newInstance(ServiceManager serviceManager,
      ControllerViewManager controllerViewManager, CirculateDeviceFilter filter) {
    return new DeviceContentManager(serviceManager, controllerViewManager, filter);
  }
}
