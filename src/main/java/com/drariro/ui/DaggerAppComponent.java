/*
 * Wires the app's object graph as a tree of nested dependency-injection components. At the top is
 * an application root with a service child and an activity-retained child, and the retained child
 * leads on to activity, fragment, view, view-with-fragment and view-model children. Each component
 * holds its scoped bindings as lazy providers wrapped by DoubleCheck (SingleCheck in one place),
 * and their get() routes through a SwitchingProvider that builds the object chosen by an integer
 * id. Unscoped objects are built fresh by create and inject methods on every call. Children keep
 * references to all their ancestors and read ancestor providers directly, so one root shares its
 * singletons with every service, activity and fragment built from it. Every builder except the
 * activity-retained one needs its seed objects set before build().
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

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.miui.circulate.wear.agent.transport.MessageTransportService;
import com.miui.circulate.wear.agent.transport.MessageTransportServiceFieldInjector;
import com.miui.circulate.world.CirculateWorldActivity;
import com.miui.circulate.world.CirculateWorldMembersInjector;
import com.miui.circulate.world.CtaActivity;
import com.miui.circulate.world.CtaActivityMembersInjector;
import com.miui.circulate.world.MLCardViewHostService;
import com.miui.circulate.world.MLCardViewHostServiceMembersInjector;
import com.miui.circulate.world.api.BluetoothManager2;
import com.miui.circulate.world.base.CirculateAwareActivity;
import com.miui.circulate.world.base.CirculateAwareMembersInjector;
import com.miui.circulate.world.base.CirculateStateBindingsModule;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.base.CirculateStateModule;
import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.headset.HeadsetContentManagerFactory;
import com.miui.circulate.world.headset.HeadsetContentManagerInjector;
import com.miui.circulate.world.headset.ui.BackToBoxFragment;
import com.miui.circulate.world.headset.ui.BackToBoxFragmentMembersInjector;
import com.miui.circulate.world.headset.ui.HeadsetContentController;
import com.miui.circulate.world.headset.ui.HeadsetContentControllerFactory;
import com.miui.circulate.world.headset.ui.HeadsetFragmentPresenterInjector;
import com.miui.circulate.world.headset.ui.NameIdResolver;
import com.miui.circulate.world.melmeza.VideoCard;
import com.miui.circulate.world.milerio.MileRioDeviceManager;
import com.miui.circulate.world.milerio.MileRioMembersInjector;
import com.miui.circulate.world.milerio.MileRioModule;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.sticker.StickerPopupInjector;
import com.miui.circulate.world.ui.base.BaseFragment;
import com.miui.circulate.world.ui.base.BasePopupFragmentMembersInjector;
import com.miui.circulate.world.ui.devicelist.DefaultDeviceFilter;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;
import com.miui.circulate.world.ui.devicelist.MainFragment;
import com.miui.circulate.world.ui.devicelist.MainFragmentMembersInjector;
import com.miui.circulate.world.ui.help.NotFindCard;
import com.miui.circulate.world.ui.help.NotFindCardModule;
import com.miui.circulate.world.view.ball.RootLayout;
import com.miui.circulate.world.view.ball.RootLayoutBinder;
import com.miui.circulateplus.world.appcirculate.AppCirculateActivity;
import com.miui.circulateplus.world.headset.HeadsetDetailFragment;
import com.miui.circulateplus.world.headset.HeadsetDetailFragmentMembersInjector;
import com.miui.circulateplus.world.onehop.MirrorService;
import com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceFragment;
import com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceFragmentMembersInjector;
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
import com.miui.headset.runtime.LyraRemoteCallAdapter;
import com.miui.headset.runtime.LyraRemoteStubAdapter;
import com.miui.headset.runtime.MelmeZaDelegate;
import com.miui.headset.runtime.MelmeZaRemoteCallAdapter;
import com.miui.headset.runtime.MelmeZaRemoteDiscovery;
import com.miui.headset.runtime.SelmeLinRemoteCallAdapter;
import com.miui.headset.runtime.SelmeLinRemoteDiscovery;
import com.miui.headset.runtime.SelmeLinRemoteStubAdapter;
import com.miui.headset.runtime.MultipointProcessor;
import com.miui.headset.runtime.ProfileImpl;
import com.miui.headset.runtime.ProfileInternal;
import com.miui.headset.runtime.ProfileInvocationChain;
import com.miui.headset.runtime.ProfileSynchronizer;
import com.miui.headset.runtime.ProfileTracker;
import com.miui.headset.runtime.QueryLocal;
import com.miui.headset.runtime.QueryServer;
import com.miui.headset.runtime.RemoteCallAdapter;
import com.miui.headset.runtime.RemoteProtocol;
import com.miui.headset.runtime.RestrictAccessCheck;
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
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdaptStubsFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdapterProxyFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteCallAdapterStubFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory;
import com.miui.headset.runtime.ServiceModule_ProvideRemoteProtocolProxyFactory;
import com.miui.headset.runtime.ServiceSingletonShared;
import com.miui.headset.runtime.SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory;
import com.miui.headset.runtime.SingletonHandlerDispatchersModule_ProvideMarkerFactory;
import com.miui.headset.runtime.SingletonModule_ProvideHeadsetCirculateDatabaseFactory;
import com.miui.headset.runtime.SingletonModule_ProviderServiceSingletonFactory;

import appmodule.ActivityModule_ProvideFragmentActivityFactory;
import appmodule.AppModule;
import appmodule.AppModule_ProvideApplicationFactory;
import appmodule.AppModule_ProvideContextFactory;

import ball.AudioContentController;
import ball.AudioContentControllerFactory;
import ball.AudioContentControllerInjector;
import ball.BallViewPool;
import ball.DeviceControllerInjector;
import ball.GroupController;
import ball.GroupControllerFactory;
import ball.GroupControllerInjector;
import ball.VelvavioController;
import ball.VelvavioControllerFactory;
import ball.VelvavioControllerInjector;
import ball.RemoteDeviceController;
import ball.RemoteDeviceControllerFactory;
import ball.RemoteDeviceControllerInjector;
import ball.SelfController;
import ball.SelfControllerFactory;
import ball.SelfControllerInjector;
import ball.VideoContentController;
import ball.VideoContentControllerInjector;
import ball.VideoContentControllerProvider;

import builder.ActivityBuilder;
import builder.ApplicationBuilder;
import builder.FragmentBuilder;
import builder.ServiceBuilder;
import builder.ViewBuilder;
import builder.ViewModelBuilder;
import builder.ViewScopedBuilder;

import app.translate.AppExecutorsModule;
import app.translate.BluetoothManagerModule;
import app.translate.ComponentActivityModule;
import app.translate.DeviceListAnimatorModule;
import app.translate.FragmentLifecycleModule;
import app.translate.FragmentManagerModule;
import app.translate.LayoutInflaterModule;
import app.translate.NameIdResolverModule;
import app.translate.PlaybackControllerModule;
import app.translate.PluginLifecycleModule;
import app.translate.ServiceDiscoveryModule;
import app.translate.SessionIdModule;

import app.entrypoint.ActivityEntryPoint;
import app.entrypoint.ApplicationEntryPoint;
import app.entrypoint.BallViewEntryPoint;
import app.entrypoint.FragmentEntryPoint;
import app.entrypoint.HeadsetServiceEntryPoint;
import app.entrypoint.ServiceEntryPoint;
import app.entrypoint.ViewComponentEntryPoint;
import app.entrypoint.ViewModelEntryPoint;

import app.executors.AppExecutors;

import app.feature.FeatureFlags;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;

import app.mirror.MirrorServiceMembersInjector;

import playback.PlaybackController;

import plugin.Plugin;
import plugin.PluginLifecycle;
import plugin.PluginManager;

import pluginmanager.PluginManagerImpl;

import pluginmodule.AppSynergyPluginModule;
import pluginmodule.DeviceSynergyPluginModule;
import pluginmodule.RingFindPluginModule;
import pluginmodule.SynergyLifecyclePluginModule;
import pluginmodule.SynergyManagerPluginModule;

import retained.ClearableCloseable;
import retained.ClearableListener;

import app.service.ServiceDiscovery;

import quasanix.api.AppSynergyService;
import synergy.AppSynergyServiceFactory;
import quasanix.api.DeviceSynergyService;
import synergy.DeviceSynergyServiceFactory;
import quasanix.api.MileRioService;
import synergy.MileRioServiceFactory;
import quasanix.api.SynergyLifecycle;
import synergy.SynergyLifecycleFactory;
import quasanix.api.SynergyManager;
import synergy.SynergyManagerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.android.HandlerDispatcher;

/**
 * Holds only the static way into the graph: the nested implementations and child builders are
 * private and Builder's constructor is private, so newBuilder() is the only way for outside code
 * to reach a component.
 */
