/*
 * Wires the app's Dagger Hilt component tree: SingletonC is the root @Component, and each builder
 * module in a component's module list attaches a child subcomponent and binds that child's Builder
 * to the matching Hilt builder interface. The tree runs SingletonC to ActivityRetainedC to
 * ActivityC to FragmentC to ViewWithFragmentC, with ViewC under ActivityC, ViewModelC under
 * ActivityRetainedC and ServiceC under SingletonC. Each parent implements the builder entry points
 * of its children, so Hilt's component managers can fetch those builders from it.
 */
package com.landalia.connectivity.tagscanapp;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.landalia.connectivity.tagscanapp.di.AppModule;
import com.landalia.connectivity.tagscanapp.di.MainActivityModule;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModuleBinding;
import com.landalia.connectivity.tagscanapp.di.StasModule;
import com.landalia.connectivity.tagscanapp.di.StasModuleBinding;
import com.landalia.connectivity.tagscanapp.di.TimezoneModule;
import com.landalia.connectivity.tagscanapp.di.TimezoneModuleBinding;
import com.landalia.connectivity.tagscanapp.view.ChooseTimezoneScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.LoginScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.QrScannerScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.SettingsScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.TagActivationScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.TagDetailsScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.TagScanActivity_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.TagScanScreen_GeneratedInjector;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.LoginScreenViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagActivationViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagDetailsScreenViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagScanScreenViewModel_HiltModules;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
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

public final class TagScanApplication_HiltComponents {
  /**
   * The private constructor leaves the class usable only as a holder for its nested components and
   * modules.
   */
  private TagScanApplication_HiltComponents() {
  }

  /**
   * ViewWithFragmentC is the leaf under FragmentC and lists no modules, so it sees only bindings
   * inherited from its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * FragmentC becomes a child of ActivityC through FragmentCBuilderModule and parents
   * ViewWithFragmentC through ViewWithFragmentCBuilderModule. Because it implements the seven
   * screen _GeneratedInjector interfaces, their methods become methods of this component.
   */
  @Subcomponent(modules = {
      ViewWithFragmentCBuilderModule.class,
      ViewModelFactoryModules.FragmentModule.class
  })
  public abstract static class FragmentC implements ChooseTimezoneScreen_GeneratedInjector, LoginScreen_GeneratedInjector, QrScannerScreen_GeneratedInjector, SettingsScreen_GeneratedInjector, TagActivationScreen_GeneratedInjector, TagDetailsScreen_GeneratedInjector, TagScanScreen_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ViewC hangs under ActivityC via ViewCBuilderModule and has no modules of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * ViewModelC sits under ActivityRetainedC and holds the BindsModule of each of the eight
   * ViewModels, while the KeyModules of the same eight sit one level up in ActivityRetainedC.
   * QrCodeReaderModuleBinding and StasModuleBinding are installed here, whereas QrCodeReaderModule
   * and StasModule go into SingletonC. As a result, bindings from those root modules are visible
   * here, but bindings made here are not visible at the root.
   */
  @Subcomponent(modules = {
      ChooseTimezoneViewModel_HiltModules.BindsModule.class,
      HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
      LoginScreenViewModel_HiltModules.BindsModule.class,
      QrCodeReaderModuleBinding.class,
      QrScannerViewModel_HiltModules.BindsModule.class,
      SettingsScreenViewModel_HiltModules.BindsModule.class,
      StasModuleBinding.class,
      TagActivationViewModel_HiltModules.BindsModule.class,
      TagDetailsScreenViewModel_HiltModules.BindsModule.class,
      TagScanScreenViewModel_HiltModules.BindsModule.class,
      ToolbarViewModel_HiltModules.BindsModule.class
  })
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ActivityC parents FragmentC and ViewC through the two builder modules in its list. It
   * implements their builder entry points, so the fragment and view component managers can get
   * those builders from it. TagScanActivity_GeneratedInjector adds that type's methods to the
   * component.
   */
  @Subcomponent(modules = {
      HiltWrapper_ActivityModule.class,
      HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
      MainActivityModule.class,
      FragmentCBuilderModule.class,
      ViewCBuilderModule.class,
      ViewModelFactoryModules.ActivityModule.class
  })
  public abstract static class ActivityC implements TagScanActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * In Hilt this component survives configuration changes of an activity. It parents both
   * ActivityC and ViewModelC through ActivityCBuilderModule and ViewModelCBuilderModule and
   * carries the KeyModule of each ViewModel.
   */
  @Subcomponent(modules = {
      ChooseTimezoneViewModel_HiltModules.KeyModule.class,
      HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
      LoginScreenViewModel_HiltModules.KeyModule.class,
      QrScannerViewModel_HiltModules.KeyModule.class,
      SettingsScreenViewModel_HiltModules.KeyModule.class,
      TagActivationViewModel_HiltModules.KeyModule.class,
      TagDetailsScreenViewModel_HiltModules.KeyModule.class,
      ActivityCBuilderModule.class,
      ViewModelCBuilderModule.class,
      TagScanScreenViewModel_HiltModules.KeyModule.class,
      ToolbarViewModel_HiltModules.KeyModule.class
  })
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ServiceC is a module-less child of SingletonC. It is attached by ServiceCBuilderModule and
   * reached through the ServiceComponentBuilderEntryPoint that SingletonC implements.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          QrCodeReaderModule.class,
          StasModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          TimezoneModule.class,
          TimezoneModuleBinding.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements TagScanApplication_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Listed by ActivityC, so FragmentC is ActivityC's child.
   */
  @Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also listed by ActivityC.
   */
  @Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Listed by ActivityRetainedC, which makes ViewModelC a sibling of ActivityC.
   */
  @Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed by ActivityRetainedC.
   */
  @Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Listed by SingletonC.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed by SingletonC alongside ActivityRetainedCBuilderModule.
   */
  @Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
