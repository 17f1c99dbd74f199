/*
 * Builds the application's object graph with Dagger and Hilt: an app-wide component owns
 * long-lived objects, and nested components for retained activity state, activities, fragments,
 * views, view models and services hold shorter-lived objects plus references to their ancestors.
 * Each component fills its Provider fields in initialize with SwitchingProvider objects that
 * create a value by integer id, mostly wrapped in DoubleCheck so the first result lasts as long as
 * that component. Builders create components top down, each requiring the framework object it
 * serves, and inject methods then set fields on activities, fragments, views and services through
 * static injector calls.
 */
package com.drariro.ui;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.miui.circulate.world.AppCirculateActivity;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.BaseActivity_MembersInjector;
import com.miui.circulate.world.CirculateWorldActivity;
import com.miui.circulate.world.CirculateWorldActivity_MembersInjector;
import com.miui.circulate.world.CtaActivity;
import com.miui.circulate.world.CtaActivityMembersInjector;
import com.miui.circulate.world.WorldRuntime;
import com.miui.circulate.world.api.BluetoothManagerImpl;
import com.miui.circulate.world.controller.ControllerViewManager;
import com.miui.circulate.world.base.CirculateStateBindingsModule;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.base.CirculateStateModule;
import com.miui.circulate.world.di.CirculateModule_ProvideRefFactory;
import com.miui.circulate.world.di.ControllerModule_ProvideControllerLifecycleOwnerFactory;
import com.miui.circulate.world.di.ControllerModule_ProvideControllerViewManagerFactory;
import com.miui.circulate.world.di.ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory;
import com.miui.circulate.world.di.HiltWrapper_SingletonModule;
import com.miui.circulate.world.di.RepositoryModule_ProvideStickerRepositoryFactory;
import com.miui.circulate.world.di.SingletonModule;
import com.miui.circulate.world.di.SingletonModule_BindAudioServiceToMapFactory;
import com.miui.circulate.world.di.SingletonModule_BindBluetoothServiceToMapFactory;
import com.miui.circulate.world.di.SingletonModule_BindVideoServiceToMapFactory;
import com.miui.circulate.world.di.SingletonModule_ProvideExecutorsFactory;
import com.miui.circulate.world.di.SingletonModule_ProvideStickerDaoFactory;
import com.miui.circulate.world.di.SingletonModule_ProvideStickerDatabaseFactory;
import com.miui.circulate.world.di.ViewBaseModule_ProvideComponentActivityFactory;
import com.miui.circulate.world.di.ViewBaseModule_ProvideFragmentManagerFactory;
import com.miui.circulate.world.di.ViewBaseModule_ProvideLayoutInflaterFactory;
import com.miui.circulate.world.di.ViewBaseModule_ProvideViewTreeRootFactory;
import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.headset.HeadsetContentManager_Factory;
import com.miui.circulate.world.headset.HeadsetContentManager_MembersInjector;
import com.miui.circulate.world.headset.service.BluetoothHeadsetService;
import com.miui.circulate.world.headset.ui.BackToBoxFragment;
import com.miui.circulate.world.headset.ui.BackToBoxFragment_MembersInjector;
import com.miui.circulate.world.headset.ui.HeadSetsDetail;
import com.miui.circulate.world.headset.ui.HeadSetsDetail_MembersInjector;
import com.miui.circulate.world.headset.ui.HeadsetBackgroundColorStrategy;
import com.miui.circulate.world.headset.ui.HeadsetContentController;
import com.miui.circulate.world.headset.ui.HeadsetContentController_Factory;
import com.miui.circulate.world.headset.ui.HeadsetContentController_MembersInjector;
import com.miui.circulate.world.headset.ui.HeadsetDetailFragment;
import com.miui.circulate.world.headset.ui.HeadsetDetailFragment_MembersInjector;
import com.miui.circulate.world.melmeza.RemoteSpeakerControlView;
import com.miui.circulate.world.melmeza.RemoteSpeakerControlView_MembersInjector;
import com.miui.circulate.world.melmeza.VideoCard;
import com.miui.circulate.world.melmeza.VideoCard_MembersInjector;
import com.miui.circulate.world.onehop.MirrorCtaActivity;
import com.miui.circulate.world.onehop.MirrorCtaActivity_MembersInjector;
import com.miui.circulate.world.onehop.MirrorService_MembersInjector;
import com.miui.circulate.world.onehop.OneHopCtaActivity;
import com.miui.circulate.world.onehop.OneHopCtaActivity_MembersInjector;
import com.miui.circulate.world.onehop.OneHopService;
import com.miui.circulate.world.onehop.OneHopService_MembersInjector;
import com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.milerio.MileRioDeviceManager_Factory;
import com.miui.circulate.world.milerio.MileRioDeviceManager_MembersInjector;
import com.miui.circulate.world.milerio.MileRioMembersInjector;
import com.miui.circulate.world.milerio.MileRioPanelView;
import com.miui.circulate.world.milerio.MileRioPanelView_MembersInjector;
import com.miui.circulate.world.sticker.MainStickerView;
import com.miui.circulate.world.sticker.MainStickerView_MembersInjector;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.sticker.StickerPopupFragment_MembersInjector;
import com.miui.circulate.world.sticker.StickerPopupInjector;
import com.miui.circulate.world.sticker.StickerViewModel;
import com.miui.circulate.world.sticker.StickerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.miui.circulate.world.sticker.dao.StickerDao;
import com.miui.circulate.world.sticker.db.StickerDatabase;
import com.miui.circulate.world.sticker.panel.PanelDisplayStrategy;
import com.miui.circulate.world.sticker.panel.PanelDisplayStrategy_Factory;
import com.miui.circulate.world.sticker.panel.PanelDisplayStrategy_MembersInjector;
import com.miui.circulate.world.sticker.repository.StickerRepository;
import com.miui.circulate.world.ui.appcirculate.AppCirculateDeviceFragment;
import com.miui.circulate.world.ui.appcirculate.AppCirculateDeviceFragment_MembersInjector;
import com.miui.circulate.world.ui.base.BaseFragment;
import com.miui.circulate.world.ui.base.BasePopupFragment_MembersInjector;
import com.miui.circulate.world.ui.devicelist.AudioService;
import com.miui.circulate.world.ui.devicelist.AudioService_Factory;
import com.miui.circulate.world.ui.devicelist.AudioService_MembersInjector;
import com.miui.circulate.world.ui.devicelist.CirculateDeviceFilter;
import com.miui.circulate.world.ui.devicelist.CirculateIniter;
import com.miui.circulate.world.ui.devicelist.EvreVik;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot;
import com.miui.circulate.world.ui.devicelist.MainFragment;
import com.miui.circulate.world.ui.devicelist.MainFragment_MembersInjector;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.ui.devicelist.ServiceManager_Factory;
import com.miui.circulate.world.ui.devicelist.ServiceManager_MembersInjector;
import com.miui.circulate.world.ui.devicelist.VideoService;
import com.miui.circulate.world.ui.help.NotFindCard;
import com.miui.circulate.world.ui.help.NotFindCard_MembersInjector;
import com.miui.circulate.world.view.ball.RootLayout;
import com.miui.circulate.world.view.ball.RootLayout_MembersInjector;
import com.miui.headset.api.HeadsetHostCallback;
import com.miui.headset.runtime.CachedBluetoothDeviceStatistics;
import com.miui.headset.runtime.CallRecipients;
import com.miui.headset.runtime.CallRecipients_Factory;
import com.miui.headset.runtime.CallRecipients_MembersInjector;
import com.miui.headset.runtime.CirculateBridge;
import com.miui.headset.runtime.CirculateInternal;
import com.miui.headset.runtime.CirculateInvocationChain;
import com.miui.headset.runtime.CirculateRecordDaoProxy;
import com.miui.headset.runtime.CoroutineScopeModule_ProvideHostDiscoveryScopeFactory;
import com.miui.headset.runtime.CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory;
import com.miui.headset.runtime.CoroutineScopeModule_ProvideUpdateLooperScopeFactory;
import com.miui.headset.runtime.DiscoveryHost;
import com.miui.headset.runtime.DiscoveryHost_Factory;
import com.miui.headset.runtime.DiscoveryHost_MembersInjector;
import com.miui.headset.runtime.DiscoveryImpl;
import com.miui.headset.runtime.DiscoveryManager;
import com.miui.headset.runtime.HandlerEx;
import com.miui.headset.runtime.HeadsetCirculateDatabase;
import com.miui.headset.runtime.HeadsetCirculateImpl;
import com.miui.headset.runtime.HeadsetCirculateImpl_Factory;
import com.miui.headset.runtime.HeadsetCirculateImpl_MembersInjector;
import com.miui.headset.runtime.HeadsetCirculateSession;
import com.miui.headset.runtime.HeadsetCirculateSessionService;
import com.miui.headset.runtime.HeadsetCirculateSessionService_MembersInjector;
import com.miui.headset.runtime.HeadsetDiscovery;
import com.miui.headset.runtime.HeadsetHostSupervisor;
import com.miui.headset.runtime.HeadsetLocalImpl;
import com.miui.headset.runtime.HeadsetLocalImpl_Factory;
import com.miui.headset.runtime.HeadsetLocalImpl_MembersInjector;
import com.miui.headset.runtime.HeadsetLocalService;
import com.miui.headset.runtime.HeadsetLocalServiceImpl;
import com.miui.headset.runtime.HeadsetLocalServiceImpl_Factory;
import com.miui.headset.runtime.HeadsetLocalServiceImpl_MembersInjector;
import com.miui.headset.runtime.HeadsetLocalService_MembersInjector;
import com.miui.headset.runtime.HeadsetRemoteImpl;
import com.miui.headset.runtime.HeadsetRemoteImpl_Factory;
import com.miui.headset.runtime.HeadsetRemoteImpl_MembersInjector;
import com.miui.headset.runtime.HeadsetRemoteService;
import com.miui.headset.runtime.HeadsetRemoteService_MembersInjector;
import com.miui.headset.runtime.HiltWrapper_SingletonHandlerDispatchersModule;
import com.miui.headset.runtime.MelmeZaDelegate;
import com.miui.headset.runtime.MelmeZaRemoteCallAdapter;
import com.miui.headset.runtime.MelmeZaRemoteDiscovery;
import com.miui.headset.runtime.SelmeLinRemoteCallAdapter;
import com.miui.headset.runtime.SelmeLinRemoteDiscovery;
import com.miui.headset.runtime.SelmeLinRemoteStubAdapter;
import com.miui.headset.runtime.LyraRemoteCallAdapter;
import com.miui.headset.runtime.LyraRemoteStubAdapter;
import com.miui.headset.runtime.MultipointProcessor;
import com.miui.headset.runtime.ProfileImpl;
import com.miui.headset.runtime.ProfileInternal;
import com.miui.headset.runtime.ProfileInvocationChain;
import com.miui.headset.runtime.ProfileSynchronizer;
import com.miui.headset.runtime.ProfileTracker;
import com.miui.headset.runtime.QueryLocal;
import com.miui.headset.runtime.QueryServer;
import com.miui.headset.runtime.RemoteCallAdapter;
import com.miui.headset.runtime.RemoteHostDeviceDiscovery;
import com.miui.headset.runtime.RemoteProtocol;
import com.miui.headset.runtime.RestrictAccessCheck;
import com.miui.headset.runtime.ServiceAlert;
import com.miui.headset.runtime.ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory;
import com.miui.headset.runtime.ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory;
import com.miui.headset.runtime.ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory;
import com.miui.headset.runtime.ServiceModule_ProvideCirculateInvocationsFactory;
import com.miui.headset.runtime.ServiceModule_ProvideCirculateRecordDaoFactory;
import com.miui.headset.runtime.ServiceModule_ProvideHeadsetHostListenerFactory;
import com.miui.headset.runtime.ServiceModule_ProvideLocalCirculateInternalFactory;
import com.miui.headset.runtime.ServiceModule_ProvideLocalHeadsetDiscoveryFactory;
import com.miui.headset.runtime.ServiceModule_ProvideLocalProfileInternalFactory;
import com.miui.headset.runtime.ServiceModule_ProvideLocalSessionFactory;
import com.miui.headset.runtime.ServiceModule_ProvideMelmeZaDelegateFactory;
import com.miui.headset.runtime.ServiceModule_ProvideProfileInvocationsFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdaptProxiesFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdapterProxyFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdapterStubFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdaptStubsFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteProtocolProxyFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteSessionFactory;
import com.miui.headset.runtime.ServiceSingletonShared;
import com.miui.headset.runtime.SingletonHandlerDispatchersModule;
import com.miui.headset.runtime.SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory;
import com.miui.headset.runtime.SingletonHandlerDispatchersModule_ProvideMarkerFactory;
import com.miui.headset.runtime.SingletonModule_ProvideHeadsetCirculateDatabaseFactory;
import com.miui.headset.runtime.SingletonModule_ProviderServiceSingletonFactory;

