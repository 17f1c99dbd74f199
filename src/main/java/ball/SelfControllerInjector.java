package ball;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import executors.AppExecutors;

import app.feature.FeatureFlags;

import quasanix.api.SynergyLifecycle;

/**
 * Writes dependencies straight into SelfController's fields. updateHeadsetCount needs headsetState
 * to be set before it is called.
 */
public abstract class SelfControllerInjector implements ef.a_2 {
  public static void setLifecycleOwner(SelfController selfController, LifecycleOwner lifecycleOwner) {
    selfController.lifecycleOwner = lifecycleOwner;
  }

  public static void setPlayerHost(SelfController selfController, AppExecutors appExecutors) {
    selfController.playerHost = appExecutors;
  }

  public static void setFragmentManager(SelfController selfController, FragmentManager fragmentManager) {
    selfController.fragmentManager = fragmentManager;
  }

  public static void setHeadsetState(SelfController selfController, FeatureFlags featureFlags) {
    selfController.headsetState = featureFlags;
  }

  public static void setMelmeZaControl(SelfController selfController, SynergyLifecycle synergyLifecycle) {
    selfController.melmeZaControl = synergyLifecycle;
  }
}
