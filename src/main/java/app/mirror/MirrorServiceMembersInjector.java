/*
 * Static helper that stores the given ServiceDiscovery in a MirrorService's deviceCirculator
 * field, replacing any earlier value.
 */
package app.mirror;

import com.miui.circulateplus.world.onehop.MirrorService;

import app.service.ServiceDiscovery;

import dagger.MembersInjector;

public abstract class MirrorServiceMembersInjector implements MembersInjector {
  public static void injectDependency(MirrorService instance, ServiceDiscovery dependency) {
    instance.deviceCirculator = dependency;
  }
}