import app.executors.AppExecutors;
import app.feature.FeatureFlags;

import ball.AudioContentController;
import ball.AudioContentControllerFactory;
import ball.AudioContentControllerInjector;
import ball.BallViewPool;
import ball.CirculateControllerFactory;
import ball.DeviceControllerInjector;
import ball.GroupController;
import ball.GroupControllerFactory;
import ball.GroupControllerInjector;
import ball.RemoteDeviceController;
import ball.RemoteDeviceControllerInjector;
import ball.SelfController;
import ball.SelfControllerFactory;
import ball.SelfControllerInjector;
import ball.VideoContentController;
import ball.VideoContentControllerInjector;
import ball.VideoContentControllerProvider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ActivityModule_ProvideFragmentActivityFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.android.HandlerDispatcher;

import plugin.PluginManager;
import pluginmanager.PluginLifecycleManager;
import app.mirror.MirrorServiceMembersInjector;
import com.miui.circulate.wear.agent.transport.MessageTransportService;
import com.miui.circulate.wear.agent.transport.MessageTransportServiceFieldInjector;
import com.miui.circulate.world.MLCardViewHostService;
import com.miui.circulate.world.MLCardViewHostServiceMembersInjector;
import com.miui.circulate.world.service.CirculateFramework2;
import com.miui.circulateplus.world.onehop.MirrorService;

import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.MileRioService;
import quasanix.api.SynergyLifecycleHolder;
import quasanix.api.SynergyManager;

/**
 * The app-wide component: one instance holds every binding that must be shared across all
 * activities and services, and it is the root from which the retained-activity and service
 * components are built. Child components keep a reference to this object and read its provider
 * fields directly, so these fields must be assigned before any child asks for a value.
 */
public final class DaggerDrariRoApplication_HiltComponents_SingletonC extends DrariRoApplication_HiltComponents.SingletonC {
  /**
   * The only module instance kept; every binding that needs a Context calls
   * ApplicationContextModule_ProvideContextFactory.provideContext on it, so all such objects
   * receive the application Context rather than an activity.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * A named self-reference handed to SwitchingProvider instances and child builders, so code in
   * the nested static classes reaches this component's fields through one explicit parameter.
   */
  private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC = this;

  private Provider<VideoService> videoServiceProvider;

  /**
   * One of three EvreVik map entries; together with the audio and bluetooth entries below, this
   * provider feeds evreVikMap, which is what ServiceManager is constructed from.
   */
  private Provider<EvreVik> bindVideoServiceToMapProvider;

  private Provider<AudioService> audioServiceProvider;

  private Provider<AppExecutors> provideExecutorsProvider;

  private Provider<EvreVik> bindAudioServiceToMapProvider;

  private Provider<BluetoothHeadsetService> bluetoothHeadsetServiceProvider;

  private Provider<EvreVik> bindBluetoothServiceToMapProvider;

  private Provider<HeadsetFeatureSwitcher> headsetFeatureSwitcherProvider;

  /**
   * Shared ServiceManager; activities, fragments, views and services all read this one field, so
   * after the first get() they all hold the same instance.
   */
  private Provider<ServiceManager> serviceManagerProvider;

  private Provider<CirculateIniter> circulateIniterProvider;

  private Provider<StickerDatabase> provideStickerDatabaseProvider;

  private Provider<StickerDao> provideStickerDaoProvider;

  /**
   * Single ServiceSingletonShared for the process, handed to both HeadsetLocalImpl and
   * HeadsetRemoteImpl so the local and remote headset services share it even though each service
   * has its own component.
   */
  private Provider<ServiceSingletonShared> providerServiceSingletonProvider;

  /**
   * One HandlerDispatcher reused by both hostDiscoveryScope and remoteHostDiscoveryScope in every
   * service component, so host discovery work from all services runs on the same dispatcher.
   */
  private Provider<HandlerDispatcher> provideHostDiscoveryDispatcherProvider;

  /**
   * Single AtomicLong shared by every remote device discovery handler any service component
   * creates, so those handlers all read and update one counter.
   */
  private Provider<AtomicLong> provideMarkerProvider;

  private Provider<HeadsetCirculateDatabase> provideHeadsetCirculateDatabaseProvider;

  private Provider<FeatureFlags> featureFlagsProvider;

