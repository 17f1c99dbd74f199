/*
 * Builds a HeadsetContentController by passing the activity to its constructor. It then sets the
 * fragment manager, headset service and background colour strategy through the static setters of
 * HeadsetContentController_MembersInjector. The activity is the only dependency the constructor
 * sees; the other three are assigned after it returns. Each get() produces a fresh controller and
 * asks every provider for a value again.
 */
package com.miui.circulate.world.headset.ui;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.headset.service.BluetoothHeadsetService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeadsetContentController_Factory implements Factory<HeadsetContentController> {
  private final Provider<ComponentActivity> ctxProvider;

  private final Provider<FragmentManager> fragmentManagerProvider;

  private final Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  private final Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider;

  public HeadsetContentController_Factory(Provider<ComponentActivity> ctxProvider,
      Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider) {
    this.ctxProvider = ctxProvider;
    this.fragmentManagerProvider = fragmentManagerProvider;
    this.bluetoothHeadsetServiceProvider = bluetoothHeadsetServiceProvider;
    this.headsetBackgroundColorStrategyProvider = headsetBackgroundColorStrategyProvider;
  }

  // Field injection follows construction, so the constructor must not rely on the three injected
  // fields, which hold no injected values while it runs.
  @Override
  public HeadsetContentController get() {
    HeadsetContentController instance = newInstance(ctxProvider.get());
    HeadsetContentController_MembersInjector.injectFragmentManager(instance, fragmentManagerProvider.get());
    HeadsetContentController_MembersInjector.injectBluetoothHeadsetService(instance, bluetoothHeadsetServiceProvider.get());
    // The injector's headsetManager and headsetPlugin setters are not called here, so get() leaves
    // those fields as the constructor left them.
    HeadsetContentController_MembersInjector.injectHeadsetBackgroundColorStrategy(instance, headsetBackgroundColorStrategyProvider.get());
    return instance;
  }

  public static HeadsetContentController_Factory create(
      Provider<ComponentActivity> ctxProvider, Provider<FragmentManager> fragmentManagerProvider,
      Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider,
      Provider<HeadsetBackgroundColorStrategy> headsetBackgroundColorStrategyProvider) {
    return new HeadsetContentController_Factory(ctxProvider, fragmentManagerProvider, bluetoothHeadsetServiceProvider, headsetBackgroundColorStrategyProvider);
  }

  // This takes only the constructor argument, so a caller using it gets a controller with none of
  // the injected fields assigned.
  public static HeadsetContentController newInstance(ComponentActivity ctx) {
    return new HeadsetContentController(ctx);
  }
}