public abstract class DaggerAppComponent {
  /**
   * Returns a new, empty Builder on each call; builders share nothing, so two builds give two
   * independent roots with separate singletons.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until setModule is called; build() rejects a null module, and the module is the
     * source of both the Context and the Application handed out further down.
     */
    private AppModule module;

    private Builder() {
    }

    /**
     * A null argument fails at once with a NullPointerException from checkNotNull; this is
     * returned so calls can chain, and a second call replaces the earlier module.
     */
    public Builder setModule(AppModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Creates a fresh root on every call, so calling build() twice on one builder gives two roots
     * that share the AppModule but none of their singletons.
     */
    public ApplicationEntryPoint build() {
      // Throws IllegalStateException naming AppModule if setModule was never called, so a missing
      // module surfaces here and not later when a provider first asks for the Context.
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      return new AppComponentImpl(module);
    }
  }

  /**
   * Root component: owns the application-scoped singletons, each created on its first get() and
   * kept for the life of this object, and hands out builders for the service and activity-retained
   * children. Callers see it only as an ApplicationEntryPoint.
   */
  private static final class AppComponentImpl extends ApplicationEntryPoint {
    /**
     * The five plugin providers below feed createMapOfEntries, which feeds the PluginManager;
     * every synergy service further down is obtained from that manager, so these sit at the base
     * of the root's graph.
     */
    private Provider deviceSynergyPluginProvider;

    private Provider mileRioPluginProvider;

    private Provider synergyManagerPluginProvider;

    private Provider synergyLifecyclePluginProvider;

    private Provider appSynergyPluginProvider;

    /**
     * Memoizes the single PluginManagerImpl; cases 7, 8, 9, 10 and 13 of the SwitchingProvider
     * read it, so the first request for any synergy service builds the manager and all five
     * plugins.
     */
    private Provider pluginManagerProvider;

    private Provider serviceDiscoveryProvider;

    private Provider synergyManagerProvider;

    private Provider deviceSynergyServiceProvider;

    private Provider appSynergyServiceProvider;

    private Provider synergyLifecycleProvider;

    private Provider featureFlagsProvider;

    private Provider appExecutorsProvider;

    private Provider mileRioServiceProvider;

    private Provider pluginLifecycleProvider;

    /**
     * Read during HeadsetLocalImpl and HeadsetRemoteImpl injection in every service component, so
     * all services built from this root share one ServiceSingletonShared.
     */
    private Provider serviceSingletonProvider;

    /**
     * The shared HandlerDispatcher behind both host-discovery coroutine scopes of every service
     * component.
     */
    private Provider hostDiscoveryDispatcherProvider;

    /**
     * AtomicLong handed to each remote-device-discovery handler request; because it is app-scoped,
     * every service sees the same counter object.
     */
    private Provider markerProvider;

    /**
     * Database built once from the application Context; each service component wraps it in its own
     * record DAO (service case 9).
     */
    private Provider headsetCirculateDatabaseProvider;

    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * when initialize() passes it to the SwitchingProviders.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Kept so that cases 0 and 18 can ask it for the Context when they run; the Context itself is
     * not cached in this component.
     */
    private final AppModule appModule;

    /**
     * The module is stored before initialize() runs. Providers only read appModule when get() is
     * first called, so it just has to be in place before the constructor returns.
     */
    private AppComponentImpl(AppModule module) {
      this.appModule = module;
      initialize(module);
    }

