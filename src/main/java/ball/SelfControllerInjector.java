/*
 * Static member-injection setters, one per SelfController field. The types go into fields with
 * different names: AppExecutors into playerHost, FeatureFlags into headsetState and
 * SynergyLifecycle into melmeZaControl. The flag must be injected before updateHeadsetCount runs.
 */
package ball;

import dagger.MembersInjector;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.executors.AppExecutors;

import app.feature.FeatureFlags;

import quasanix.api.SynergyLifecycle;

public abstract class SelfControllerInjector implements MembersInjector {
  public static void injectLifecycle(SelfController selfController, LifecycleOwner lifecycleOwner) {
    selfController.lifecycleOwner = lifecycleOwner;
  }

  public static void injectAppExecutors(SelfController selfController, AppExecutors appExecutors) {
    selfController.playerHost = appExecutors;
  }

  public static void injectFragmentManager(SelfController selfController, FragmentManager fragmentManager) {
    selfController.fragmentManager = fragmentManager;
  }

  public static void injectFeatureFlags(SelfController selfController, FeatureFlags featureFlags) {
    selfController.headsetState = featureFlags;
  }

  public static void injectSynergyLifecycle(SelfController selfController, SynergyLifecycle synergyLifecycle) {
    selfController.melmeZaControl = synergyLifecycle;
  }
}
