/*
 * Declares the Dagger component tree that Hilt uses for the app. SingletonC is the root, with
 * ServiceC and ActivityRetainedC as its children. ActivityC and ViewModelC sit under
 * ActivityRetainedC, FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. A
 * parent reaches each child through a small builder module that lists the child under
 * subcomponents and binds the child's Builder to the matching Hilt builder interface, which the
 * library's component managers then fetch through the entry-point interfaces the components
 * implement. Dagger fills in the inject methods of each injector interface a component implements,
 * using that component's bindings and its ancestors'.
 */
package com.drariro.ui;

import com.miui.circulate.world.AppCirculateActivity_GeneratedInjector;
import com.miui.circulate.world.MLCardViewHostServiceInjector;
import com.miui.circulate.wear.agent.transport.MessageTransportServiceInjector;
import app.mirror.MirrorServiceEntryPoint;
import com.miui.circulate.world.BaseActivity_GeneratedInjector;
import com.miui.circulate.world.CirculateWorldActivity_GeneratedInjector;
import com.miui.circulate.world.CtaActivityInjector;
import com.miui.circulate.world.di.ControllerModule;
import com.miui.circulate.world.di.HiltWrapper_CirculateModule;
import com.miui.circulate.world.di.HiltWrapper_ControllerModule;
import com.miui.circulate.world.di.HiltWrapper_RepositoryModule;
import com.miui.circulate.world.di.HiltWrapper_SingletonModule;
import com.miui.circulate.world.di.HiltWrapper_ViewBaseModule;
import com.miui.circulate.world.di.SingletonModule;
import com.miui.circulate.world.headset.ui.BackToBoxFragment_GeneratedInjector;
import com.miui.circulate.world.headset.ui.HeadSetsDetail_GeneratedInjector;
import com.miui.circulate.world.headset.ui.HeadsetDetailFragment_GeneratedInjector;
import com.miui.circulate.world.melmeza.RemoteSpeakerControlView_GeneratedInjector;
import com.miui.circulate.world.melmeza.VideoCard_GeneratedInjector;
import com.miui.circulate.world.onehop.MirrorCtaActivity_GeneratedInjector;
import com.miui.circulate.world.onehop.MirrorService_GeneratedInjector;
import com.miui.circulate.world.onehop.OneHopCtaActivity_GeneratedInjector;
import com.miui.circulate.world.onehop.OneHopService_GeneratedInjector;
import com.miui.circulate.world.milerio.MileRioPanelView_GeneratedInjector;
import com.miui.circulate.world.sticker.MainStickerView_GeneratedInjector;
import com.miui.circulate.world.sticker.StickerPopupFragment_GeneratedInjector;
import com.miui.circulate.world.sticker.StickerViewModel_HiltModules;
import com.miui.circulate.world.ui.appcirculate.AppCirculateDeviceFragment_GeneratedInjector;
import com.miui.circulateplus.world.headset.HeadsetDetailFragmentInjector;
import com.miui.circulateplus.world.ui.appcirculate.AppCirculateDeviceInjector;
import com.miui.circulate.world.ui.base.BaseFragment_GeneratedInjector;
import com.miui.circulate.world.ui.devicelist.MainFragment_GeneratedInjector;
import com.miui.circulate.world.ui.help.NotFindCardComponent;
import com.miui.circulate.world.view.ball.RootLayout_GeneratedInjector;
import com.miui.headset.runtime.HeadsetCirculateSessionService_GeneratedInjector;
import com.miui.headset.runtime.HeadsetLocalService_GeneratedInjector;
import com.miui.headset.runtime.HeadsetRemoteService_GeneratedInjector;
import com.miui.headset.runtime.HiltWrapper_CoroutineScopeModule;
import com.miui.headset.runtime.HiltWrapper_ServiceEntryPoint;
import com.miui.headset.runtime.HiltWrapper_ServiceHandlerDispatchersModule;
import com.miui.headset.runtime.HiltWrapper_ServiceModule;
import com.miui.headset.runtime.HiltWrapper_SingletonHandlerDispatchersModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Acts only as a holder: every component and module is a static nested type, and Dagger reads
 * their annotations to build the graph.
 */
public final class DrariRoApplication_HiltComponents {
  /**
   * Private constructor, so nothing can create an instance of the holder itself.
   */
  private DrariRoApplication_HiltComponents() {
  }