    /**
     * Only wraps providers and builds nothing, so every value stays uncreated until its first
     * get(). DoubleCheck memoizes under a lock, so each id yields at most one object per root even
     * when threads race on the first call.
     */
    private void initialize(AppModule module) {
      this.deviceSynergyPluginProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));
      this.mileRioPluginProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
      this.synergyManagerPluginProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));
      this.synergyLifecyclePluginProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));
      this.appSynergyPluginProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));
      // Assigned after the plugin providers it depends on, but the order of these assignments does
      // not affect resolution: no get() can run until the constructor has returned and every field
      // is set.
      this.pluginManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 0));
      this.serviceDiscoveryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));
      this.synergyManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));
      this.deviceSynergyServiceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));
      this.appSynergyServiceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));
      this.synergyLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));
      this.featureFlagsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));
      this.appExecutorsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));
      this.mileRioServiceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 13));
      this.pluginLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));
      this.serviceSingletonProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));
      this.hostDiscoveryDispatcherProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));
      this.markerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 17));
      this.headsetCirculateDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 18));
    }

    /**
     * Resolves all five plugin singletons and maps each synergy API class to its plugin. Only case
     * 0 calls it while building the PluginManagerImpl, and that case is memoized, so the map is
     * built once per root.
     */
    private Map createMapOfEntries() {
      // ImmutableMap.of keeps insertion order and throws on a null value or a repeated key, so a
      // plugin provider returning null makes the PluginManager fail to build. MileRioService.class
      // is paired with the plugin from RingFindPluginModule (case 2).
      return ImmutableMap.of(DeviceSynergyService.class, (Plugin) deviceSynergyPluginProvider.get(), MileRioService.class, (Plugin) mileRioPluginProvider.get(), SynergyManager.class, (Plugin) synergyManagerPluginProvider.get(), SynergyLifecycle.class, (Plugin) synergyLifecyclePluginProvider.get(), AppSynergyService.class, (Plugin) appSynergyPluginProvider.get());
    }

    @Override
    public ServiceBuilder serviceComponentBuilder() {
      // Returns a new builder each time; every service built from it gets its own
      // ServiceComponentImpl and service-scoped singletons while still sharing this root's.
      return new ServiceComponentBuilder(appComponentImpl);
    }

    /**
     * The application object receives no injected members from this component.
     */
    @Override
    public void injectApplication(DrariRoApplication arg0) {
    }

    /**
     * Returns an empty immutable set on every call.
     */
    @Override
    public Set getHiltServiceSet() {
      return ImmutableSet.of();
    }

    /**
     * Exposes the root's PluginManager, building it and its five plugins on the first call.
     */
    @Override
    public PluginManager getSingletonComponentHelper() {
      return (PluginManager) pluginManagerProvider.get();
    }

    /**
     * Each call makes a new activity-retained builder, whose build() needs no seed; each retained
     * component it makes has its own retained lifecycle.
     */
    @Override
    public ApplicationBuilder activityRetainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    // Creates the application-scoped binding selected by id.
    private static final class SwitchingProvider implements Provider {
      /**
       * The root whose module and providers the cases read; several cases call back into its other
       * providers, which is how one binding pulls in another.
       */
      private final AppComponentImpl appComponentImpl;

      /**
       * Selects the binding built by get(). Only 0 to 18 are paired with fields in initialize(),
       * and any other value ends in AssertionError.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // In the shown code this runs only through its DoubleCheck wrapper, so each case executes
        // once per root; calling get() on a SwitchingProvider directly would build a fresh
        // instance every time.
        switch (id) {
          case 0:
            // Builds the manager from the Context and the plugin map; createMapOfEntries resolves
            // ids 1 to 5 first, so the plugins exist before the manager that holds them.
            return new PluginManagerImpl(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.createMapOfEntries());

          case 1:
            // Cases 1 to 5 take no inputs; each plugin comes from a static module method and is
            // cached by its own provider.
            return DeviceSynergyPluginModule.providePlugin();

          case 2:
            // This plugin is filed under MileRioService.class in the plugin map.
            return RingFindPluginModule.providePlugin();

          case 3:
            return SynergyManagerPluginModule.providePlugin();

          case 4:
            return SynergyLifecyclePluginModule.providePlugin();

          case 5:
            return AppSynergyPluginModule.providePlugin();

          case 6:
            // Built without any module input; activities, fragments and several services all read
            // this same instance.
            return ServiceDiscoveryModule.provideServiceDiscovery();

          case 7:
            // Cases 7 to 10 and 13 each obtain one synergy API from the shared PluginManager, so
            // none of them can be built unless case 0 succeeds.
            return SynergyManagerFactory.create((PluginManager) appComponentImpl.pluginManagerProvider.get());

          case 8:
            return DeviceSynergyServiceFactory.create((PluginManager) appComponentImpl.pluginManagerProvider.get());

          case 9:
            return AppSynergyServiceFactory.create((PluginManager) appComponentImpl.pluginManagerProvider.get());

          case 10:
            return SynergyLifecycleFactory.create((PluginManager) appComponentImpl.pluginManagerProvider.get());

          case 11:
            // A plain constructor call; the result is still cached per root by its DoubleCheck
            // wrapper.
            return new FeatureFlags();

          case 12:
            return AppExecutorsModule.provideAppExecutors();

          case 13:
            return MileRioServiceFactory.create((PluginManager) appComponentImpl.pluginManagerProvider.get());

          case 14:
            return PluginLifecycleModule.providePluginLifecycle();

          case 15:
            return SingletonModule_ProviderServiceSingletonFactory.providerServiceSingleton();

          case 16:
            return SingletonHandlerDispatchersModule_ProvideHostDiscoveryDispatcherFactory.provideHostDiscoveryDispatcher();

          case 17:
            return SingletonHandlerDispatchersModule_ProvideMarkerFactory.provideMarker();

          case 18:
            return SingletonModule_ProvideHeadsetCirculateDatabaseFactory.provideHeadsetCirculateDatabase(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          // Reached only for an id not listed above; the AssertionError exposes a mismatch between
          // a field's id and these cases.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level child of the root, one per build() of ServiceComponentBuilder. Its eleven scoped
   * providers live as long as this object, while the create and provide methods build new objects
   * on every call. The inject methods behind the HeadsetServiceEntryPoint overrides tie the two
   * kinds together.
   */
  private static final class ServiceComponentImpl extends HeadsetServiceEntryPoint {
    /**
     * The order of these fields differs from their ids; the id given to each field in initialize()
     * decides which SwitchingProvider case builds it.
     */
    private Provider discoveryImplProvider;

    private Provider callRecipientsProvider;

    private Provider remoteCallHandlerProvider;

    private Provider melmeZaDelegateProvider;

    private Provider remoteProtocolProxyProvider;

    private Provider multipointProcessorProvider;

    private Provider headsetHostSupervisorProvider;

    private Provider localSessionProvider;

    private Provider circulateRecordDaoProvider;

    private Provider profileTrackerProvider;

    private Provider cachedBluetoothDeviceStatisticsProvider;

    /**
     * Set by a field initializer before the constructor body, so it is ready when initialize()
     * hands it to the providers.
     */
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * The Android service this component was built for. Most bindings below take it as a
     * constructor or factory argument, and DiscoveryImpl, ProfileImpl and the handlers all receive
     * this same object.
     */
    private final Service service;

    private ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;
      this.service = serviceParam;
      initialize(serviceParam);
    }

    /**
     * Gives the session service a freshly built HeadsetCirculateImpl. Each call creates a new impl
     * and a new ProfileImpl, but the DiscoveryImpl inside is the component's single instance.
     */
    private HeadsetCirculateSessionService injectSessionService(
        HeadsetCirculateSessionService instance) {
      HeadsetCirculateSessionService_MembersInjector.injectHeadsetCirculateImpl(instance, createHeadsetCirculateImpl());
      return instance;
    }

    /**
     * Injects six members in this order: app-wide shared state, the scoped proxy, a new
     * DiscoveryHost, the scoped ProfileTracker, a new CirculateBridge and a new QueryLocal. The
     * proxy is resolved first, so the supervisor lookups that follow find it already cached.
     */
    private HeadsetLocalImpl injectLocalImpl(HeadsetLocalImpl instance) {
      HeadsetLocalImpl_MembersInjector.injectServiceShared(instance, (ServiceSingletonShared) appComponentImpl.serviceSingletonProvider.get());
      HeadsetLocalImpl_MembersInjector.injectProxy(instance, (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get());
      // createDiscoveryHost builds its own DiscoveryManager with two new remote discoveries, so
      // each HeadsetLocalImpl gets a separate discovery chain.
      HeadsetLocalImpl_MembersInjector.injectDiscoveryHost(instance, createDiscoveryHost());
      // The ProfileTracker is scoped; its first resolution goes through case 8 and builds the
      // profile synchronizer, the invocation chain and the record DAO.
      HeadsetLocalImpl_MembersInjector.injectProfile(instance, (ProfileTracker) profileTrackerProvider.get());
      HeadsetLocalImpl_MembersInjector.injectCirculate(instance, createCirculateBridge());
      // QueryLocal shares the supervisor and proxy with the rest of the component and reads the
      // scoped Bluetooth device statistics.
      HeadsetLocalImpl_MembersInjector.injectQuery(instance, createQueryLocal());
      return instance;
    }

    /**
     * Builds a new HeadsetLocalServiceImpl, which in turn builds a new HeadsetLocalImpl; only the
     * scoped members inside are shared with other injections.
     */
    private HeadsetLocalService injectLocalService(HeadsetLocalService instance) {
      HeadsetLocalService_MembersInjector.injectHeadsetLocalServiceImpl(instance, createHeadsetLocalServiceImpl());
      return instance;
    }

    /**
     * CallRecipients is resolved before the HeadsetLocalImpl is built. The impl's factory also
     * reads CallRecipients through provideHeadsetHostListener, and both get the same scoped
     * instance.
     */
    private HeadsetLocalServiceImpl injectLocalServiceImpl(HeadsetLocalServiceImpl instance) {
      HeadsetLocalServiceImpl_MembersInjector.injectCallRecipients(instance, (CallRecipients) callRecipientsProvider.get());
      HeadsetLocalServiceImpl_MembersInjector.injectHeadsetLocalImpl(instance, createHeadsetLocalImpl());
      return instance;
    }

    /**
     * Adds shared app state, a SelmeLin remote discovery and a new QueryServer to an impl that
     * already received its stub adapter, scope and handler at construction.
     */
    private HeadsetRemoteImpl injectRemoteImpl(HeadsetRemoteImpl instance) {
      HeadsetRemoteImpl_MembersInjector.injectServiceShared(instance, (ServiceSingletonShared) appComponentImpl.serviceSingletonProvider.get());
      // createSelmeLinRemoteDiscovery is also called by provideRemoteHostDeviceDiscoveries. The
      // two calls build separate SelmeLinRemoteDiscovery objects, and each one asks for its
      // handler anew.
      HeadsetRemoteImpl_MembersInjector.injectRemoteHostDiscovery(instance, createSelmeLinRemoteDiscovery());
      HeadsetRemoteImpl_MembersInjector.injectQueryServer(instance, new QueryServer());
      return instance;
    }

    /**
     * Each call builds a new HeadsetRemoteImpl, with new SelmeLin and Lyra stub adapters that both
     * use the component's single remote call handler.
     */
    private HeadsetRemoteService injectRemoteService(HeadsetRemoteService instance) {
      HeadsetRemoteService_MembersInjector.injectHeadsetRemoteImpl(instance, createHeadsetRemoteImpl());
      return instance;
    }

    /**
     * All six values are app-scoped and come from the root; if nothing has done so yet, the first
     * synergy service resolved here builds the PluginManager and its plugins.
     */
    private MLCardViewHostService injectCardViewHostService(MLCardViewHostService instance) {
      MLCardViewHostServiceMembersInjector.injectPluginLifecycle(instance, (PluginLifecycle) appComponentImpl.pluginLifecycleProvider.get());
      MLCardViewHostServiceMembersInjector.injectDeviceSynergyService(instance, (DeviceSynergyService) appComponentImpl.deviceSynergyServiceProvider.get());
      MLCardViewHostServiceMembersInjector.injectMileRioService(instance, (MileRioService) appComponentImpl.mileRioServiceProvider.get());
      MLCardViewHostServiceMembersInjector.injectSynergyManager(instance, (SynergyManager) appComponentImpl.synergyManagerProvider.get());
      MLCardViewHostServiceMembersInjector.injectSynergyLifecycle(instance, (SynergyLifecycle) appComponentImpl.synergyLifecycleProvider.get());
      MLCardViewHostServiceMembersInjector.injectAppSynergyService(instance, (AppSynergyService) appComponentImpl.appSynergyServiceProvider.get());
      return instance;
    }

    /**
     * Supplies the root's ServiceDiscovery, so every MessageTransportService injected through any
     * service component gets the same instance.
     */
    private MessageTransportService injectMessageTransportService(MessageTransportService instance) {
      MessageTransportServiceFieldInjector.injectField(instance, (ServiceDiscovery) appComponentImpl.serviceDiscoveryProvider.get());
      return instance;
    }

    /**
     * Gives the mirror service the same app-wide ServiceDiscovery that the transport service and
     * the activities receive.
     */
    private MirrorService injectMirrorService2(MirrorService instance) {
      MirrorServiceMembersInjector.injectDependency(instance, (ServiceDiscovery) appComponentImpl.serviceDiscoveryProvider.get());
      return instance;
    }

    /**
     * Returns a new list on each call, built from the scoped supervisor, a CirculateInternal from
     * a fresh provider call over the scoped local session, and the scoped proxy.
     */
    private List provideCirculateInvocations() {
      return ServiceModule_ProvideCirculateInvocationsFactory.provideCirculateInvocations((HeadsetHostSupervisor) headsetHostSupervisorProvider.get(), createCirculateInternal(), (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get());
    }

    /**
     * Like the circulate list, but with a ProfileInternal and the record DAO added. It is reached
     * only while case 8 builds the ProfileTracker, so in the shown code it runs once per
     * component.
     */
    private List provideProfileInvocations() {
      return ServiceModule_ProvideProfileInvocationsFactory.provideProfileInvocations((HeadsetHostSupervisor) headsetHostSupervisorProvider.get(), provideLocalProfileInternal(), (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get(), (CirculateRecordDaoProxy) circulateRecordDaoProvider.get());
    }

    /**
     * Pairs one SelmeLin and one MelmeZa discovery, both new on each call; only
     * createDiscoveryManager calls this, so every DiscoveryHost gets its own pair.
     */
    private List provideRemoteHostDeviceDiscoveries() {
      return ServiceModule_ProvideRemoteHostDeviceDiscoveriesFactory.provideRemoteHostDeviceDiscoveries(createSelmeLinRemoteDiscovery(), createMelmeZaRemoteDiscovery());
    }

    /**
     * The Lyra call adapter takes the application Context, not the service, plus the scoped remote
     * call handler that every adapter shares.
     */
    private LyraRemoteCallAdapter createLyraRemoteCallAdapter() {
      return new LyraRemoteCallAdapter(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), (HandlerEx) remoteCallHandlerProvider.get());
    }

    private LyraRemoteStubAdapter createLyraRemoteStubAdapter() {
      return new LyraRemoteStubAdapter(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), (HandlerEx) remoteCallHandlerProvider.get());
    }

    /**
     * Unlike the SelmeLin and Lyra adapters, this one takes the scoped MelmeZa delegate in place
     * of a Context.
     */
    private MelmeZaRemoteCallAdapter createMelmeZaRemoteCallAdapter() {
      return new MelmeZaRemoteCallAdapter((MelmeZaDelegate) melmeZaDelegateProvider.get(), (HandlerEx) remoteCallHandlerProvider.get());
    }

    /**
     * Uses the same MelmeZa delegate as the call adapter, but its handler comes from
     * getRemoteDeviceDiscoveryHandler, not from the remote call handler.
     */
    private MelmeZaRemoteDiscovery createMelmeZaRemoteDiscovery() {
      return new MelmeZaRemoteDiscovery((MelmeZaDelegate) melmeZaDelegateProvider.get(), getRemoteDeviceDiscoveryHandler());
    }

    private SelmeLinRemoteCallAdapter createSelmeLinRemoteCallAdapter() {
      return new SelmeLinRemoteCallAdapter(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), (HandlerEx) remoteCallHandlerProvider.get());
    }

    /**
     * Takes the application Context and a handler from a fresh getRemoteDeviceDiscoveryHandler
     * call.
     */
    private SelmeLinRemoteDiscovery createSelmeLinRemoteDiscovery() {
      return new SelmeLinRemoteDiscovery(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), getRemoteDeviceDiscoveryHandler());
    }

    /**
     * Built only for the stub map; it shares the remote call handler with the call adapters.
     */
    private SelmeLinRemoteStubAdapter createSelmeLinRemoteStubAdapter() {
      return new SelmeLinRemoteStubAdapter(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), (HandlerEx) remoteCallHandlerProvider.get());
    }

    /**
     * New on each call and bound to the service; only HeadsetCirculateImpl injection uses it.
     */
    private ProfileImpl createProfileImpl() {
      return new ProfileImpl(service);
    }

    /**
     * Derives the ProfileInternal from the scoped local session (case 7), so creating it resolves
     * the session first if it is not cached yet.
     */
    private ProfileInternal provideLocalProfileInternal() {
      return ServiceModule_ProvideLocalProfileInternalFactory.provideLocalProfileInternal((HeadsetCirculateSession) localSessionProvider.get());
    }

    /**
     * Wraps a new invocation list in a new chain; only createProfileSynchronizer uses it.
     */
    private ProfileInvocationChain createProfileInvocationChain() {
      return new ProfileInvocationChain(provideProfileInvocations());
    }

    /**
     * Called only from case 8, so the ProfileTracker's synchronizer and its chain are built once
     * per component.
     */
    private ProfileSynchronizer createProfileSynchronizer() {
      return new ProfileSynchronizer(createProfileInvocationChain(), (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get());
    }

    /**
     * Needs the supervisor, which resolves MultipointProcessor and, through it, the proxy if these
     * are not cached yet.
     */
    private QueryLocal createQueryLocal() {
      return new QueryLocal((HeadsetHostSupervisor) headsetHostSupervisorProvider.get(), (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get(), (CachedBluetoothDeviceStatistics) cachedBluetoothDeviceStatisticsProvider.get());
    }

    /**
     * Proxies cover SelmeLin, MelmeZa and Lyra. The stub map built by provideRemoteCallAdaptStubs
     * has no MelmeZa entry, so only the call side handles MelmeZa.
     */
    private Map provideRemoteCallAdaptProxies() {
      return ServiceModule_ProvideRemoteCallAdaptProxiesFactory.provideRemoteCallAdaptProxies(createSelmeLinRemoteCallAdapter(), createMelmeZaRemoteCallAdapter(), createLyraRemoteCallAdapter());
    }

    private RemoteCallAdapter provideRemoteCallAdapterProxy() {
      // Folds the three call adapters into the single RemoteCallAdapter given to the proxy in case
      // 2; only that case reaches this method.
      return ServiceModule_ProvideRemoteCallAdapterProxyFactory.provideRemoteCallAdapterProxy(provideRemoteCallAdaptProxies());
    }

    private RemoteCallAdapter provideRemoteCallAdapterStub() {
      // Builds the server-side adapter from the SelmeLin and Lyra stubs; each HeadsetRemoteImpl
      // gets its own because this runs once per impl.
      return ServiceModule_ProvideRemoteCallAdapterStubFactory.provideRemoteCallAdapterStub(provideRemoteCallAdaptStubs());
    }

    private Map provideRemoteCallAdaptStubs() {
      return ServiceModule_ProvideRemoteCallAdaptStubsFactory.provideRemoteCallAdaptStubs(createSelmeLinRemoteStubAdapter(), createLyraRemoteStubAdapter());
    }

    /**
     * No field caches this: each caller gets what the module method returns for the app-wide
     * marker and this service, so each remote discovery makes its own call.
     */
    private HandlerEx getRemoteDeviceDiscoveryHandler() {
      return ServiceHandlerDispatchersModule_ProvideRemoteDeviceDiscoveryHandlerFactory.provideRemoteDeviceDiscoveryHandler((AtomicLong) appComponentImpl.markerProvider.get(), service);
    }

    /**
     * Built over the app-wide host-discovery dispatcher; each call asks the module for a scope
     * anew.
     */
    private CoroutineScope provideRemoteHostDiscoveryScope() {
      return CoroutineScopeModule_ProvideRemoteHostDiscoveryScopeFactory.provideRemoteHostDiscoveryScope((HandlerDispatcher) appComponentImpl.hostDiscoveryDispatcherProvider.get());
    }

    /**
     * Uses the application Context; it is made once per component, because injectCallRecipients,
     * reached only from case 1, is its only caller.
     */
    private RestrictAccessCheck createRestrictAccessCheck() {
      return new RestrictAccessCheck(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));
    }

    /**
     * Unlike the two host-discovery scopes, this one is built over a dispatcher fetched for this
     * service on each call, not over the app-wide one.
     */
    private CoroutineScope provideUpdateLooperScope() {
      return CoroutineScopeModule_ProvideUpdateLooperScopeFactory.provideUpdateLooperScope(provideHostUpdateDispatcher());
    }

    private CirculateBridge createCirculateBridge() {
      // New on each call, so each HeadsetLocalImpl gets its own bridge and invocation chain over
      // the scoped collaborators.
      return new CirculateBridge(createCirculateInvocationChain());
    }

    private CirculateInternal createCirculateInternal() {
      return ServiceModule_ProvideLocalCirculateInternalFactory.provideLocalCirculateInternal((HeadsetCirculateSession) localSessionProvider.get());
    }

    private CirculateInvocationChain createCirculateInvocationChain() {
      return new CirculateInvocationChain(provideCirculateInvocations());
    }

    /**
     * The DiscoveryHost is constructed first and then given a DiscoveryManager. Building it
     * resolves the proxy, the supervisor, the local session and both scopes. The manager creates
     * fresh SelmeLin and MelmeZa remote discoveries.
     */
    private DiscoveryHost createDiscoveryHost() {
      // Arguments are evaluated left to right, so the proxy is cached before the supervisor, whose
      // construction path reads it too.
      return injectDiscoveryHost(DiscoveryHost_Factory.newInstance(service, (RemoteProtocol.Proxy) remoteProtocolProxyProvider.get(), (HeadsetHostSupervisor) headsetHostSupervisorProvider.get(), createLocalHeadsetDiscovery(), provideUpdateLooperScope(), provideHostDiscoveryScope()));
    }

    private DiscoveryManager createDiscoveryManager() {
      // Only injectDiscoveryHost calls this, so each DiscoveryHost owns one manager and one list
      // of remote discoveries.
      return new DiscoveryManager(provideRemoteHostDeviceDiscoveries());
    }

    private HeadsetCirculateImpl createHeadsetCirculateImpl() {
      // The impl is created with the service and then member-injected, so its ProfileImpl and
      // DiscoveryImpl are not yet set while its constructor runs.
      return injectHeadsetCirculateImpl(HeadsetCirculateImpl_Factory.newInstance(service));
    }

    private HeadsetDiscovery createLocalHeadsetDiscovery() {
      // Derived from the same scoped local session as the profile and circulate internals, so all
      // three share one session.
      return ServiceModule_ProvideLocalHeadsetDiscoveryFactory.provideLocalHeadsetDiscovery((HeadsetCirculateSession) localSessionProvider.get());
    }

    private HeadsetHostCallback provideHeadsetHostListener() {
      // Turns the scoped CallRecipients into the HeadsetHostCallback handed to each new
      // HeadsetLocalImpl.
      return ServiceModule_ProvideHeadsetHostListenerFactory.provideHeadsetHostListener((CallRecipients) callRecipientsProvider.get());
    }

    private HeadsetLocalImpl createHeadsetLocalImpl() {
      // Construction arguments come first and injectLocalImpl fills the remaining members
      // afterwards, so those members are absent while the HeadsetLocalImpl constructor runs.
      return injectLocalImpl(HeadsetLocalImpl_Factory.newInstance(service, provideHeadsetHostListener()));
    }

    private HeadsetLocalServiceImpl createHeadsetLocalServiceImpl() {
      return injectLocalServiceImpl(HeadsetLocalServiceImpl_Factory.newInstance(service));
    }

    private HeadsetRemoteImpl createHeadsetRemoteImpl() {
      // Passes a stub adapter built for this impl, a new remote-host scope and the scoped remote
      // call handler that every adapter also uses.
      return injectRemoteImpl(HeadsetRemoteImpl_Factory.newInstance(service, provideRemoteCallAdapterStub(), provideRemoteHostDiscoveryScope(), (HandlerEx) remoteCallHandlerProvider.get()));
    }

    private CoroutineScope provideHostDiscoveryScope() {
      // Uses the same app-wide dispatcher as provideRemoteHostDiscoveryScope, so both scopes, in
      // every service, are built on one dispatcher.
      return CoroutineScopeModule_ProvideHostDiscoveryScopeFactory.provideHostDiscoveryScope((HandlerDispatcher) appComponentImpl.hostDiscoveryDispatcherProvider.get());
    }

    private HandlerDispatcher provideHostUpdateDispatcher() {
      // Asks the module for a dispatcher tied to this service on each call; no field caches it.
      return ServiceHandlerDispatchersModule_ProvideHostUpdateDispatcherFactory.provideHostUpdateDispatcher(service);
    }

    /**
     * Like the root, wraps eleven ids in DoubleCheck without building anything; the ids index the
     * SwitchingProvider cases below.
     */
    private void initialize(final Service serviceParam) {
      this.discoveryImplProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 0));
      this.callRecipientsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 1));
      this.remoteCallHandlerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 3));
      this.melmeZaDelegateProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 4));
      this.remoteProtocolProxyProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 2));
      this.multipointProcessorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 6));
      this.headsetHostSupervisorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 5));
      this.localSessionProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 7));
      this.circulateRecordDaoProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 9));
      this.profileTrackerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 8));
      this.cachedBluetoothDeviceStatisticsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, serviceComponentImpl, 10));
    }

    /**
     * Called only by case 1, so the RestrictAccessCheck is made once, together with the scoped
     * CallRecipients.
     */
    private CallRecipients injectCallRecipients(CallRecipients instance) {
      CallRecipients_MembersInjector.injectRestrictAccessCheck(instance, createRestrictAccessCheck());
      return instance;
    }

    private DiscoveryHost injectDiscoveryHost(DiscoveryHost instance) {
      // The manager is set only after DiscoveryHost_Factory has returned, so it is absent during
      // DiscoveryHost construction.
      DiscoveryHost_MembersInjector.injectDiscoveryManager(instance, createDiscoveryManager());
      return instance;
    }

    private HeadsetCirculateImpl injectHeadsetCirculateImpl(HeadsetCirculateImpl instance) {
      HeadsetCirculateImpl_MembersInjector.injectProfileImpl(instance, createProfileImpl());
      // DiscoveryImpl is scoped, so the session service's impl and getDiscoveryImpl() hand out the
      // same object.
      HeadsetCirculateImpl_MembersInjector.injectDiscoveryImpl(instance, (DiscoveryImpl) discoveryImplProvider.get());
      return instance;
    }

    /**
     * The entry-point overrides only forward to the private inject helpers; the helpers return the
     * instance, and these void methods drop it.
     */
    @Override
    public void injectCardViewHostServiceEntry(MLCardViewHostService arg0) {
      injectCardViewHostService(arg0);
    }

    @Override
    public void injectMessageTransportServiceEntry(MessageTransportService arg0) {
      injectMessageTransportService(arg0);
    }

    @Override
    public void injectMirrorServiceEntry(MirrorService arg0) {
      injectMirrorService2(arg0);
    }

    /**
     * The getters return the component's scoped instances, the same objects that were injected
     * into the headset services built here.
     */
    @Override
    public CachedBluetoothDeviceStatistics getCachedBluetoothDeviceStatistics() {
      return (CachedBluetoothDeviceStatistics) cachedBluetoothDeviceStatisticsProvider.get();
    }

    @Override
    public CirculateRecordDaoProxy getCirculateRecordDaoProxy() {
      return (CirculateRecordDaoProxy) circulateRecordDaoProvider.get();
    }

    @Override
    public DiscoveryImpl getDiscoveryImpl() {
      return (DiscoveryImpl) discoveryImplProvider.get();
    }

    @Override
    public ProfileTracker getProfileTracker() {
      return (ProfileTracker) profileTrackerProvider.get();
    }

    @Override
    public void injectHeadsetCirculateSessionService(HeadsetCirculateSessionService arg0) {
      injectSessionService(arg0);
    }

    @Override
    public void injectHeadsetLocalService(HeadsetLocalService arg0) {
      injectLocalService(arg0);
    }

    @Override
    public void injectHeadsetRemoteService(HeadsetRemoteService arg0) {
      injectRemoteService(arg0);
    }

    // Creates the service-scoped binding selected by id.
    private static final class SwitchingProvider implements Provider {
      /**
       * Both parents are kept, so cases can read root providers (case 9) as well as this service
       * component's fields and methods.
       */
      private final AppComponentImpl appComponentImpl;

      private final ServiceComponentImpl serviceComponentImpl;

      /**
       * Values 0 to 10 are in use, and initialize() does not assign them in id order.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, ServiceComponentImpl serviceComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.serviceComponentImpl = serviceComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
            // Bound to the service; created once and shared by getDiscoveryImpl and every
            // HeadsetCirculateImpl.
            return new DiscoveryImpl(serviceComponentImpl.service);

          case 1:
            // CallRecipients gets its RestrictAccessCheck before the object is returned for
            // caching, so the cached object is always injected.
            return serviceComponentImpl.injectCallRecipients(CallRecipients_Factory.newInstance());

          case 2:
            // Resolving the proxy builds the SelmeLin, MelmeZa and Lyra call adapters, which
            // resolve the MelmeZa delegate and the remote call handler. MultipointProcessor (case
            // 6), and through it HeadsetHostSupervisor (case 5), depend on this proxy. None of
            // those adapters may come to need the supervisor, or resolving the proxy would call
            // get() on itself.
            return ServiceModule_ProvideRemoteProtocolProxyFactory.provideRemoteProtocolProxy(AppModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), serviceComponentImpl.provideRemoteCallAdapterProxy());

          case 3:
            // The remote call handler is tied to the service and shared by the three call
            // adapters, the two stub adapters and every HeadsetRemoteImpl.
            return ServiceHandlerDispatchersModule_ProvideRemoteCallHandlerFactory.provideRemoteCallHandler(serviceComponentImpl.service);

          case 4:
            // Shared by the MelmeZa call adapter and every MelmeZa remote discovery of this
            // component.
            return ServiceModule_ProvideMelmeZaDelegateFactory.provideMelmeZaDelegate(serviceComponentImpl.service);

          case 5:
            // The supervisor needs MultipointProcessor (case 6), which needs the proxy (case 2),
            // so the first supervisor lookup can build the whole set of remote call adapters.
            return new HeadsetHostSupervisor((MultipointProcessor) serviceComponentImpl.multipointProcessorProvider.get());

          case 6:
            return new MultipointProcessor(serviceComponentImpl.service, (RemoteProtocol.Proxy) serviceComponentImpl.remoteProtocolProxyProvider.get());

          case 7:
            // The local session backs the ProfileInternal, CirculateInternal and local
            // HeadsetDiscovery, so all three see one session.
            return ServiceModule_ProvideLocalSessionFactory.provideLocalSession(serviceComponentImpl.service);

          case 8:
            // Builds the synchronizer at once, which resolves the supervisor, the local session,
            // the record DAO and the proxy.
            return new ProfileTracker(serviceComponentImpl.service, serviceComponentImpl.createProfileSynchronizer());

          case 9:
            // Combines this service with the root's database, which is created on the first DAO
            // request from any service.
            return ServiceModule_ProvideCirculateRecordDaoFactory.provideCirculateRecordDao(serviceComponentImpl.service, (HeadsetCirculateDatabase) appComponentImpl.headsetCirculateDatabaseProvider.get());

          case 10:
            return new CachedBluetoothDeviceStatistics();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Child of the root that extends FragmentEntryPoint and owns one scoped value, the retained
   * lifecycle; each activity component built through it has it as its parent.
   */
  private static final class ActivityRetainedComponentImpl extends FragmentEntryPoint {
    private Provider activityRetainedLifecycleProvider;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      initialize();
    }

    private void initialize() {
      // Only id 0 exists here; the lifecycle comes from the library factory on first use.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityBuilder getActivityComponentBuilder() {
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ClearableCloseable getRetainedLifecycle() {
      // Returns the same ClearableCloseable on every call for this retained component.
      return (ClearableCloseable) activityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Any id other than 0 is rejected, matching the single provider set up in initialize().
        if (id != 0) {
          throw new AssertionError(id);
        }
        return dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Component made by each ViewModelCBuilder.build(); it holds its two parents, and
   * getHiltViewModelMap returns an empty map.
   */
  private static final class ViewModelCImpl extends ActivityEntryPoint {
    private final ViewModelCImpl viewModelCImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private ViewModelCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        androidx.lifecycle.SavedStateHandle viewModelStoreOwnerParam, ClearableListener componentFactoryParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public Map getHiltViewModelMap() {
      return ImmutableMap.of();
    }
  }

  /**
   * Activity-level child with ten memoized providers. Fragment and view components built from it
   * read these providers directly, so one activity shares its state holder, ball view pool,
   * fragment manager and animator with all of its fragments, views and controllers.
   */
  private static final class ActivityComponentImpl extends ViewComponentEntryPoint {
    private Provider circulateStateProvider;

    private Provider ballViewPoolProvider;

    private Provider fragmentActivityProvider;

    private Provider componentActivityProvider;

    private Provider bluetoothManagerProvider;

    private Provider layoutInflaterProvider;

    private Provider deviceListAnimatorProvider;

    private Provider fragmentManagerProvider;

    private Provider sessionIdProvider;

    private Provider mileRioManagerProvider;

    private final ActivityComponentImpl activityComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * The Activity passed to the builder; cases 1, 3, 5 and 8 and the headset content manager
     * injection take it directly.
     */
    private final Activity activity;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activity = activityParam;
      initialize(activityParam);
    }

    private void initialize(final Activity activityParam) {
      // The state holder at id 0 is read by most activity and fragment injections; its first
      // resolution also pulls three synergy services from the root.
      this.circulateStateProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 0));
      this.ballViewPoolProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 1));
      // fragmentActivityProvider is the only one wrapped with SingleCheck. Cases 2, 4 and
      // 7 derive the ComponentActivity, the BluetoothManager2 and the FragmentManager from it, so
      // all three hang off this one lookup of the FragmentActivity.
      this.fragmentActivityProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 3));
      this.componentActivityProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 2));
      this.bluetoothManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 4));
      this.layoutInflaterProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 5));
      this.deviceListAnimatorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 6));
      this.fragmentManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 7));
      this.sessionIdProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 8));
      this.mileRioManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 9));
    }

    /**
     * Injects only the two members common to circulate-aware activities; world activities go
     * through injectCirculateWorldActivity, which repeats these two and adds the ball view pool.
     */
    private CirculateAwareActivity injectCirculateAwareActivity(CirculateAwareActivity instance) {
      CirculateAwareMembersInjector.injectFramework(instance, (ServiceDiscovery) appComponentImpl.serviceDiscoveryProvider.get());
      CirculateAwareMembersInjector.injectState(instance, (CirculateStateHolder) circulateStateProvider.get());
      return instance;
    }

    private CirculateWorldActivity injectCirculateWorldActivity(CirculateWorldActivity instance) {
      CirculateAwareMembersInjector.injectFramework(instance, (ServiceDiscovery) appComponentImpl.serviceDiscoveryProvider.get());
      CirculateAwareMembersInjector.injectState(instance, (CirculateStateHolder) circulateStateProvider.get());
      CirculateWorldMembersInjector.injectActivity(instance, (BallViewPool) ballViewPoolProvider.get());
      return instance;
    }

    /**
     * CtaActivity gets only the app-wide SynergyLifecycle and none of the activity-scoped state.
     */
    private CtaActivity injectCtaActivity(CtaActivity instance) {
      CtaActivityMembersInjector.injectActivity(instance, (SynergyLifecycle) appComponentImpl.synergyLifecycleProvider.get());
      return instance;
    }

    /**
     * The state holder is injected first; the application comes straight from the module on each
     * call, not from a cached provider.
     */
    private MileRioDeviceManager injectMileRioDeviceManager(MileRioDeviceManager instance) {
      MileRioMembersInjector.injectBaseComponent(instance, (CirculateStateHolder) circulateStateProvider.get());
      MileRioMembersInjector.injectApplication(instance, AppModule_ProvideApplicationFactory.provideApplication(appComponentImpl.appModule));
      MileRioMembersInjector.injectConfig(instance, (MileRioService) appComponentImpl.mileRioServiceProvider.get());
      return instance;
    }

    /**
     * Completes the state holder from case 0 by binding three app-wide synergy services into it
     * before it is cached.
     */
    private CirculateStateHolder injectBaseActivityHelper(CirculateStateHolder instance) {
      CirculateStateBindingsModule.bindDeviceManager(instance, (SynergyManager) appComponentImpl.synergyManagerProvider.get());
      CirculateStateBindingsModule.bindDeviceRepository(instance, (DeviceSynergyService) appComponentImpl.deviceSynergyServiceProvider.get());
      CirculateStateBindingsModule.bindSessionManager(instance, (AppSynergyService) appComponentImpl.appSynergyServiceProvider.get());
      return instance;
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Returns a new factory object on each call, with an empty map and a new ViewModelCBuilder
      // tied to this activity's retained parent.
      return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableMap.of(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectAwareActivity(CirculateAwareActivity arg0) {
      injectCirculateAwareActivity(arg0);
    }

    @Override
    public void injectCtaActivityEntry(CtaActivity arg0) {
      injectCtaActivity(arg0);
    }

    @Override
    public void injectAppCirculateActivity(AppCirculateActivity arg0) {
    }

    @Override
    public ViewBuilder getViewComponentBuilder() {
      // The view builder captures this activity component, so views built from it reach the same
      // activity-scoped objects.
      return new ViewComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public void injectWorldActivity(CirculateWorldActivity arg0) {
      // World activities receive the aware-activity members plus the shared ball view pool.
      injectCirculateWorldActivity(arg0);
    }

    @Override
    public FragmentBuilder getFragmentComponentBuilder() {
      // The fragment builder captures this activity component, so every fragment component shares
      // these activity-scoped providers.
      return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    // Creates the activity-scoped binding selected by id.
    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ActivityComponentImpl activityComponentImpl;

      /**
       * Ids 0 to 9; id 3 is the only one wrapped with SingleCheck instead of DoubleCheck.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ActivityComponentImpl activityComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
            // Creates the holder and binds the synergy services before returning, so the cached
            // holder is always the injected one.
            return activityComponentImpl.injectBaseActivityHelper(CirculateStateModule.provideCirculateState());

          case 1:
            // Built from the raw activity; the world activity and every device controller share
            // this pool.
            return new BallViewPool(activityComponentImpl.activity);

          case 2:
            // Reads id 3, so the FragmentActivity lookup runs first if it is not cached yet.
            return ComponentActivityModule.provideComponentActivity((FragmentActivity) activityComponentImpl.fragmentActivityProvider.get());

          case 3:
            // The only case that turns the raw activity into a FragmentActivity.
            return ActivityModule_ProvideFragmentActivityFactory.provideFragmentActivity(activityComponentImpl.activity);

          case 4:
            return BluetoothManagerModule.provideBluetoothManager((FragmentActivity) activityComponentImpl.fragmentActivityProvider.get());

          case 5:
            // Uses the raw activity, not the FragmentActivity from id 3.
            return LayoutInflaterModule.provideLayoutInflater(activityComponentImpl.activity);

          case 6:
            // Takes no inputs; the one animator per activity is shared by fragments, popups,
            // controllers and the root layout view.
            return DeviceListAnimatorModule.provideDeviceListAnimator();

          case 7:
            return FragmentManagerModule.provideFragmentManager((FragmentActivity) activityComponentImpl.fragmentActivityProvider.get());

          case 8:
            // A String tied to this activity, handed to the headset content manager.
            return SessionIdModule.provideSessionId(activityComponentImpl.activity);

          case 9:
            // The MileRioDeviceManager is injected with the state holder from case 0, so
            // resolving it resolves the holder first.
            return activityComponentImpl.injectMileRioDeviceManager(MileRioModule.provideMileRioDeviceManager());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-level child for one View; it injects RootLayout and NotFindCard from activity- and
   * app-scoped providers and keeps no providers of its own.
   */
  private static final class ViewComponentImpl extends BallViewEntryPoint {
    private final ViewComponentImpl viewComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private ViewComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    /**
     * NotFindCard gets the root's AppExecutors, the same instance that MainFragment and
     * SelfController receive.
     */
    private NotFindCard injectNotFindCard2(NotFindCard instance) {
      NotFindCardModule.injectExecutors(instance, (AppExecutors) appComponentImpl.appExecutorsProvider.get());
      return instance;
    }

    private RootLayout injectRootLayout2(RootLayout instance) {
      // The root layout's callback is the activity's shared DeviceListAnimator, so it and the
      // fragments in that activity receive the same animator.
      RootLayoutBinder.setDeviceListCallback(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      return instance;
    }

    @Override
    public void injectRootLayout(RootLayout arg0) {
      injectRootLayout2(arg0);
    }

    @Override
    public void injectVideoCard(VideoCard arg0) {
    }

    @Override
    public void injectNotFindCard(NotFindCard arg0) {
      injectNotFindCard2(arg0);
    }
  }

  /**
   * Fragment-level child with five scoped providers bound to one Fragment; it builds controllers
   * on demand and injects fragments, mixing its own fragment-scoped objects with those of the
   * activity and root.
   */
  private static final class FragmentComponentImpl extends ViewModelEntryPoint {
    /**
     * The ids in initialize() decide the case: playback 1, device content 0, lifecycle owner 2,
     * name resolver 3, headset content manager 4.
     */
    private Provider playbackControllerProvider;

    private Provider deviceContentManagerProvider;

    private Provider lifecycleOwnerProvider;

    private Provider nameResolverProvider;

    private Provider headsetContentManagerProvider;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    /**
     * The Fragment given to the builder; the playback controller and the lifecycle owner are built
     * from it.
     */
    private final Fragment fragment;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragment = fragmentParam;
      initialize(fragmentParam);
    }

    /**
     * Injects nine members. By the time the headset content manager is resolved, the device
     * content manager and playback controller it reads were already cached by the lines above.
     */
    private MainFragment injectMainFragment(MainFragment instance) {
      MainFragmentMembersInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      MainFragmentMembersInjector.injectSessionController(instance, (DeviceContentManager) deviceContentManagerProvider.get());
      MainFragmentMembersInjector.injectMediaManager(instance, (PlaybackController) playbackControllerProvider.get());
      MainFragmentMembersInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      MainFragmentMembersInjector.injectHeadsetManager(instance, (HeadsetContentManager) headsetContentManagerProvider.get());
      MainFragmentMembersInjector.injectMileRioManager(instance, (MileRioDeviceManager) activityComponentImpl.mileRioManagerProvider.get());
      MainFragmentMembersInjector.injectPluginLifecycle(instance, (PluginLifecycle) appComponentImpl.pluginLifecycleProvider.get());
      // BluetoothManager2 comes from the FragmentActivity; the DeviceContentManager above already
      // read this same cached instance.
      MainFragmentMembersInjector.injectBaseService(instance, (BluetoothManager2) activityComponentImpl.bluetoothManagerProvider.get());
      MainFragmentMembersInjector.injectAppExecutors(instance, (AppExecutors) appComponentImpl.appExecutorsProvider.get());
      return instance;
    }

    /**
     * Device controllers share the activity's ball view pool, fragment manager and state holder,
     * but take their lifecycle owner from this fragment.
     */
    private VelvavioController injectVelvavioController(VelvavioController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, (BallViewPool) activityComponentImpl.ballViewPoolProvider.get());
      VelvavioControllerInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      VelvavioControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      VelvavioControllerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    private RemoteDeviceController injectRemoteDeviceController(RemoteDeviceController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, (BallViewPool) activityComponentImpl.ballViewPoolProvider.get());
      RemoteDeviceControllerInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      RemoteDeviceControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      RemoteDeviceControllerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * SelfController gets no state holder; it receives feature flags, executors and the synergy
     * lifecycle from the root instead.
     */
    private SelfController injectSelfController(SelfController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, (BallViewPool) activityComponentImpl.ballViewPoolProvider.get());
      SelfControllerInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      SelfControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      SelfControllerInjector.injectFeatureFlags(instance, (FeatureFlags) appComponentImpl.featureFlagsProvider.get());
      SelfControllerInjector.injectAppExecutors(instance, (AppExecutors) appComponentImpl.appExecutorsProvider.get());
      SelfControllerInjector.injectSynergyLifecycle(instance, (SynergyLifecycle) appComponentImpl.synergyLifecycleProvider.get());
      return instance;
    }

    /**
     * Popup fragments get the layout inflater and animator through the base popup injector, then
     * their own members.
     */
    private StickerPopupFragment injectStickerPopupFragment(StickerPopupFragment instance) {
      BasePopupFragmentMembersInjector.injectLayoutInflater(instance, (LayoutInflater) activityComponentImpl.layoutInflaterProvider.get());
      BasePopupFragmentMembersInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      StickerPopupInjector.injectMileRioManager(instance, (MileRioDeviceManager) activityComponentImpl.mileRioManagerProvider.get());
      StickerPopupInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * Video and audio content controllers read the fragment's DeviceContentManager, so both see
     * one manager per fragment.
     */
    private VideoContentController injectVideoContentController(VideoContentController instance) {
      VideoContentControllerInjector.injectDeviceContentManager(instance, (DeviceContentManager) deviceContentManagerProvider.get());
      VideoContentControllerInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      VideoContentControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      VideoContentControllerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    private void initialize(final Fragment fragmentParam) {
      // Only wraps providers; nothing is built until a getter or an injection asks for it.
      this.playbackControllerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, 1));
      this.deviceContentManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, 0));
      this.lifecycleOwnerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, 2));
      this.nameResolverProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, 3));
      this.headsetContentManagerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, 4));
    }

    private AppCirculateDeviceFragment injectAppCirculateDeviceFragment(
        AppCirculateDeviceFragment instance) {
      AppCirculateDeviceFragmentMembersInjector.injectServiceDiscovery(instance, (ServiceDiscovery) appComponentImpl.serviceDiscoveryProvider.get());
      return instance;
    }

    private AudioContentController injectAudioContentController(AudioContentController instance) {
      AudioContentControllerInjector.injectDeviceContentManager(instance, (DeviceContentManager) deviceContentManagerProvider.get());
      AudioContentControllerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      AudioContentControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      return instance;
    }

    /**
     * BackToBoxFragment gets the base popup members plus the activity's fragment manager, and
     * nothing fragment-scoped.
     */
    private BackToBoxFragment injectBackToBoxFragment2(BackToBoxFragment instance) {
      BasePopupFragmentMembersInjector.injectLayoutInflater(instance, (LayoutInflater) activityComponentImpl.layoutInflaterProvider.get());
      BasePopupFragmentMembersInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      BackToBoxFragmentMembersInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      return instance;
    }

    private GroupController injectGroupController(GroupController instance) {
      DeviceControllerInjector.injectBallViewPool(instance, (BallViewPool) activityComponentImpl.ballViewPoolProvider.get());
      GroupControllerInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      GroupControllerInjector.injectLifecycle(instance, (androidx.lifecycle.LifecycleOwner) lifecycleOwnerProvider.get());
      GroupControllerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    /**
     * The HeadsetContentManager passed in is the fragment's cached one, shared with MainFragment.
     */
    private HeadsetContentController injectHeadsetFragment(HeadsetContentController instance) {
      HeadsetFragmentPresenterInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      HeadsetFragmentPresenterInjector.injectNameIdResolver(instance, (NameIdResolver) nameResolverProvider.get());
      HeadsetFragmentPresenterInjector.injectHeadsetContentManager(instance, (HeadsetContentManager) headsetContentManagerProvider.get());
      HeadsetFragmentPresenterInjector.injectDeviceSynergyService(instance, (DeviceSynergyService) appComponentImpl.deviceSynergyServiceProvider.get());
      return instance;
    }

    /**
     * Called only by case 4, so the manager's eight members are set once before it is cached; it
     * is the only injection in this component that takes the raw activity and the session id.
     */
    private HeadsetContentManager injectHeadsetContentManager(HeadsetContentManager instance) {
      HeadsetContentManagerInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      HeadsetContentManagerInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      HeadsetContentManagerInjector.injectPlaybackController(instance, (PlaybackController) playbackControllerProvider.get());
      HeadsetContentManagerInjector.injectDeviceContentManager(instance, (DeviceContentManager) deviceContentManagerProvider.get());
      HeadsetContentManagerInjector.injectActivity(instance, activityComponentImpl.activity);
      // The session id provider yields a String, cast here; it is cached per activity, so every
      // headset content manager in that activity receives the same id.
      HeadsetContentManagerInjector.injectSessionId(instance, (String) activityComponentImpl.sessionIdProvider.get());
      HeadsetContentManagerInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      HeadsetContentManagerInjector.injectDeviceSynergyService(instance, (DeviceSynergyService) appComponentImpl.deviceSynergyServiceProvider.get());
      return instance;
    }

    private HeadsetDetailFragment injectHeadsetDetailFragment(HeadsetDetailFragment instance) {
      BasePopupFragmentMembersInjector.injectLayoutInflater(instance, (LayoutInflater) activityComponentImpl.layoutInflaterProvider.get());
      BasePopupFragmentMembersInjector.injectDeviceListAnimator(instance, (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get());
      HeadsetDetailFragmentMembersInjector.injectFragmentManager(instance, (FragmentManager) activityComponentImpl.fragmentManagerProvider.get());
      HeadsetDetailFragmentMembersInjector.injectStateHolder(instance, (CirculateStateHolder) activityComponentImpl.circulateStateProvider.get());
      return instance;
    }

    @Override
    public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so each call creates a new factory and a new view-model
      // builder.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public VelvavioController getVelvavioController() {
      // Each call builds and injects a new controller from the activity's ComponentActivity and
      // animator; two calls give two controllers over the same shared objects.
      return injectVelvavioController(VelvavioControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get(), (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public void injectBaseFragment(BaseFragment arg0) {
    }

    @Override
    public void injectMainFragmentEntry(MainFragment arg0) {
      injectMainFragment(arg0);
    }

    @Override
    public GroupController getGroupController() {
      // Like the other device controllers, a new GroupController per call, injected from the
      // shared pool, fragment manager, state holder and fragment lifecycle.
      return injectGroupController(GroupControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get(), (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public ViewScopedBuilder getViewWithFragmentBuilder() {
      // Each call returns a new builder bound to this fragment.
      return new ViewWithFragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }

    @Override
    public AudioContentController getAudioContentController() {
      // Audio, video and headset content controllers are made from the ComponentActivity alone,
      // without the animator.
      return injectAudioContentController(AudioContentControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get()));
    }

    @Override
    public void injectAppCirculateDeviceFragmentEntry(
        AppCirculateDeviceFragment arg0) {
      injectAppCirculateDeviceFragment(arg0);
    }

    @Override
    public SelfController getSelfController() {
      return injectSelfController(SelfControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get(), (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public void injectHeadsetDetailFragmentEntry(HeadsetDetailFragment arg0) {
      injectHeadsetDetailFragment(arg0);
    }

    @Override
    public RemoteDeviceController getRemoteDeviceController() {
      return injectRemoteDeviceController(RemoteDeviceControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get(), (DeviceListAnimator) activityComponentImpl.deviceListAnimatorProvider.get()));
    }

    @Override
    public VideoContentController getVideoContentController() {
      return injectVideoContentController(VideoContentControllerProvider.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get()));
    }

    @Override
    public void injectStickerPopupFragmentEntry(StickerPopupFragment arg0) {
      injectStickerPopupFragment(arg0);
    }

    @Override
    public void injectBackToBoxFragmentEntry(BackToBoxFragment arg0) {
      injectBackToBoxFragment2(arg0);
    }

    @Override
    public HeadsetContentController getHeadsetContentController() {
      return injectHeadsetFragment(HeadsetContentControllerFactory.create((ComponentActivity) activityComponentImpl.componentActivityProvider.get()));
    }

    // Creates the fragment-scoped binding selected by id.
    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ActivityComponentImpl activityComponentImpl;

      private final FragmentComponentImpl fragmentComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ActivityComponentImpl activityComponentImpl,
          FragmentComponentImpl fragmentComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.fragmentComponentImpl = fragmentComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Case 0 reads case 1, so building the device content manager first builds the playback
        // controller.
        switch (id) {
          case 0:
            // The DefaultDeviceFilter is created for this one manager and shared with nothing
            // else.
            return new DeviceContentManager((BluetoothManager2) activityComponentImpl.bluetoothManagerProvider.get(), (PlaybackController) fragmentComponentImpl.playbackControllerProvider.get(), new DefaultDeviceFilter());

          case 1:
            // The playback controller takes the fragment and the activity's layout inflater.
            return PlaybackControllerModule.providePlaybackController(fragmentComponentImpl.fragment, (LayoutInflater) activityComponentImpl.layoutInflaterProvider.get());

          case 2:
            return FragmentLifecycleModule.provideLifecycle(fragmentComponentImpl.fragment);

          case 3:
            return NameIdResolverModule.provideNameIdResolver();

          case 4:
            // Delegates to injectHeadsetContentManager, which reads cases 0 and 1, so those exist
            // before this manager is cached.
            return fragmentComponentImpl.injectHeadsetContentManager(HeadsetContentManagerFactory.create());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Child for a View inside a fragment; it extends ServiceEntryPoint, holds all four ancestors and
   * has no bindings or injection methods of its own.
   */
  private static final class ViewWithFragmentComponentImpl extends ServiceEntryPoint {
    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private ViewWithFragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl,
        FragmentComponentImpl fragmentComponentImpl, View viewParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }
  }

  /**
   * Builds one service component per Service; setService must be called before build().
   */
  private static final class ServiceComponentBuilder implements ServiceBuilder {
    private Service service;

    private final AppComponentImpl appComponentImpl;

    private ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public HeadsetServiceEntryPoint build() {
      // Throws IllegalStateException if setService was skipped; with a service set, each build()
      // makes a separate component with separate service-scoped singletons.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }

    @Override
    public ServiceComponentBuilder setService(Service service) {
      // A null service throws NullPointerException; the last value set wins.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }
  }

  /**
   * Needs both a SavedStateHandle and a ClearableListener; build() checks them in that order and
   * throws for the first one missing.
   */
  private static final class ViewModelCBuilder implements ViewModelBuilder {
    private androidx.lifecycle.SavedStateHandle viewModelStoreOwner;

    private ClearableListener componentFactory;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityEntryPoint build() {
      Preconditions.checkBuilderRequirement(viewModelStoreOwner, androidx.lifecycle.SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(componentFactory, ClearableListener.class);
      return new ViewModelCImpl(appComponentImpl, activityRetainedComponentImpl, viewModelStoreOwner, componentFactory);
    }

    @Override
    public ViewModelCBuilder setViewModelStoreOwner(androidx.lifecycle.SavedStateHandle arg0) {
      this.viewModelStoreOwner = Preconditions.checkNotNull(arg0);
      return this;
    }

    @Override
    public ViewModelCBuilder setComponentFactory(ClearableListener arg0) {
      this.componentFactory = Preconditions.checkNotNull(arg0);
      return this;
    }
  }

  /**
   * A View must be set before build(), or it throws IllegalStateException.
   */
  private static final class ViewComponentBuilder implements ViewBuilder {
    private View view;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private ViewComponentBuilder(
        AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public BallViewEntryPoint build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }

    @Override
    public ViewComponentBuilder setView(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Same contract as the view builder, but the component it builds also carries the fragment
   * component.
   */
  private static final class ViewWithFragmentComponentBuilder implements ViewScopedBuilder {
    private View view;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private ViewWithFragmentComponentBuilder(
        AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl,
        FragmentComponentImpl fragmentComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ServiceEntryPoint build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }

    @Override
    public ViewWithFragmentComponentBuilder setScopedView(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Each build() with the fragment set makes a new FragmentComponentImpl, and so new
   * fragment-scoped objects, even for the same Fragment.
   */
  private static final class FragmentComponentBuilder implements FragmentBuilder {
    private Fragment fragment;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private FragmentComponentBuilder(
        AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewModelEntryPoint build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentComponentBuilder setFragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }
  }

  /**
   * setActivity must precede build(); the built component shares the retained parent passed in
   * here.
   */
  private static final class ActivityComponentBuilder implements ActivityBuilder {
    private Activity activity;

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder setActivity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ViewComponentEntryPoint build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Takes no seed, so build() cannot fail on a missing value, and each call yields a new retained
   * component with its own lifecycle.
   */
  private static final class ActivityRetainedComponentBuilder implements ApplicationBuilder {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public FragmentEntryPoint build() {
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }
}