  /**
   * Private so Builder.build is the sole way in; initialize runs before the constructor returns,
   * so every provider field is non-null by the time a caller or child component can reach this
   * object.
   */
  private DaggerDrariRoApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;
    initialize(applicationContextModuleParam);

  }

  /**
   * Starts assembly; the returned Builder must receive an ApplicationContextModule before build is
   * called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a fresh three-entry map keyed "video", "audio" and "bluetooth" on each call, but the
   * values come from DoubleCheck providers, so repeated calls return maps holding the same three
   * objects. Guava's ImmutableMap.of rejects null values and duplicate keys with an exception, so
   * a module returning null here fails at ServiceManager construction. Its one caller is
   * SwitchingProvider case 1, which is itself cached, so in practice the map is built once.
   */
  private Map<String, EvreVik> evreVikMap() {
    return ImmutableMap.<String, EvreVik>of("video", bindVideoServiceToMapProvider.get(), "audio", bindAudioServiceToMapProvider.get(), "bluetooth", bindBluetoothServiceToMapProvider.get());
  }

  /**
   * Only wraps each binding in a lazy caching provider; nothing is created here. Because a
   * SwitchingProvider reads the component's fields at get() time, the assignment order does not
   * have to follow dependency order: for example serviceManagerProvider (id 1) is assigned before
   * circulateIniterProvider (id 0), yet id 0 depends on id 1 and would still work in any order, as
   * long as all assignments finish before the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationContextModule applicationContextModuleParam) {
    this.videoServiceProvider = DoubleCheck.provider(new SwitchingProvider<VideoService>(singletonC, 3));
    this.bindVideoServiceToMapProvider = DoubleCheck.provider(new SwitchingProvider<EvreVik>(singletonC, 2));
    this.provideExecutorsProvider = DoubleCheck.provider(new SwitchingProvider<AppExecutors>(singletonC, 6));
    this.audioServiceProvider = DoubleCheck.provider(new SwitchingProvider<AudioService>(singletonC, 5));
    this.bindAudioServiceToMapProvider = DoubleCheck.provider(new SwitchingProvider<EvreVik>(singletonC, 4));
    this.bluetoothHeadsetServiceProvider = DoubleCheck.provider(new SwitchingProvider<BluetoothHeadsetService>(singletonC, 8));
    this.bindBluetoothServiceToMapProvider = DoubleCheck.provider(new SwitchingProvider<EvreVik>(singletonC, 7));
    this.headsetFeatureSwitcherProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetFeatureSwitcher>(singletonC, 9));
    this.serviceManagerProvider = DoubleCheck.provider(new SwitchingProvider<ServiceManager>(singletonC, 1));
    // Worked chain: getIniter calls this provider, case 0 asks serviceManagerProvider, case 1
    // calls evreVikMap, which asks the three bind providers (cases 2, 4, 7), which in turn ask
    // VideoService, AudioService (which pulls AppExecutors, case 6) and BluetoothHeadsetService;
    // ServiceManager then also pulls the executors again from cache and HeadsetFeatureSwitcher
    // (case 9).
    this.circulateIniterProvider = DoubleCheck.provider(new SwitchingProvider<CirculateIniter>(singletonC, 0));
    this.provideStickerDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<StickerDatabase>(singletonC, 11));
    this.provideStickerDaoProvider = DoubleCheck.provider(new SwitchingProvider<StickerDao>(singletonC, 10));
    this.providerServiceSingletonProvider = DoubleCheck.provider(new SwitchingProvider<ServiceSingletonShared>(singletonC, 12));
    this.provideHostDiscoveryDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<HandlerDispatcher>(singletonC, 13));
    this.provideMarkerProvider = DoubleCheck.provider(new SwitchingProvider<AtomicLong>(singletonC, 14));
    this.provideHeadsetCirculateDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetCirculateDatabase>(singletonC, 15));
    this.featureFlagsProvider = DoubleCheck.provider(new SwitchingProvider<FeatureFlags>(singletonC, 16));
  }

  /**
   * Intentionally empty: the application class has no fields for this component to set.
   */
  @Override
  public void injectDrariRoApplication(DrariRoApplication drariRoApplication) {
  }

  /**
   * First call triggers the whole chain behind CirculateIniter, including ServiceManager and the
   * three EvreVik services; later calls return the cached instance.
   */
  @Override
  public CirculateIniter getIniter() {
    return circulateIniterProvider.get();
  }

  /**
   * Returns an empty set, so nothing in this graph contributes a value for the fragment context
   * flag.
   */
  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return ImmutableSet.of();
  }

  /**
   * Each call returns a new builder, and each build on it yields a separate ActivityRetainedCImpl,
   * so retained state is not shared between builders.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder(singletonC);
  }

  /**
   * Each call returns a new builder; a service component is then built per Service instance passed
   * to it.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder(singletonC);
  }

  /**
   * Field injection after construction: AudioService_Factory.newInstance creates the object with
   * no arguments, so the executors field is still unset while the constructor runs. Returns the
   * same instance so case 5 can construct and inject in one expression.
   */
  @CanIgnoreReturnValue
  private AudioService injectAudioService(AudioService instance) {
    AudioService_MembersInjector.injectMAppExecutors(instance, provideExecutorsProvider.get());
    return instance;
  }

  /**
   * ServiceManager is constructed with the EvreVik map first, then the Context, executors and
   * feature switcher are set as fields, so none of those three is available inside its
   * constructor. The Context passed is the application Context.
   */
  @CanIgnoreReturnValue
  private ServiceManager injectServiceManager(ServiceManager instance) {
    ServiceManager_MembersInjector.injectMApp(instance, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    ServiceManager_MembersInjector.injectMCommandExecutor(instance, provideExecutorsProvider.get());
    ServiceManager_MembersInjector.injectMHeadsetFeatureSwitcher(instance, headsetFeatureSwitcherProvider.get());
    return instance;
  }

  /**
   * Collects the one required module; every other setter below is deprecated, null-checks its
   * argument and discards it, because those modules are used only through static factory methods
   * and need no instance.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Null is rejected at once by Preconditions.checkNotNull, so a missing module shows up here
     * rather than later inside a provider.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * The argument is only checked for null; it is not stored and has no effect on the component
     * that build returns.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_SingletonHandlerDispatchersModule(
        HiltWrapper_SingletonHandlerDispatchersModule hiltWrapper_SingletonHandlerDispatchersModule) {
      Preconditions.checkNotNull(hiltWrapper_SingletonHandlerDispatchersModule);
      return this;
    }

    @Deprecated
    public Builder singletonHandlerDispatchersModule(
        SingletonHandlerDispatchersModule singletonHandlerDispatchersModule) {
      Preconditions.checkNotNull(singletonHandlerDispatchersModule);
      return this;
    }

    @Deprecated
    public Builder hiltWrapper_SingletonModule(HiltWrapper_SingletonModule hiltWrapper_SingletonModule) {
      Preconditions.checkNotNull(hiltWrapper_SingletonModule);
      return this;
    }

    @Deprecated
    public Builder singletonModule(SingletonModule singletonModule) {
      Preconditions.checkNotNull(singletonModule);
      return this;
    }

    /**
     * Overload with a different parameter type: two unrelated classes named
     * HiltWrapper_SingletonModule exist in separate packages, and both are accepted and ignored in
     * the same way.
     */
    @Deprecated
    public Builder hiltWrapper_SingletonModule(
        com.miui.headset.runtime.HiltWrapper_SingletonModule hiltWrapper_SingletonModule) {
      Preconditions.checkNotNull(hiltWrapper_SingletonModule);
      return this;
    }

    /**
     * Same pattern for the headset runtime's SingletonModule, which shares its simple name with
     * the circulate world module accepted above.
     */
    @Deprecated
    public Builder singletonModule(com.miui.headset.runtime.SingletonModule singletonModule) {
      Preconditions.checkNotNull(singletonModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws if applicationContextModule was never set, so build cannot
     * produce a component without the application Context source.
     */
    public DrariRoApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerDrariRoApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  /**
   * A single Provider class for all seventeen app-wide bindings: the id picks which case builds
   * the value. It does no caching itself; every field in initialize wraps it in DoubleCheck, which
   * is what makes each binding a single instance.
   */
  private static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final int id;

    SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC, int id) {
      this.singletonC = singletonC;
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // Each case builds exactly one binding and pulls its dependencies through the component's
      // cached providers, so calling get() twice on an unwrapped SwitchingProvider would build a
      // second object while its dependencies stayed shared.
      switch (id) {
        case 0: // com.miui.circulate.world.ui.devicelist.CirculateIniter 
        // Receives the application Context and the shared ServiceManager; asking for
        // ServiceManager here is what starts building the EvreVik services on first access.
        return (T) new CirculateIniter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), singletonC.serviceManagerProvider.get());

        case 1: // com.miui.circulate.world.ui.devicelist.ServiceManager 
        // The EvreVik map is built first and passed to the constructor, then injectServiceManager
        // sets the remaining fields before the object is returned and cached.
        return (T) singletonC.injectServiceManager(ServiceManager_Factory.newInstance(singletonC.evreVikMap()));

        case 2: // com.miui.circulate.world.ui.devicelist.EvreVik 
        // Wraps the cached VideoService as an EvreVik for the "video" key; the same VideoService
        // object is also handed directly to StickerPopupFragment.
        return (T) SingletonModule_BindVideoServiceToMapFactory.bindVideoServiceToMap(singletonC.videoServiceProvider.get());

        case 3: // com.miui.circulate.world.ui.devicelist.VideoService 
        return (T) new VideoService();

        case 4: // com.miui.circulate.world.ui.devicelist.EvreVik 
        // Wraps the cached AudioService as the "audio" entry; MainFragment and
        // RemoteSpeakerControlView receive that same AudioService directly.
        return (T) SingletonModule_BindAudioServiceToMapFactory.bindAudioServiceToMap(singletonC.audioServiceProvider.get());

        case 5: // com.miui.circulate.world.ui.devicelist.AudioService 
        return (T) singletonC.injectAudioService(AudioService_Factory.newInstance());

        case 6: // com.miui.circulate.world.sticker.repository.AppExecutors 
        // Created with no arguments and cached, so one AppExecutors object serves ServiceManager,
        // AudioService, the sticker repository, SelfController, MainFragment and NotFindCard.
        return (T) SingletonModule_ProvideExecutorsFactory.provideExecutors();

        case 7: // com.miui.circulate.world.ui.devicelist.EvreVik 
        // Wraps the cached BluetoothHeadsetService as the "bluetooth" entry; several headset
        // controllers and fragments receive that same service object directly.
        return (T) SingletonModule_BindBluetoothServiceToMapFactory.bindBluetoothServiceToMap(singletonC.bluetoothHeadsetServiceProvider.get());

        case 8: // com.miui.circulate.world.headset.service.BluetoothHeadsetService 
        return (T) new BluetoothHeadsetService();

        case 9: // com.miui.circulate.world.permission.featureswitcher.HeadsetFeatureSwitcher 
        return (T) new HeadsetFeatureSwitcher();

        case 10: // com.miui.circulate.world.sticker.dao.StickerDao 
        // Asking for the DAO first asks for the database (case 11), so the first sticker
        // repository request is what creates the sticker database.
        return (T) SingletonModule_ProvideStickerDaoFactory.provideStickerDao(singletonC.provideStickerDatabaseProvider.get());

        case 11: // com.miui.circulate.world.sticker.db.StickerDatabase 
        // The database is built with the application Context, so it outlives any single activity.
        return (T) SingletonModule_ProvideStickerDatabaseFactory.provideStickerDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));

        case 12: // com.miui.headset.runtime.ServiceSingletonShared 
        return (T) SingletonModule_ProviderServiceSingletonFactory.providerServiceSingleton();

        case 13: // kotlinx.coroutines.android.HandlerDispatcher 
        // A static factory with no inputs; caching keeps the dispatcher single for the whole
        // process.
        return (T) SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory.provideHostDiscoveryDispatcher();

        case 14: // java.util.concurrent.atomic.AtomicLong 
        // Like the dispatcher, the marker is cached once here and handed to every remote device
        // discovery handler.
        return (T) SingletonHandlerDispatchersModule_ProvideMarkerFactory.provideMarker();

        case 15: // com.miui.headset.runtime.HeadsetCirculateDatabase 
        // Built from the application Context and cached; the circulate record DAO in each service
        // component (service case 9) is created from this one database.
        return (T) SingletonModule_ProvideHeadsetCirculateDatabaseFactory.provideHeadsetCirculateDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));

        case 16: // app.feature.FeatureFlags 
        return (T) new FeatureFlags();

        // An id outside 0 to 16 means a provider was created with a number this switch does not
        // handle; it fails loudly rather than returning null.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * The retained component needs no input of its own: the saved-state holder handed in by Hilt is
   * null-checked and dropped.
   */
  private static final class ActivityRetainedCBuilder implements DrariRoApplication_HiltComponents.ActivityRetainedC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private ActivityRetainedCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonC);
    }
  }

  /**
   * A service component is tied to one Service; build refuses to run until service has been
   * supplied.
   */
  private static final class ServiceCBuilder implements DrariRoApplication_HiltComponents.ServiceC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private Service service;

    private ServiceCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ServiceC build() {
      // Throws if service was never set, so ServiceCImpl always receives a non-null Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonC, service);
    }
  }

  /**
   * Carries the singleton, retained, activity and fragment components down so the view component
   * built from a fragment can reach all four.
   */
  private static final class ViewWithFragmentCBuilder implements DrariRoApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // The view is required by the builder contract but the built component does not keep it.
      return new ViewWithFragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Like the fragment-bound builder but without a fragment, for views attached directly to an
   * activity.
   */
  private static final class ViewCBuilder implements DrariRoApplication_HiltComponents.ViewC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonC, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Creates one view model component; the SavedStateHandle is required, while the
   * ViewModelLifecycle is only null-checked and not kept.
   */
  private static final class ViewModelCBuilder implements DrariRoApplication_HiltComponents.ViewModelC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ViewModelC build() {
      // Throws if savedStateHandle was never supplied, even though ViewModelCImpl does not read it
      // when building its bindings.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonC, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Created by ActivityCImpl.fragmentComponentBuilder; each build gives a FragmentCImpl with its
   * own fragment-scoped providers.
   */
  private static final class FragmentCBuilder implements DrariRoApplication_HiltComponents.FragmentC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonC, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Created by ActivityRetainedCImpl.activityComponentBuilder; each Activity gets its own
   * ActivityCImpl, so every activity-scoped provider starts empty for each new activity.
   */
  private static final class ActivityCBuilder implements DrariRoApplication_HiltComponents.ActivityC.Builder {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public DrariRoApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonC, activityRetainedCImpl, activity);
    }
  }

  /**
   * Holds ancestor references only: it declares no bindings and no inject methods, and the view
   * argument is accepted but not stored.
   */
  private static final class ViewWithFragmentCImpl extends DrariRoApplication_HiltComponents.ViewWithFragmentC {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Per-fragment component: its five providers cache one instance per fragment, while it also
   * reaches into the activity component for inflater, fragment manager, view tree root, state
   * holder and animator. The create methods below build a new controller on each call but feed it
   * these shared fragment and activity objects.
   */
  private static final class FragmentCImpl extends DrariRoApplication_HiltComponents.FragmentC {
    /**
     * The fragment this component was built for; case 1 and case 2 of the nested provider, and
     * injectMembers for the app circulate fragment, read it.
     */
    private final Fragment fragment;

    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /**
     * Shared by MainFragment, HeadsetContentManager and the audio and video controllers of the
     * same fragment, so all of them see the same device content state.
     */
    private Provider<DeviceContentManager> deviceContentManagerProvider;

    private Provider<ControllerViewManager> provideControllerViewManagerProvider;

    /**
     * One LifecycleOwner per fragment, derived from the fragment; every controller created here
     * observes that same owner.
     */
    private Provider<LifecycleOwner> provideControllerLifecycleOwnerProvider;

    private Provider<HeadsetBackgroundColorStrategy> provideHeadsetBackgroundColorStrategyProvider;

    private Provider<HeadsetContentManager> headsetContentManagerProvider;

    private FragmentCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragment = fragmentParam;
      initialize(fragmentParam);

    }

    /**
     * Assigns lazy providers only; DeviceContentManager (id 0) needs ControllerViewManager (id 1)
     * and HeadsetContentManager (id 4) needs both, but since nothing is created until get(), the
     * assignment order is free so long as all five are set before use.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Fragment fragmentParam) {
      this.provideControllerViewManagerProvider = DoubleCheck.provider(new SwitchingProvider<ControllerViewManager>(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, 1));
      this.deviceContentManagerProvider = DoubleCheck.provider(new SwitchingProvider<DeviceContentManager>(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0));
      this.provideControllerLifecycleOwnerProvider = DoubleCheck.provider(new SwitchingProvider<LifecycleOwner>(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, 2));
      this.provideHeadsetBackgroundColorStrategyProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetBackgroundColorStrategy>(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, 3));
      this.headsetContentManagerProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetContentManager>(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl, 4));
    }

    /**
     * Fragments reuse the activity's view model factory, so a fragment-level request for
     * StickerViewModel goes through the same retained component as the activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes this component down so a view built inside the fragment can reach fragment,
      // activity and app-wide objects.
      return new ViewWithFragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The controller is created by AudioContentControllerFactory from the component activity, then
     * receives the fragment's device content manager, the activity's state holder and the
     * fragment's lifecycle owner.
     */
    @CanIgnoreReturnValue
    private AudioContentController injectAudioContentController(
        AudioContentController instance) {
      AudioContentControllerInjector.injectDeviceContentManager(instance, deviceContentManagerProvider.get());
      AudioContentControllerInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
      AudioContentControllerInjector.injectLifecycle(instance, provideControllerLifecycleOwnerProvider.get());
      return instance;
    }

    /**
     * Same wiring as the audio controller plus the activity's DeviceListAnimator, so video and
     * device list animation share one animator per activity.
     */
    @CanIgnoreReturnValue
    private VideoContentController injectVideoContentController(
        VideoContentController instance) {
      VideoContentControllerInjector.injectDeviceContentManager(instance, deviceContentManagerProvider.get());
      VideoContentControllerInjector.injectDeviceListAnimator(instance, activityCImpl.deviceListAnimatorProvider.get());
      VideoContentControllerInjector.injectLifecycle(instance, provideControllerLifecycleOwnerProvider.get());
      VideoContentControllerInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * DeviceControllerInjector sets the ball view pool on remote, self and group controllers
     * alike, so all three draw views from the activity's one BallViewPool.
     */
    @CanIgnoreReturnValue
    private RemoteDeviceController injectRemoteDeviceController(RemoteDeviceController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, activityCImpl.ballViewPoolProvider.get());
      RemoteDeviceControllerInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      RemoteDeviceControllerInjector.injectLifecycle(instance, provideControllerLifecycleOwnerProvider.get());
      RemoteDeviceControllerInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * Unlike the remote and group controllers it gets no state holder, and it receives the
     * app-wide feature flags and executors. The synergy lifecycle is looked up through
     * PluginManager.getInstance on the activity at each call rather than being cached in this
     * component.
     */
    @CanIgnoreReturnValue
    private SelfController injectSelfController(SelfController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, activityCImpl.ballViewPoolProvider.get());
      SelfControllerInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      SelfControllerInjector.injectLifecycle(instance, provideControllerLifecycleOwnerProvider.get());
      SelfControllerInjector.injectFeatureFlags(instance, singletonC.featureFlagsProvider.get());
      SelfControllerInjector.injectAppExecutors(instance, singletonC.provideExecutorsProvider.get());
      SelfControllerInjector.injectSynergyLifecycle(instance, SynergyLifecycleHolder.getLifecycle(PluginManager.getInstance(activityCImpl.activity)));
      return instance;
    }

    /**
     * Wired like the remote controller: activity ball pool, activity fragment manager, fragment
     * lifecycle owner and activity state holder.
     */
    @CanIgnoreReturnValue
    private GroupController injectGroupController(GroupController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, activityCImpl.ballViewPoolProvider.get());
      GroupControllerInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      GroupControllerInjector.injectLifecycle(instance, provideControllerLifecycleOwnerProvider.get());
      GroupControllerInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * The headset plugin is created by DeviceSynergyFactory at each injection, while the fragment
     * manager, bluetooth service, colour strategy and headset manager are cached ones.
     */
    @CanIgnoreReturnValue
    private HeadsetContentController injectHeadsetContentController(
        HeadsetContentController instance) {
      HeadsetContentController_MembersInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      HeadsetContentController_MembersInjector.injectBluetoothHeadsetService(instance, singletonC.bluetoothHeadsetServiceProvider.get());
      HeadsetContentController_MembersInjector.injectHeadsetBackgroundColorStrategy(instance, provideHeadsetBackgroundColorStrategyProvider.get());
      HeadsetContentController_MembersInjector.injectHeadsetManager(instance, headsetContentManagerProvider.get());
      HeadsetContentController_MembersInjector.injectHeadsetPlugin(instance, DeviceSynergyService.DeviceSynergyFactory.create(PluginManager.getInstance(activityCImpl.activity)));
      return instance;
    }

    /**
     * Popup fragments first receive the activity's inflater and view tree root through the base
     * popup injector, then their own extra fields.
     */
    @CanIgnoreReturnValue
    private BackToBoxFragment injectBackToBoxFragment2(BackToBoxFragment instance) {
      BasePopupFragment_MembersInjector.injectInflater(instance, activityCImpl.provideLayoutInflaterProvider.get());
      BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      BackToBoxFragment_MembersInjector.injectActivityFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      return instance;
    }

    /**
     * Besides the popup base fields, gets the app-wide bluetooth service and ServiceManager, and
     * the activity's fragment manager.
     */
    @CanIgnoreReturnValue
    private HeadsetDetailFragment injectHeadsetDetailFragment2(HeadsetDetailFragment instance) {
      BasePopupFragment_MembersInjector.injectInflater(instance, activityCImpl.provideLayoutInflaterProvider.get());
      BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      HeadsetDetailFragment_MembersInjector.injectBluetoothHeadsetService(instance, singletonC.bluetoothHeadsetServiceProvider.get());
      HeadsetDetailFragment_MembersInjector.injectActivityFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      HeadsetDetailFragment_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * Handles a different HeadsetDetailFragment class from another package; it gets the popup base
     * fields plus the activity's fragment manager and state holder instead of the bluetooth
     * service and ServiceManager.
     */
    @Override
    public void inject(com.miui.circulateplus.world.headset.HeadsetDetailFragment instance) {
      BasePopupFragment_MembersInjector.injectInflater(instance, activityCImpl.provideLayoutInflaterProvider.get());
      BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      com.miui.circulateplus.world.headset.HeadsetDetailFragmentMembersInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      com.miui.circulateplus.world.headset.HeadsetDetailFragmentMembersInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
    }

    /**
     * Receives the app-wide VideoService and the activity's MileRio manager and state holder, so
     * the sticker popup and main fragment work on the same manager.
     */
    @CanIgnoreReturnValue
    private StickerPopupFragment injectStickerPopupFragment2(StickerPopupFragment instance) {
      BasePopupFragment_MembersInjector.injectInflater(instance, activityCImpl.provideLayoutInflaterProvider.get());
      BasePopupFragment_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      StickerPopupFragment_MembersInjector.injectVideoService(instance, singletonC.videoServiceProvider.get());
      StickerPopupInjector.injectMileRioManager(instance, activityCImpl.mileRioDeviceManagerProvider.get());
      StickerPopupInjector.injectStateHolder(instance, activityCImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * The presenter comes from CirculateFramework2 looked up with the application Context of this
     * component's own fragment field, not of the instance argument; requireContext throws
     * IllegalStateException if that fragment is not attached at this point.
     */
    @Override
    public void injectMembers(
        com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceFragment instance) {
      com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceFragmentMembersInjector.injectPresenter(
          instance, CirculateFramework2.getInstance(fragment.requireContext().getApplicationContext()));
    }

    /**
     * The app circulate fragment in this package gets only the shared ServiceManager.
     */
    @CanIgnoreReturnValue
    private AppCirculateDeviceFragment injectAppCirculateDeviceFragment2(
        AppCirculateDeviceFragment instance) {
      AppCirculateDeviceFragment_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * Both injectBluetoothService and injectHeadsetService receive the same cached
     * BluetoothHeadsetService. The context is the raw Activity, the ref string comes from the
     * activity, and the service provider field receives the activity's CirculateStateHolder; the
     * headset plugin is created anew on each injection.
     */
    @CanIgnoreReturnValue
    private HeadsetContentManager injectHeadsetContentManager(HeadsetContentManager instance) {
      HeadsetContentManager_MembersInjector.injectMTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      HeadsetContentManager_MembersInjector.injectFragmentManager(instance, activityCImpl.provideFragmentManagerProvider.get());
      HeadsetContentManager_MembersInjector.injectBluetoothService(instance, singletonC.bluetoothHeadsetServiceProvider.get());
      HeadsetContentManager_MembersInjector.injectControllerViewManager(instance, provideControllerViewManagerProvider.get());
      HeadsetContentManager_MembersInjector.injectDeviceContentManager(instance, deviceContentManagerProvider.get());
      HeadsetContentManager_MembersInjector.injectHeadsetService(instance, singletonC.bluetoothHeadsetServiceProvider.get());
      HeadsetContentManager_MembersInjector.injectContext(instance, activityCImpl.activity);
      HeadsetContentManager_MembersInjector.injectRef(instance, activityCImpl.provideRefProvider.get());
      HeadsetContentManager_MembersInjector.injectServiceProvider(instance, activityCImpl.circulateStateProvider.get());
      HeadsetContentManager_MembersInjector.injectHeadsetPlugin(instance, DeviceSynergyService.DeviceSynergyFactory.create(PluginManager.getInstance(activityCImpl.activity)));
      return instance;
    }

    /**
     * Gathers objects from all three levels: ServiceManager, AudioService and executors are
     * app-wide; view tree root, animator, MileRio manager and state holder are per activity;
     * device content, controller view and headset managers are per fragment.
     * BluetoothManagerImpl.getInstance is looked up with the activity at injection time.
     */
    @CanIgnoreReturnValue
    private MainFragment injectMainFragment2(MainFragment instance) {
      MainFragment_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      MainFragment_MembersInjector.injectMDeviceContentManager(instance, deviceContentManagerProvider.get());
      MainFragment_MembersInjector.injectMControllerViewManager(instance, provideControllerViewManagerProvider.get());
      MainFragment_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      MainFragment_MembersInjector.injectDeviceListAnimator(instance, activityCImpl.deviceListAnimatorProvider.get());
      MainFragment_MembersInjector.injectMHeadsetMediator(instance, headsetContentManagerProvider.get());
      MainFragment_MembersInjector.injectMMileRioDeviceManager(instance, activityCImpl.mileRioDeviceManagerProvider.get());
      MainFragment_MembersInjector.injectMAudioService(instance, singletonC.audioServiceProvider.get());
      MainFragment_MembersInjector.injectBackgroundExecutor(instance, singletonC.provideExecutorsProvider.get());
      MainFragment_MembersInjector.injectServiceListenerRegistry(instance, BluetoothManagerImpl.getInstance(activityCImpl.activity));
      // The application's plugin lifecycle, set up by WorldRuntime.init in the Application.
      MainFragment_MembersInjector.injectReportBinder(instance, WorldRuntime.INSTANCE.getPluginManager());
      MainFragment_MembersInjector.injectServiceManagerProvider(instance, activityCImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * Each public inject method delegates to a private helper that returns the instance, so the
     * same helper can be reused wherever a value must be returned.
     */
    @Override
    public void injectBackToBoxFragment(BackToBoxFragment backToBoxFragment) {
      injectBackToBoxFragment2(backToBoxFragment);
    }

    @Override
    public void injectHeadsetDetailFragment(HeadsetDetailFragment headsetDetailFragment) {
      injectHeadsetDetailFragment2(headsetDetailFragment);
    }

    @Override
    public void injectStickerPopupFragment(StickerPopupFragment stickerPopupFragment) {
      injectStickerPopupFragment2(stickerPopupFragment);
    }

    @Override
    public void injectAppCirculateDeviceFragment(AppCirculateDeviceFragment appCirculateDeviceFragment) {
      injectAppCirculateDeviceFragment2(appCirculateDeviceFragment);
    }

    @Override
    public void injectMainFragment(MainFragment mainFragment) {
      injectMainFragment2(mainFragment);
    }

    /**
     * Empty because BaseFragment has no fields for this component to fill; subclasses get their
     * own inject methods.
     */
    @Override
    public void injectBaseFragment(BaseFragment baseFragment) {
    }

    /**
     * A new controller is built on every call, but its injected collaborators are the cached
     * fragment and activity ones, so two audio controllers from one fragment share state.
     */
    @Override
    public AudioContentController createAudioController() {
      return injectAudioContentController(AudioContentControllerFactory.create(activityCImpl.provideComponentActivityProvider.get()));
    }

    /**
     * VideoContentControllerProvider builds the raw controller from the component activity;
     * injection then adds the shared managers and animator.
     */
    @Override
    public VideoContentController createVideoController() {
      return injectVideoContentController(VideoContentControllerProvider.createController(activityCImpl.provideComponentActivityProvider.get()));
    }

    /**
     * The raw controller comes from CirculateControllerFactory with the component activity and the
     * activity's animator, then gets its remote-controller fields.
     */
    @Override
    public RemoteDeviceController createRemoteController() {
      return injectRemoteDeviceController(CirculateControllerFactory.create(activityCImpl.provideComponentActivityProvider.get(), activityCImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public SelfController createSelfController() {
      // Each call yields a fresh SelfController; its synergy lifecycle and other fields are set by
      // injectSelfController.
      return injectSelfController(SelfControllerFactory.create(activityCImpl.provideComponentActivityProvider.get(), activityCImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public GroupController createGroupController() {
      return injectGroupController(GroupControllerFactory.create(activityCImpl.provideComponentActivityProvider.get(), activityCImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public HeadsetContentController createHeadsetController() {
      // HeadsetContentController_Factory builds it from the component activity; injection then
      // adds the fragment manager, bluetooth service, colour strategy, headset manager and a new
      // headset plugin.
      return injectHeadsetContentController(HeadsetContentController_Factory.newInstance(activityCImpl.provideComponentActivityProvider.get()));
    }

    /**
     * Fragment-level dispatcher for ids 0 to 4; like the app-wide one it does no caching, which
     * comes from the DoubleCheck wrappers in initialize.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private final int id;

      SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.miui.circulate.world.ui.devicelist.DeviceContentManager 
          // Needs the app-wide ServiceManager and this fragment's ControllerViewManager; a new
          // CirculateDeviceFilter is built here, so each fragment's manager has its own filter.
          return (T) new DeviceContentManager(singletonC.serviceManagerProvider.get(), fragmentCImpl.provideControllerViewManagerProvider.get(), new CirculateDeviceFilter());

          case 1: // com.miui.circulate.world.controller.ControllerViewManager 
          // Built from this fragment and the activity's LayoutInflater.
          return (T) ControllerModule_ProvideControllerViewManagerFactory.provideControllerViewManager(fragmentCImpl.fragment, activityCImpl.provideLayoutInflaterProvider.get());

          case 2: // androidx.lifecycle.LifecycleOwner 
          // The lifecycle owner is derived from this fragment, so controllers follow the fragment
          // rather than the activity.
          return (T) ControllerModule_ProvideControllerLifecycleOwnerFactory.provideControllerLifecycleOwner(fragmentCImpl.fragment);

          case 3: // com.miui.circulate.world.headset.ui.HeadsetBackgroundColorStrategy 
          // A static factory with no inputs; caching keeps one strategy per fragment.
          return (T) ControllerModule_ProvideHeadsetBackgroundColorStrategyFactory.provideHeadsetBackgroundColorStrategy();

          case 4: // com.miui.circulate.world.headset.HeadsetContentManager 
          // Created with no arguments, then injectHeadsetContentManager sets all of its fields,
          // which pulls ControllerViewManager and DeviceContentManager into existence if they were
          // not already built.
          return (T) fragmentCImpl.injectHeadsetContentManager(HeadsetContentManager_Factory.newInstance());

          // Any id other than 0 to 4 means a provider was set up with a number this switch does
          // not handle.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for views attached to an activity; it has no providers of its own and injects views
   * from app-wide and activity-scoped objects only.
   */
  private static final class ViewCImpl extends DrariRoApplication_HiltComponents.ViewC {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        View viewParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Headset detail views receive the app-wide BluetoothHeadsetService, the same object the
     * headset fragments use.
     */
    @CanIgnoreReturnValue
    private HeadSetsDetail injectHeadSetsDetail2(HeadSetsDetail instance) {
      HeadSetsDetail_MembersInjector.injectBluetoothHeadsetService(instance, singletonC.bluetoothHeadsetServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private RemoteSpeakerControlView injectRemoteSpeakerControlView2(
        RemoteSpeakerControlView instance) {
      RemoteSpeakerControlView_MembersInjector.injectAudioService(instance, singletonC.audioServiceProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private VideoCard injectVideoCard2(VideoCard instance) {
      VideoCard_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * The panel view and MainFragment of the same activity get the same cached
     * MileRioDeviceManager and ServiceManager.
     */
    @CanIgnoreReturnValue
    private MileRioPanelView injectMileRioPanelView2(MileRioPanelView instance) {
      MileRioPanelView_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      MileRioPanelView_MembersInjector.injectMMileRioDeviceManager(instance, activityCImpl.mileRioDeviceManagerProvider.get());
      return instance;
    }

    /**
     * The panel strategy is per activity and itself holds the activity's MileRio manager, so the
     * sticker view and panel view share that manager.
     */
    @CanIgnoreReturnValue
    private MainStickerView injectMainStickerView2(MainStickerView instance) {
      MainStickerView_MembersInjector.injectMPanelDisplayStrategy(instance, activityCImpl.panelDisplayStrategyProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private NotFindCard injectNotFindCard2(NotFindCard instance) {
      NotFindCard_MembersInjector.injectMAppExecutors(instance, singletonC.provideExecutorsProvider.get());
      return instance;
    }

    /**
     * The root layout receives the same DeviceListViewTreeRoot that MainFragment, the popups and
     * HeadsetContentManager in this activity receive.
     */
    @CanIgnoreReturnValue
    private RootLayout injectRootLayout2(RootLayout instance) {
      RootLayout_MembersInjector.injectMViewTreeRoot(instance, activityCImpl.provideViewTreeRootProvider.get());
      return instance;
    }

    @Override
    public void injectHeadSetsDetail(HeadSetsDetail headSetsDetail) {
      injectHeadSetsDetail2(headSetsDetail);
    }

    @Override
    public void injectRemoteSpeakerControlView(RemoteSpeakerControlView remoteSpeakerControlView) {
      injectRemoteSpeakerControlView2(remoteSpeakerControlView);
    }

    @Override
    public void injectVideoCard(VideoCard videoCard) {
      injectVideoCard2(videoCard);
    }

    @Override
    public void injectMileRioPanelView(MileRioPanelView mileRioPanelView) {
      injectMileRioPanelView2(mileRioPanelView);
    }

    @Override
    public void injectMainStickerView(MainStickerView mainStickerView) {
      injectMainStickerView2(mainStickerView);
    }

    @Override
    public void injectNotFindCard(NotFindCard notFindCard) {
      injectNotFindCard2(notFindCard);
    }

    @Override
    public void injectRootLayout(RootLayout rootLayout) {
      injectRootLayout2(rootLayout);
    }
  }

  /**
   * Per-activity component: its eleven providers cache one object each for the life of this
   * component, and fragment and view components built from it read these fields directly. The
   * activity field is the one passed to ActivityCBuilder.
   */
  private static final class ActivityCImpl extends DrariRoApplication_HiltComponents.ActivityC {
    private final Activity activity;

    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    /**
     * Wrapped in SingleCheck instead of DoubleCheck, which caches without locking, so concurrent
     * first calls could each run the provider; both results come from the same activity field.
     */
    private Provider<FragmentActivity> provideFragmentActivityProvider;

    private Provider<ComponentActivity> provideComponentActivityProvider;

    private Provider<LayoutInflater> provideLayoutInflaterProvider;

    private Provider<DeviceListViewTreeRoot> provideViewTreeRootProvider;

    private Provider<FragmentManager> provideFragmentManagerProvider;

    /**
     * A string derived from the activity by CirculateModule_ProvideRefFactory and cached;
     * HeadsetContentManager is its only consumer in this component.
     */
    private Provider<String> provideRefProvider;

    private Provider<MileRioDeviceManager> mileRioDeviceManagerProvider;

    private Provider<PanelDisplayStrategy> panelDisplayStrategyProvider;

    /**
     * One state holder per activity, shared by the controllers, popups, MainFragment,
     * HeadsetContentManager and MileRioDeviceManager.
     */
    private Provider<CirculateStateHolder> circulateStateProvider;

    private Provider<BallViewPool> ballViewPoolProvider;

    private Provider<DeviceListAnimator> deviceListAnimatorProvider;

    private ActivityCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activity = activityParam;
      initialize(activityParam);

    }

    /**
     * Ids start at 1 in this component. ComponentActivity (id 1) and FragmentManager (id 5) both
     * derive from the FragmentActivity provider (id 2), which is why that one is read through its
     * cached provider rather than rebuilt.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Activity activityParam) {
      this.provideFragmentActivityProvider = SingleCheck.provider(new SwitchingProvider<FragmentActivity>(singletonC, activityRetainedCImpl, activityCImpl, 2));
      this.provideComponentActivityProvider = DoubleCheck.provider(new SwitchingProvider<ComponentActivity>(singletonC, activityRetainedCImpl, activityCImpl, 1));
      this.provideLayoutInflaterProvider = DoubleCheck.provider(new SwitchingProvider<LayoutInflater>(singletonC, activityRetainedCImpl, activityCImpl, 3));
      this.provideViewTreeRootProvider = DoubleCheck.provider(new SwitchingProvider<DeviceListViewTreeRoot>(singletonC, activityRetainedCImpl, activityCImpl, 4));
      this.provideFragmentManagerProvider = DoubleCheck.provider(new SwitchingProvider<FragmentManager>(singletonC, activityRetainedCImpl, activityCImpl, 5));
      this.provideRefProvider = DoubleCheck.provider(new SwitchingProvider<String>(singletonC, activityRetainedCImpl, activityCImpl, 6));
      this.mileRioDeviceManagerProvider = DoubleCheck.provider(new SwitchingProvider<MileRioDeviceManager>(singletonC, activityRetainedCImpl, activityCImpl, 7));
      this.panelDisplayStrategyProvider = DoubleCheck.provider(new SwitchingProvider<PanelDisplayStrategy>(singletonC, activityRetainedCImpl, activityCImpl, 8));
      this.circulateStateProvider = DoubleCheck.provider(new SwitchingProvider<CirculateStateHolder>(singletonC, activityRetainedCImpl, activityCImpl, 9));
      this.ballViewPoolProvider = DoubleCheck.provider(new SwitchingProvider<BallViewPool>(singletonC, activityRetainedCImpl, activityCImpl, 10));
      this.deviceListAnimatorProvider = DoubleCheck.provider(new SwitchingProvider<DeviceListAnimator>(singletonC, activityRetainedCImpl, activityCImpl, 11));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call creates a factory with a fresh ViewModelCBuilder tied to this activity's
      // retained component. The view model key set is passed along with it.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonC, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // This map holds one key, which must match the key in ViewModelCImpl.getHiltViewModelMap.
      return ImmutableMap.<Class<?>, Boolean>of(StickerViewModel.class, true);
    }

    /**
     * A fresh builder per call; each view model component built from it gets its own sticker
     * repository.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonC, activityRetainedCImpl);
    }

    /**
     * Passes the retained and activity components down so each fragment component can reach
     * activity-scoped objects.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Views attached directly to the activity get a component without a fragment.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonC, activityRetainedCImpl, activityCImpl);
    }

    /**
     * AppCirculateActivity is injected through BaseActivity's injector, so it receives the same
     * ServiceManager and CirculateIniter as any other base activity.
     */
    @CanIgnoreReturnValue
    private AppCirculateActivity injectAppCirculateActivity2(AppCirculateActivity instance) {
      BaseActivity_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      BaseActivity_MembersInjector.injectMCirculateIniter(instance, singletonC.circulateIniterProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private BaseActivity injectBaseActivity2(BaseActivity instance) {
      BaseActivity_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      BaseActivity_MembersInjector.injectMCirculateIniter(instance, singletonC.circulateIniterProvider.get());
      return instance;
    }

    /**
     * Besides the base activity fields it receives the activity's BallViewPool; touching it
     * creates the pool with this activity.
     */
    @CanIgnoreReturnValue
    private CirculateWorldActivity injectCirculateWorldActivity2(CirculateWorldActivity instance) {
      BaseActivity_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      BaseActivity_MembersInjector.injectMCirculateIniter(instance, singletonC.circulateIniterProvider.get());
      // The per-activity pool the activity fills and its fragments' device controllers draw from.
      CirculateWorldActivity_MembersInjector.injectMPool(instance, ballViewPoolProvider.get());
      return instance;
    }

    /**
     * Only the shared ServiceManager is set; the one-hop and mirror prompt activities do not
     * receive the CirculateIniter.
     */
    @CanIgnoreReturnValue
    private OneHopCtaActivity injectOneHopCtaActivity2(OneHopCtaActivity instance) {
      OneHopCtaActivity_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private MirrorCtaActivity injectMirrorCtaActivity2(MirrorCtaActivity instance) {
      MirrorCtaActivity_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * Sets the shared ServiceManager, the raw activity as context, the activity's state holder and
     * a MileRio config made from the activity's plugin manager. Asking for the state holder here
     * builds it if MainFragment or a popup has not yet done so.
     */
    @CanIgnoreReturnValue
    private MileRioDeviceManager injectMileRioDeviceManager(MileRioDeviceManager instance) {
      MileRioDeviceManager_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      MileRioDeviceManager_MembersInjector.injectContext(instance, activity);
      MileRioMembersInjector.injectBaseComponent(instance, circulateStateProvider.get());
      MileRioMembersInjector.injectConfig(instance, MileRioService.MileRioFactory.create(PluginManager.getInstance(activity)));
      return instance;
    }

    /**
     * Its only field is the activity's MileRio manager, so creating the strategy also creates that
     * manager if needed.
     */
    @CanIgnoreReturnValue
    private PanelDisplayStrategy injectPanelDisplayStrategy(PanelDisplayStrategy instance) {
      PanelDisplayStrategy_MembersInjector.injectMMileRioDeviceManager(instance, mileRioDeviceManagerProvider.get());
      return instance;
    }

    /**
     * Called from case 9, so it runs once per activity; PluginManager.getInstance is called
     * separately for each of the three bindings.
     */
    @CanIgnoreReturnValue
    private CirculateStateHolder injectCirculateStateHolder(CirculateStateHolder instance) {
      // The three synergy services come from this activity's plugin manager, the same lookup the
      // CtaActivity injection uses for its SynergyLifecycle.
      CirculateStateBindingsModule.bindDeviceManager(instance, SynergyManager.SynergyManagerFactory.create(PluginManager.getInstance(activity)));
      CirculateStateBindingsModule.bindDeviceRepository(instance, DeviceSynergyService.DeviceSynergyFactory.create(PluginManager.getInstance(activity)));
      CirculateStateBindingsModule.bindSessionManager(instance, AppSynergyService.AppSynergyFactory.create(PluginManager.getInstance(activity)));
      return instance;
    }

    @Override
    public void injectAppCirculateActivity(AppCirculateActivity appCirculateActivity) {
      injectAppCirculateActivity2(appCirculateActivity);
    }

    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
      injectBaseActivity2(baseActivity);
    }

    @Override
    public void injectCirculateWorldActivity(CirculateWorldActivity circulateWorldActivity) {
      injectCirculateWorldActivity2(circulateWorldActivity);
    }

    /**
     * The parameter named activity hides the component's own activity field, so the plugin manager
     * lookup uses the CtaActivity being injected, not the activity this component was built for.
     */
    @Override
    public void inject(CtaActivity activity) {
      CtaActivityMembersInjector.injectActivity(activity, SynergyLifecycleHolder.getLifecycle(PluginManager.getInstance(activity)));
    }

    @Override
    public void injectOneHopCtaActivity(OneHopCtaActivity oneHopCtaActivity) {
      injectOneHopCtaActivity2(oneHopCtaActivity);
    }

    @Override
    public void injectMirrorCtaActivity(MirrorCtaActivity mirrorCtaActivity) {
      injectMirrorCtaActivity2(mirrorCtaActivity);
    }

    /**
     * Activity-level dispatcher for ids 1 to 11; id 0 has no case and would hit the default
     * branch.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final int id;

      SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 1: // androidx.activity.ComponentActivity 
          // Derived from the cached FragmentActivity, so ComponentActivity and FragmentActivity
          // refer to the same activity object.
          return (T) ViewBaseModule_ProvideComponentActivityFactory.provideComponentActivity(activityCImpl.provideFragmentActivityProvider.get());

          case 2: // androidx.fragment.app.FragmentActivity 
          // Built from the raw activity; Hilt's factory treats it as a FragmentActivity, so an
          // activity that is not one fails here.
          return (T) ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(activityCImpl.activity);

          case 3: // android.view.LayoutInflater 
          return (T) ViewBaseModule_ProvideLayoutInflaterFactory.provideLayoutInflater(activityCImpl.activity);

          case 4: // com.miui.circulate.world.ui.devicelist.DeviceListViewTreeRoot 
          // Takes no arguments, yet the activity-scoped cache makes it one shared tree root per
          // activity for every fragment and view.
          return (T) ViewBaseModule_ProvideViewTreeRootFactory.provideViewTreeRoot();

          case 5: // androidx.fragment.app.FragmentManager 
          // The activity's fragment manager, derived from the cached FragmentActivity; controllers
          // and popups of this activity all use it.
          return (T) ViewBaseModule_ProvideFragmentManagerFactory.provideFragmentManager(activityCImpl.provideFragmentActivityProvider.get());

          case 6: // java.lang.String 
          return (T) CirculateModule_ProvideRefFactory.provideRef(activityCImpl.activity);

          case 7: // com.miui.circulate.world.milerio.MileRioDeviceManager 
          // The manager is created with no arguments, and the service manager and the raw Activity
          // are set as fields afterwards. There is one per activity, shared by MainFragment,
          // MileRioPanelView and PanelDisplayStrategy.
          return (T) activityCImpl.injectMileRioDeviceManager(MileRioDeviceManager_Factory.newInstance());

          case 8: // com.miui.circulate.world.sticker.panel.PanelDisplayStrategy 
          return (T) activityCImpl.injectPanelDisplayStrategy(PanelDisplayStrategy_Factory.newInstance());

          case 9: // com.miui.circulate.world.base.CirculateStateHolder 
          return (T) activityCImpl.injectCirculateStateHolder(CirculateStateModule.provideCirculateState());

          case 10: // ball.BallViewPool 
          // Built with this activity; being cached, CirculateWorldActivity and the device
          // controllers share it.
          return (T) new BallViewPool(activityCImpl.activity);

          case 11: // com.miui.circulate.world.ui.devicelist.DeviceListAnimator 
          // No inputs; per-activity caching lets MainFragment, the video controller and the device
          // controllers share one animator.
          return (T) new DeviceListAnimator();

          // Reached by id 0 or any number above 11, since no case handles them.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View model component: keeps one cached StickerRepository, and hands StickerViewModel to Hilt
   * through getHiltViewModelMap.
   */
  private static final class ViewModelCImpl extends DrariRoApplication_HiltComponents.ViewModelC {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Cached per view model component, so the view model built from this component always gets the
     * same repository.
     */
    private Provider<StickerRepository> provideStickerRepositoryProvider;

    /**
     * Not wrapped in DoubleCheck: every get() runs case 0 and builds a new StickerViewModel, which
     * still shares the cached repository.
     */
    private Provider<StickerViewModel> stickerViewModelProvider;

    private ViewModelCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonC = singletonC;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam) {
      // The repository is wrapped for caching while the view model provider is assigned raw on the
      // next line, which is what makes view models per request and the repository per component.
      this.provideStickerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<StickerRepository>(singletonC, activityRetainedCImpl, viewModelCImpl, 1));
      this.stickerViewModelProvider = new SwitchingProvider<>(singletonC, activityRetainedCImpl, viewModelCImpl, 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // The key is the class of the view model. It must stay in step with the key set returned by
      // ActivityCImpl.getViewModelKeys.
      return ImmutableMap.<Class<?>, Provider<ViewModel>>of(StickerViewModel.class, (Provider) stickerViewModelProvider);
    }

    /**
     * Empty: no view model here is created with assisted arguments.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.miui.circulate.world.sticker.StickerViewModel 
          // Asking for the repository first creates it through case 1 if needed, then a new
          // StickerViewModel wraps it.
          return (T) new StickerViewModel(viewModelCImpl.provideStickerRepositoryProvider.get());

          case 1: // com.miui.circulate.world.sticker.repository.StickerRepository 
          // Built from the app-wide sticker DAO and executors, so every repository in the app
          // reads the same database.
          return (T) RepositoryModule_ProvideStickerRepositoryFactory.provideStickerRepository(singletonC.provideStickerDaoProvider.get(), singletonC.provideExecutorsProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Retained component that outlives activity recreation and parents the activity components; its
   * one binding is the retained lifecycle.
   */
  private static final class ActivityRetainedCImpl extends DrariRoApplication_HiltComponents.ActivityRetainedC {
    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    private ActivityRetainedCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC) {
      this.singletonC = singletonC;
      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Cached so every call to getActivityRetainedLifecycle returns the same lifecycle object for
      // this component.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonC, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built here shares this retained component and the app-wide one.
      return new ActivityCBuilder(singletonC, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonC = singletonC;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Hilt's own factory supplies the lifecycle; this switch only routes id 0 to it.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-service component for the headset runtime and other services: eleven Provider fields cache
   * service-scoped objects, while the helper methods below build new objects on each call. The
   * service field is the Service passed to ServiceCBuilder.
   */
  private static final class ServiceCImpl extends DrariRoApplication_HiltComponents.ServiceC {
    private final Service service;

    private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

    private final ServiceCImpl serviceCImpl = this;

    /**
     * Cached so getDiscoveryImpl and every HeadsetCirculateImpl built in this component share one
     * DiscoveryImpl.
     */
    private Provider<DiscoveryImpl> discoveryImplProvider;

    private Provider<CallRecipients> callRecipientsProvider;

    /**
     * One remote call handler per service, shared by every call adapter and stub adapter and by
     * HeadsetRemoteImpl.
     */
    private Provider<HandlerEx> provideRemoteCallHandlerProvider;

    private Provider<MelmeZaDelegate> provideMelmeZaDelegateProvider;

    /**
     * One protocol proxy per service, shared by MultipointProcessor, DiscoveryHost, QueryLocal,
     * HeadsetLocalImpl, ProfileSynchronizer and both invocation lists.
     */
    private Provider<RemoteProtocol.Proxy> provideRemoteProtocolProxyProvider;

    private Provider<MultipointProcessor> multipointProcessorProvider;

    private Provider<HeadsetHostSupervisor> headsetHostSupervisorProvider;

    /**
     * The local session, created once per service; headsetDiscovery, profileInternal and
     * circulateInternal each read it through this provider.
     */
    private Provider<HeadsetCirculateSession> provideLocalSessionProvider;

    private Provider<CirculateRecordDaoProxy> provideCirculateRecordDaoProvider;

    private Provider<ProfileTracker> profileTrackerProvider;

    private Provider<CachedBluetoothDeviceStatistics> cachedBluetoothDeviceStatisticsProvider;

    private ServiceCImpl(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
        Service serviceParam) {
      this.singletonC = singletonC;
      this.service = serviceParam;
      initialize(serviceParam);

    }

    /**
     * This method and the helpers below it that are not backed by a Provider field have no cache:
     * every call builds a fresh object. Only the bindings assigned in initialize live as long as
     * this service component. For example, selmeLinRemoteDiscovery() is reached once through
     * discoveryHost() and once in injectHeadsetRemoteImpl, which gives two separate instances with
     * two separate handlers.
     */
    private ServiceAlert serviceAlert() {
      return new ServiceAlert(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));
    }

    /**
     * New ProfileImpl per call, built on the service; each HeadsetCirculateImpl gets its own.
     */
    private ProfileImpl profileImpl() {
      return new ProfileImpl(service);
    }

    /**
     * Each call builds a new DiscoveryHost from the cached proxy and supervisor, a new local
     * headset discovery, and two new coroutine scopes; injectDiscoveryHost then adds a new
     * DiscoveryManager.
     */
    private DiscoveryHost discoveryHost() {
      return injectDiscoveryHost(DiscoveryHost_Factory.newInstance(service, provideRemoteProtocolProxyProvider.get(), headsetHostSupervisorProvider.get(), headsetDiscovery(), updateLooperScope(), hostDiscoveryScope()));
    }

    /**
     * The list combines the cached supervisor, a new local CirculateInternal and the cached proxy,
     * so every entry but the local one is shared with other chains.
     */
    private List<CirculateInternal> circulateInternals() {
      return ServiceModule_ProvideCirculateInvocationsFactory.provideCirculateInvocations(headsetHostSupervisorProvider.get(), circulateInternal(), provideRemoteProtocolProxyProvider.get());
    }

    private CirculateInvocationChain circulateInvocationChain() {
      return new CirculateInvocationChain(circulateInternals());
    }

    private HeadsetCirculateImpl headsetCirculateImpl() {
      return injectHeadsetCirculateImpl(HeadsetCirculateImpl_Factory.newInstance(service));
    }

    private RestrictAccessCheck restrictAccessCheck() {
      return new RestrictAccessCheck(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule));
    }

    /**
     * The host callback wraps the cached CallRecipients, the same instance
     * injectHeadsetLocalServiceImpl hands to HeadsetLocalServiceImpl.
     */
    private HeadsetHostCallback headsetHostListener() {
      return ServiceModule_ProvideHeadsetHostListenerFactory.provideHeadsetHostListener(callRecipientsProvider.get());
    }

    private SelmeLinRemoteCallAdapter selmeLinRemoteCallAdapter() {
      return new SelmeLinRemoteCallAdapter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), provideRemoteCallHandlerProvider.get());
    }

    private MelmeZaRemoteCallAdapter melmeZaRemoteCallAdapter() {
      return new MelmeZaRemoteCallAdapter(provideMelmeZaDelegateProvider.get(), provideRemoteCallHandlerProvider.get());
    }

    private LyraRemoteCallAdapter lyraRemoteCallAdapter() {
      return new LyraRemoteCallAdapter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), provideRemoteCallHandlerProvider.get());
    }

    private Map<String, RemoteCallAdapter> remoteCallAdapterMap() {
      // Three adapters, SelmeLin, MelmeZa and Lyra, are built afresh on each call and all use the
      // service's one HandlerEx. Its only caller chain starts at case 2, which is cached, so in
      // practice the map is built once per service.
      return ServiceModule_ProvideRemoteCallAdaptProxiesFactory.provideRemoteCallAdaptProxies(selmeLinRemoteCallAdapter(), melmeZaRemoteCallAdapter(), lyraRemoteCallAdapter());
    }

    private RemoteCallAdapter remoteCallAdapterProxy() {
      // Turns the adapter map into a single RemoteCallAdapter; the proxy in case 2 is built around
      // it.
      return ServiceModule_ProvideRemoteCallAdapterProxyFactory.provideRemoteCallAdapterProxy(remoteCallAdapterMap());
    }

    private HeadsetDiscovery headsetDiscovery() {
      // Each call gives a new HeadsetDiscovery over the same cached local session.
      return ServiceModule_ProvideLocalHeadsetDiscoveryFactory.provideLocalHeadsetDiscovery(provideLocalSessionProvider.get());
    }

    /**
     * No caching: each call asks the factory for a new dispatcher built on the service, and
     * updateLooperScope wraps that fresh dispatcher.
     */
    private HandlerDispatcher hostUpdateHandlerDispatcher() {
      return ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory.provideHostUpdateDispatcher(service);
    }

    private CoroutineScope updateLooperScope() {
      return CoroutineScopeModule_ProvideUpdateLooperScopeFactory.provideUpdateLooperScope(hostUpdateHandlerDispatcher());
    }

    /**
     * Uses the app-wide host discovery dispatcher, the same one remoteHostDiscoveryScope uses,
     * though each call yields a new scope object.
     */
    private CoroutineScope hostDiscoveryScope() {
      return CoroutineScopeModule_ProvideHostDiscoveryScopeFactory.provideHostDiscoveryScope(singletonC.provideHostDiscoveryDispatcherProvider.get());
    }

    private HandlerEx remoteDeviceDiscoveryHandler() {
      // Each call asks for a new handler, but all of them receive the same app-wide AtomicLong
      // marker.
      return ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory.provideRemoteDeviceDiscoveryHandler(singletonC.provideMarkerProvider.get(), service);
    }

    /**
     * Each call yields a new discovery with its own handler from remoteDeviceDiscoveryHandler.
     */
    private SelmeLinRemoteDiscovery selmeLinRemoteDiscovery() {
      return new SelmeLinRemoteDiscovery(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), remoteDeviceDiscoveryHandler());
    }

    private MelmeZaRemoteDiscovery melmeZaRemoteDiscovery() {
      // Unlike the SelmeLin discovery, this one shares the cached MelmeZaDelegate with the MelmeZa
      // call adapter.
      return new MelmeZaRemoteDiscovery(provideMelmeZaDelegateProvider.get(), remoteDeviceDiscoveryHandler());
    }

    private List<RemoteHostDeviceDiscovery<?>> remoteHostDeviceDiscoveries() {
      // Two entries, SelmeLin then MelmeZa, both built new on every call; the Lyra adapter has no
      // discovery in this list.
      return ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory.provideRemoteHostDeviceDiscoveries(selmeLinRemoteDiscovery(), melmeZaRemoteDiscovery());
    }

    private DiscoveryManager discoveryManager() {
      // New manager per call, wrapping a fresh discovery list; injectDiscoveryHost is its caller.
      return new DiscoveryManager(remoteHostDeviceDiscoveries());
    }

    private ProfileInternal profileInternal() {
      return ServiceModule_ProvideLocalProfileInternalFactory.provideLocalProfileInternal(provideLocalSessionProvider.get());
    }

    private List<ProfileInternal> profileInternals() {
      // The profile chain combines the cached supervisor, a new local ProfileInternal, the cached
      // proxy and the cached circulate record DAO.
      return ServiceModule_ProvideProfileInvocationsFactory.provideProfileInvocations(headsetHostSupervisorProvider.get(), profileInternal(), provideRemoteProtocolProxyProvider.get(), provideCirculateRecordDaoProvider.get());
    }

    private ProfileInvocationChain profileInvocationChain() {
      return new ProfileInvocationChain(profileInternals());
    }

    private ProfileSynchronizer profileSynchronizer() {
      // Reached through ProfileTracker (case 8), which is cached, so one synchronizer exists per
      // service in practice.
      return new ProfileSynchronizer(profileInvocationChain(), provideRemoteProtocolProxyProvider.get());
    }

    private CirculateInternal circulateInternal() {
      return ServiceModule_ProvideLocalCirculateInternalFactory.provideLocalCirculateInternal(provideLocalSessionProvider.get());
    }

    private CirculateBridge circulateBridge() {
      return new CirculateBridge(circulateInvocationChain());
    }

    private QueryLocal queryLocal() {
      // New per call, but all three collaborators are cached, so queries share supervisor, proxy
      // and device statistics.
      return new QueryLocal(headsetHostSupervisorProvider.get(), provideRemoteProtocolProxyProvider.get(), cachedBluetoothDeviceStatisticsProvider.get());
    }

    private HeadsetLocalImpl headsetLocalImpl() {
      // A new HeadsetLocalImpl is built with the service and a host callback over the cached
      // CallRecipients, then injectHeadsetLocalImpl fills its remaining fields.
      return injectHeadsetLocalImpl(HeadsetLocalImpl_Factory.newInstance(service, headsetHostListener()));
    }

    private HeadsetLocalServiceImpl headsetLocalServiceImpl() {
      return injectHeadsetLocalServiceImpl(HeadsetLocalServiceImpl_Factory.newInstance(service));
    }

    private SelmeLinRemoteStubAdapter selmeLinRemoteStubAdapter() {
      return new SelmeLinRemoteStubAdapter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), provideRemoteCallHandlerProvider.get());
    }

    private LyraRemoteStubAdapter lyraRemoteStubAdapter() {
      return new LyraRemoteStubAdapter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), provideRemoteCallHandlerProvider.get());
    }

    private Map<String, RemoteCallAdapter> remoteCallAdapterStubMap() {
      // The stub map has two adapters, SelmeLin and Lyra, each new per call and both on the shared
      // HandlerEx; no MelmeZa stub is built.
      return ServiceModule_ProvideRemoteCallAdaptStubsFactory.provideRemoteCallAdaptStubs(selmeLinRemoteStubAdapter(), lyraRemoteStubAdapter());
    }

    private RemoteCallAdapter remoteCallAdapterStub() {
      return ServiceModule_ProvideRemoteCallAdapterStubFactory.provideRemoteCallAdapterStub(remoteCallAdapterStubMap());
    }

    private CoroutineScope remoteHostDiscoveryScope() {
      return CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory.provideRemoteHostDiscoveryScope(singletonC.provideHostDiscoveryDispatcherProvider.get());
    }

    private HeadsetRemoteImpl headsetRemoteImpl() {
      // Built from the service, a new stub adapter, a new remote host discovery scope and the
      // cached call handler; injectHeadsetRemoteImpl then adds shared and discovery fields.
      return injectHeadsetRemoteImpl(HeadsetRemoteImpl_Factory.newInstance(service, remoteCallAdapterStub(), remoteHostDiscoveryScope(), provideRemoteCallHandlerProvider.get()));
    }

    /**
     * Only lazy providers are assigned; the order does not follow the ids, for example
     * HeadsetHostSupervisor (id 5) needs MultipointProcessor (id 6), which is assigned before it,
     * but any order works because nothing runs until get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Service serviceParam) {
      this.discoveryImplProvider = DoubleCheck.provider(new SwitchingProvider<DiscoveryImpl>(singletonC, serviceCImpl, 0));
      this.callRecipientsProvider = DoubleCheck.provider(new SwitchingProvider<CallRecipients>(singletonC, serviceCImpl, 1));
      this.provideRemoteCallHandlerProvider = DoubleCheck.provider(new SwitchingProvider<HandlerEx>(singletonC, serviceCImpl, 3));
      this.provideMelmeZaDelegateProvider = DoubleCheck.provider(new SwitchingProvider<MelmeZaDelegate>(singletonC, serviceCImpl, 4));
      this.provideRemoteProtocolProxyProvider = DoubleCheck.provider(new SwitchingProvider<RemoteProtocol.Proxy>(singletonC, serviceCImpl, 2));
      this.multipointProcessorProvider = DoubleCheck.provider(new SwitchingProvider<MultipointProcessor>(singletonC, serviceCImpl, 6));
      this.headsetHostSupervisorProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetHostSupervisor>(singletonC, serviceCImpl, 5));
      this.provideLocalSessionProvider = DoubleCheck.provider(new SwitchingProvider<HeadsetCirculateSession>(singletonC, serviceCImpl, 7));
      this.provideCirculateRecordDaoProvider = DoubleCheck.provider(new SwitchingProvider<CirculateRecordDaoProxy>(singletonC, serviceCImpl, 9));
      // ProfileTracker (id 8) is assigned after the circulate record DAO (id 9) it indirectly
      // needs, though lazy creation would make either order work.
      this.profileTrackerProvider = DoubleCheck.provider(new SwitchingProvider<ProfileTracker>(singletonC, serviceCImpl, 8));
      this.cachedBluetoothDeviceStatisticsProvider = DoubleCheck.provider(new SwitchingProvider<CachedBluetoothDeviceStatistics>(singletonC, serviceCImpl, 10));
    }

    /**
     * The one-hop service gets only the shared ServiceManager.
     */
    @CanIgnoreReturnValue
    private OneHopService injectOneHopService2(OneHopService instance) {
      OneHopService_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * This MirrorService is the one in the circulate world package; the same-named class from the
     * circulateplus package is handled by the overload further down.
     */
    @CanIgnoreReturnValue
    private com.miui.circulate.world.onehop.MirrorService injectMirrorService2(com.miui.circulate.world.onehop.MirrorService instance) {
      MirrorService_MembersInjector.injectMServiceManager(instance, singletonC.serviceManagerProvider.get());
      return instance;
    }

    /**
     * Gets a new ProfileImpl and the cached DiscoveryImpl, so several circulate impls in one
     * service share discovery but not profile.
     */
    @CanIgnoreReturnValue
    private HeadsetCirculateImpl injectHeadsetCirculateImpl(HeadsetCirculateImpl instance) {
      HeadsetCirculateImpl_MembersInjector.injectProfileImpl(instance, profileImpl());
      HeadsetCirculateImpl_MembersInjector.injectDiscoveryImpl(instance, discoveryImplProvider.get());
      return instance;
    }

    /**
     * Each injection builds a new HeadsetCirculateImpl for the service instance.
     */
    @CanIgnoreReturnValue
    private HeadsetCirculateSessionService injectHeadsetCirculateSessionService2(
        HeadsetCirculateSessionService instance) {
      HeadsetCirculateSessionService_MembersInjector.injectHeadsetCirculateImpl(instance, headsetCirculateImpl());
      return instance;
    }

    /**
     * The access check is built new with the application Context and stored in the cached
     * CallRecipients; this runs once per service because case 1 is cached.
     */
    @CanIgnoreReturnValue
    private CallRecipients injectCallRecipients(CallRecipients instance) {
      CallRecipients_MembersInjector.injectRestrictAccessCheck(instance, restrictAccessCheck());
      return instance;
    }

    @CanIgnoreReturnValue
    private DiscoveryHost injectDiscoveryHost(DiscoveryHost instance) {
      DiscoveryHost_MembersInjector.injectDiscoveryManager(instance, discoveryManager());
      return instance;
    }

    /**
     * Builds the largest subgraph: a new DiscoveryHost with its own discoveries and scopes, a new
     * CirculateBridge, a new QueryLocal, plus the cached proxy, ProfileTracker and app-wide shared
     * object.
     */
    @CanIgnoreReturnValue
    private HeadsetLocalImpl injectHeadsetLocalImpl(HeadsetLocalImpl instance) {
      HeadsetLocalImpl_MembersInjector.injectServiceShared(instance, singletonC.providerServiceSingletonProvider.get());
      HeadsetLocalImpl_MembersInjector.injectProxy(instance, provideRemoteProtocolProxyProvider.get());
      HeadsetLocalImpl_MembersInjector.injectDiscoveryHost(instance, discoveryHost());
      HeadsetLocalImpl_MembersInjector.injectProfile(instance, profileTrackerProvider.get());
      HeadsetLocalImpl_MembersInjector.injectCirculate(instance, circulateBridge());
      HeadsetLocalImpl_MembersInjector.injectQuery(instance, queryLocal());
      return instance;
    }

    @CanIgnoreReturnValue
    private HeadsetLocalService injectHeadsetLocalService2(HeadsetLocalService instance) {
      HeadsetLocalService_MembersInjector.injectHeadsetLocalServiceImpl(instance, headsetLocalServiceImpl());
      return instance;
    }

    /**
     * CallRecipients is set here and, through headsetLocalImpl's host callback, inside
     * HeadsetLocalImpl too; both are the same cached instance, so both sides see one recipient
     * set.
     */
    @CanIgnoreReturnValue
    private HeadsetLocalServiceImpl injectHeadsetLocalServiceImpl(HeadsetLocalServiceImpl instance) {
      HeadsetLocalServiceImpl_MembersInjector.injectCallRecipients(instance, callRecipientsProvider.get());
      HeadsetLocalServiceImpl_MembersInjector.injectHeadsetLocalImpl(instance, headsetLocalImpl());
      return instance;
    }

    /**
     * The shared object is the same app-wide instance HeadsetLocalImpl receives, and QueryServer
     * is created with no arguments.
     */
    @CanIgnoreReturnValue
    private HeadsetRemoteImpl injectHeadsetRemoteImpl(HeadsetRemoteImpl instance) {
      HeadsetRemoteImpl_MembersInjector.injectServiceShared(instance, singletonC.providerServiceSingletonProvider.get());
      // This SelmeLin discovery is a separate instance from the one inside the DiscoveryHost
      // chain, with its own handler.
      HeadsetRemoteImpl_MembersInjector.injectRemoteHostDiscovery(instance, selmeLinRemoteDiscovery());
      HeadsetRemoteImpl_MembersInjector.injectQueryServer(instance, new QueryServer());
      return instance;
    }

    /**
     * Each injection builds the whole remote impl chain again: stub map, scope and discovery are
     * new, while the call handler is the cached one.
     */
    @CanIgnoreReturnValue
    private HeadsetRemoteService injectHeadsetRemoteService2(HeadsetRemoteService instance) {
      HeadsetRemoteService_MembersInjector.injectHeadsetRemoteImpl(instance, headsetRemoteImpl());
      return instance;
    }

    @Override
    public void injectOneHopService(OneHopService oneHopService) {
      injectOneHopService2(oneHopService);
    }

    @Override
    public void injectMirrorService(com.miui.circulate.world.onehop.MirrorService mirrorService) {
      injectMirrorService2(mirrorService);
    }

    @Override
    public void injectHeadsetCirculateSessionService(HeadsetCirculateSessionService headsetCirculateSessionService) {
      injectHeadsetCirculateSessionService2(headsetCirculateSessionService);
    }

    @Override
    public void injectHeadsetLocalService(HeadsetLocalService headsetLocalService) {
      injectHeadsetLocalService2(headsetLocalService);
    }

    @Override
    public void injectHeadsetRemoteService(HeadsetRemoteService headsetRemoteService) {
      injectHeadsetRemoteService2(headsetRemoteService);
    }

    /**
     * The field is filled from CirculateFramework2 looked up with the service's application
     * Context.
     */
    @Override
    public void injectService(MessageTransportService messageTransportService) {
      MessageTransportServiceFieldInjector.injectField(messageTransportService, CirculateFramework2.getInstance(service.getApplicationContext()));
    }

    /**
     * A single PluginManager lookup on the service feeds five of the six values;
     * PluginLifecycleManager is created new from the application Context on every injection.
     */
    @Override
    public void injectCardViewHostServiceEntry(MLCardViewHostService cardViewHostService) {
      PluginManager pluginManager = PluginManager.getInstance(service);
      MLCardViewHostServiceMembersInjector.injectPluginLifecycle(cardViewHostService, new PluginLifecycleManager(service.getApplicationContext()));
      MLCardViewHostServiceMembersInjector.injectDeviceSynergyService(cardViewHostService, DeviceSynergyService.DeviceSynergyFactory.create(pluginManager));
      MLCardViewHostServiceMembersInjector.injectMileRioService(cardViewHostService, MileRioService.MileRioFactory.create(pluginManager));
      MLCardViewHostServiceMembersInjector.injectSynergyManager(cardViewHostService, SynergyManager.SynergyManagerFactory.create(pluginManager));
      MLCardViewHostServiceMembersInjector.injectSynergyLifecycle(cardViewHostService, SynergyLifecycleHolder.getLifecycle(pluginManager));
      MLCardViewHostServiceMembersInjector.injectAppSynergyService(cardViewHostService, AppSynergyService.AppSynergyFactory.create(pluginManager));
    }

    /**
     * Overload for the circulateplus MirrorService, a different class from the one taken by
     * injectMirrorService above; Java picks the method by the argument's declared type.
     */
    @Override
    public void injectMirrorService(MirrorService mirrorService) {
      MirrorServiceMembersInjector.injectDependency(mirrorService, CirculateFramework2.getInstance(service.getApplicationContext()));
    }

    @Override
    public DiscoveryImpl getDiscoveryImpl() {
      return discoveryImplProvider.get();
    }

    /**
     * Not cached: every call builds a new remote session from the service, unlike the local
     * session, which case 7 caches.
     */
    @Override
    public HeadsetCirculateSession getRemoteSession() {
      return ServiceModule_ProvideRemoteSessionFactory.provideRemoteSession(service);
    }

    @Override
    public CirculateRecordDaoProxy getCirculateRecordDaoProxy() {
      // Returns the cached DAO, built on first use from the service and the app-wide headset
      // circulate database.
      return provideCirculateRecordDaoProvider.get();
    }

    @Override
    public ProfileTracker getProfileTracker() {
      return profileTrackerProvider.get();
    }

    @Override
    public CachedBluetoothDeviceStatistics getCachedBluetoothDeviceStatistics() {
      return cachedBluetoothDeviceStatisticsProvider.get();
    }

    /**
     * Service-level dispatcher for ids 0 to 10; caching comes from the DoubleCheck wrappers in
     * initialize.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerDrariRoApplication_HiltComponents_SingletonC singletonC;

      private final ServiceCImpl serviceCImpl;

      private final int id;

      SwitchingProvider(DaggerDrariRoApplication_HiltComponents_SingletonC singletonC,
          ServiceCImpl serviceCImpl, int id) {
        this.singletonC = singletonC;
        this.serviceCImpl = serviceCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.miui.headset.runtime.DiscoveryImpl 
          return (T) new DiscoveryImpl(serviceCImpl.service);

          case 1: // com.miui.headset.runtime.CallRecipients 
          return (T) serviceCImpl.injectCallRecipients(CallRecipients_Factory.newInstance());

          // Building the proxy triggers remoteCallAdapterProxy, which creates the call adapters
          // and, on first use, the cached HandlerEx and MelmeZaDelegate.
          case 2: // com.miui.headset.runtime.RemoteProtocol$Proxy 
          // The proxy wraps an adapter map built from a SelmeLin adapter and a MelmeZa adapter.
          // Both adapters share the one service-scoped HandlerEx (id 3), and the MelmeZa adapter
          // uses the service-scoped MelmeZaDelegate (id 4), which MelmeZaRemoteDiscovery also
          // receives.
          return (T) ServiceModule_ProvideRemoteProtocolProxyFactory.provideRemoteProtocolProxy(ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule), serviceCImpl.remoteCallAdapterProxy());

          case 3: // com.miui.headset.runtime.HandlerEx 
          // Handler built on the service and cached; ids 2 and the stub adapters reuse it.
          return (T) ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory.provideRemoteCallHandler(serviceCImpl.service);

          case 4: // com.miui.headset.runtime.MelmeZaDelegate 
          return (T) ServiceModule_ProvideMelmeZaDelegateFactory.provideMelmeZaDelegate(serviceCImpl.service);

          case 5: // com.miui.headset.runtime.HeadsetHostSupervisor 
          // Depends on MultipointProcessor (case 6), which depends on the proxy (case 2), so the
          // first supervisor request also builds the proxy and its adapters.
          return (T) new HeadsetHostSupervisor(serviceCImpl.multipointProcessorProvider.get());

          case 6: // com.miui.headset.runtime.MultipointProcessor 
          // Receives the service and the cached proxy.
          return (T) new MultipointProcessor(serviceCImpl.service, serviceCImpl.provideRemoteProtocolProxyProvider.get());

          case 7: // com.miui.headset.runtime.HeadsetCirculateSession 
          // The local session comes from the service and is cached, unlike getRemoteSession.
          return (T) ServiceModule_ProvideLocalSessionFactory.provideLocalSession(serviceCImpl.service);

          case 8: // com.miui.headset.runtime.ProfileTracker 
          // Building the tracker runs profileSynchronizer, which pulls in the supervisor, a local
          // ProfileInternal, the proxy and the record DAO.
          return (T) new ProfileTracker(serviceCImpl.service, serviceCImpl.profileSynchronizer());

          case 9: // com.miui.headset.runtime.CirculateRecordDaoProxy 
          // Built from the service and the app-wide database, so each service's DAO proxy writes
          // to the same database.
          return (T) ServiceModule_ProvideCirculateRecordDaoFactory.provideCirculateRecordDao(serviceCImpl.service, singletonC.provideHeadsetCirculateDatabaseProvider.get());

          case 10: // com.miui.headset.runtime.CachedBluetoothDeviceStatistics 
          return (T) new CachedBluetoothDeviceStatistics();

          // Reached only by an id outside 0 to 10, which no field in initialize uses.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