  /**
   * Leaf of the tree with no modules of its own, so everything it injects comes from FragmentC and
   * its ancestors. FragmentC is its only parent, through ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Extends the Hilt builder type so that ViewWithFragmentCBuilderModule can bind it, and code
     * that asks for a ViewWithFragmentComponentBuilder gets this one.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through FragmentCBuilderModule. Its own modules add the controller bindings
   * and make ViewWithFragmentC its child, so views hosted in a fragment can see fragment-level
   * bindings that ViewC cannot.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ControllerModule.class,
          ViewWithFragmentCBuilderModule.class
      }
  )
  public static abstract class FragmentC implements ControllerModule.ControllerFactory, BackToBoxFragment_GeneratedInjector, HeadsetDetailFragment_GeneratedInjector, StickerPopupFragment_GeneratedInjector, AppCirculateDeviceFragment_GeneratedInjector, AppCirculateDeviceInjector, HeadsetDetailFragmentInjector, BaseFragment_GeneratedInjector, MainFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    // Bound to FragmentComponentBuilder in FragmentCBuilderModule, which ActivityC installs;
    // without that module ActivityC would have no way to create this component.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule and has no modules of its own, so the views
   * injected here see activity, retained and singleton bindings but nothing from FragmentC.
   */
  @Subcomponent
  public static abstract class ViewC implements HeadSetsDetail_GeneratedInjector, RemoteSpeakerControlView_GeneratedInjector, VideoCard_GeneratedInjector, MileRioPanelView_GeneratedInjector, MainStickerView_GeneratedInjector, NotFindCardComponent, RootLayout_GeneratedInjector, ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder in ViewCBuilderModule; ActivityC exposes it through
     * ViewComponentManager.ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC, not of ActivityC, so ViewModel bindings cannot depend on anything
   * installed only in ActivityC or below. StickerViewModel's bindings module sits here while its
   * key module sits in ActivityRetainedC, and HiltViewModelFactory reads the resulting factories
   * through ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HiltWrapper_RepositoryModule.class,
          StickerViewModel_HiltModules.BindsModule.class
      }
  )
  public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which only ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. Besides its binding modules it installs FragmentCBuilderModule and
   * ViewCBuilderModule, which makes it the parent of both FragmentC and ViewC. The fragment and
   * view component managers get those two builders through the builder entry points this component
   * implements.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_CirculateModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          HiltWrapper_ViewBaseModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public static abstract class ActivityC implements AppCirculateActivity_GeneratedInjector, BaseActivity_GeneratedInjector, CirculateWorldActivity_GeneratedInjector, CtaActivityInjector, OneHopCtaActivity_GeneratedInjector, MirrorCtaActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Bound to ActivityComponentBuilder in ActivityCBuilderModule and fetched through the
    // ActivityComponentManager.ActivityComponentBuilderEntryPoint that ActivityRetainedC
    // implements.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Sits between SingletonC and ActivityC and installs the builder modules for both ActivityC and
   * ViewModelC, so an activity and its ViewModels share this one parent. The lifecycle module and
   * entry point expose the retained lifecycle, and StickerViewModel's key module is installed here
   * to pair with its bindings module in ViewModelC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          StickerViewModel_HiltModules.KeyModule.class
      }
  )
  public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder in ActivityRetainedCBuilderModule, which
    // SingletonC installs, and obtained through the retained-builder entry point that SingletonC
    // implements.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Direct child of SingletonC through ServiceCBuilderModule. Services therefore get singleton
   * bindings plus the coroutine scope, handler dispatcher and service modules listed here, but
   * nothing from the activity branch.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_CoroutineScopeModule.class,
          HiltWrapper_ServiceHandlerDispatchersModule.class,
          HiltWrapper_ServiceModule.class
      }
  )
  public static abstract class ServiceC implements OneHopService_GeneratedInjector, MirrorService_GeneratedInjector, MessageTransportServiceInjector, MLCardViewHostServiceInjector, MirrorServiceEntryPoint, HeadsetCirculateSessionService_GeneratedInjector, HeadsetLocalService_GeneratedInjector, HeadsetRemoteService_GeneratedInjector, HiltWrapper_ServiceEntryPoint, ServiceComponent, GeneratedComponent {
    // Bound to ServiceComponentBuilder and reached through the
    // ServiceComponentManager.ServiceComponentBuilderEntryPoint that SingletonC implements.
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_SingletonHandlerDispatchersModule.class,
          HiltWrapper_SingletonModule.class,
          com.miui.headset.runtime.HiltWrapper_SingletonModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public static abstract class SingletonC implements DrariRoApplication_GeneratedInjector, SingletonModule.IniterFactory, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Listing ViewWithFragmentC under subcomponents lets Dagger supply ViewWithFragmentC.Builder
   * inside FragmentC, which installs this module.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Abstract alias with no body: a request for the library builder type is served by the
     * subcomponent's own Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, which makes FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Lets the fragment component manager ask for the plain FragmentComponentBuilder and receive
     * FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC and FragmentC are siblings that share ActivityC as their
   * parent.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which places ViewModelC beside ActivityC rather than under it.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Maps ViewModelComponentBuilder to ViewModelC.Builder, so a request for the library type
     * inside ActivityRetainedC yields this builder.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, which makes ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Serves requests for ActivityComponentBuilder with ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, which makes ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Serves requests for ActivityRetainedComponentBuilder with ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC beside ActivityRetainedCBuilderModule, so ServiceC and
   * ActivityRetainedC are the root's two direct children.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Serves requests for ServiceComponentBuilder with ServiceC.Builder; without this binding the
     * service component manager could not build ServiceC.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
