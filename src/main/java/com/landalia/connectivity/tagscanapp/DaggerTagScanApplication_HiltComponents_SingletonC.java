/*
 * Builds and hands out the app's Hilt object graph: a root component that keeps the application
 * context module and three lazily created app-wide objects, plus nested components for retained
 * activities, activities, fragments, views, view models and services. Control starts at builder(),
 * which must receive an ApplicationContextModule before build(). The root then gives out
 * retained-activity and service builders, each retained component gives out activity builders, and
 * each activity gives out fragment, view and view-model builders. Inner classes reach the root's
 * fields through their enclosing instance, so the timezone repository, activation service and
 * system utilities are the same objects in every view model that uses them under one root. View
 * models are looked up by class-name key, and each lookup's get() builds a new view model with
 * fresh use cases, except the QR code scanner use case, which is kept once per view-model
 * component.
 */
package com.landalia.connectivity.tagscanapp;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.landalia.connectivity.core.utils.SystemUtils;
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationService;
import com.landalia.connectivity.tagscanapp.data.LoginCredentials;
import com.landalia.connectivity.tagscanapp.data.LoginRepository;
import com.landalia.connectivity.tagscanapp.data.TimezoneRepository;
import com.landalia.connectivity.tagscanapp.di.AppModule;
import com.landalia.connectivity.tagscanapp.di.AppModule_ProvideIODispatcherFactory;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule_ProvideCoordinatesTranslatorFactory;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule_ProvideMainContextExecutorFactory;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule_ProvideMainExecutorFactory;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule_ProvideScopeFactory;
import com.landalia.connectivity.tagscanapp.di.QrCodeReaderModule_ProvideSnValidatorFactory;
import com.landalia.connectivity.tagscanapp.di.StasModule;
import com.landalia.connectivity.tagscanapp.di.StasModule_ProvideActivationErrorMapperFactory;
import com.landalia.connectivity.tagscanapp.di.StasModule_ProvideSensorTagActivationServiceFactory;
import com.landalia.connectivity.tagscanapp.di.StasModule_ProvideSystemUtilsFactory;
import com.landalia.connectivity.tagscanapp.di.TimezoneModule;
import com.landalia.connectivity.tagscanapp.di.TimezoneModule_ProvideTimezoneMapperFactory;
import com.landalia.connectivity.tagscanapp.domain.BleAvailabilityUseCase;
import com.landalia.connectivity.tagscanapp.domain.CoordinatesTranslator;
import com.landalia.connectivity.tagscanapp.domain.CurrentTimezoneUseCase;
import com.landalia.connectivity.tagscanapp.domain.LoginUseCase;
import com.landalia.connectivity.tagscanapp.domain.QrCodeScannerUseCase;
import com.landalia.connectivity.tagscanapp.domain.QrScanner;
import com.landalia.connectivity.tagscanapp.domain.Stas;
import com.landalia.connectivity.tagscanapp.domain.StasUseCase;
import com.landalia.connectivity.tagscanapp.domain.TimezoneUseCase;
import com.landalia.connectivity.tagscanapp.domain.barcode_scanner.BarcodeScannerProcessor;
import com.landalia.connectivity.tagscanapp.view.ChooseTimezoneScreen;
import com.landalia.connectivity.tagscanapp.view.LoginScreen;
import com.landalia.connectivity.tagscanapp.view.QrScannerScreen;
import com.landalia.connectivity.tagscanapp.view.QrScannerScreen_MembersInjector;
import com.landalia.connectivity.tagscanapp.view.SettingsScreen;
import com.landalia.connectivity.tagscanapp.view.TagActivationScreen;
import com.landalia.connectivity.tagscanapp.view.TagDetailsScreen;
import com.landalia.connectivity.tagscanapp.view.TagScanActivity;
import com.landalia.connectivity.tagscanapp.view.TagScanScreen;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.LoginScreenViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.LoginScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagActivationViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagActivationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagDetailsScreenViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagScanScreenViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel;
import com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Root component. Its inner builders and components are non-static inner classes, so every object
 * they create can call the root's memoizing accessors and share its three singletons.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerTagScanApplication_HiltComponents_SingletonC extends TagScanApplication_HiltComponents.SingletonC {
  // Only constructor input. Every Context and Application handed to the modules is taken from it
  // on demand.
  private final ApplicationContextModule applicationContextModule;

  // Holds a MemoizedSentinel until the first timezoneRepository() call, then the repository
  // itself. It is volatile so the unlocked first read in the accessor sees a fully built object.
  // The sentinel also serves as the lock, so it is replaced exactly once.
  private volatile Object timezoneRepository = new MemoizedSentinel();

  // Same sentinel-then-value scheme as timezoneRepository, filled by sensorTagActivationService().
  private volatile Object sensorTagActivationService = new MemoizedSentinel();

  // Same sentinel-then-value scheme, filled by systemUtils().
  private volatile Object systemUtils = new MemoizedSentinel();

  // Reached only through Builder.build(). It does no work, so no dependency is created until
  // something asks for it.
  private DaggerTagScanApplication_HiltComponents_SingletonC(
      ApplicationContextModule applicationContextModuleParam) {
    this.applicationContextModule = applicationContextModuleParam;

  }

  // Entry point. The caller must set applicationContextModule on the returned builder before
  // calling build().
  public static Builder builder() {
    return new Builder();
  }

  // Not cached here. Each call invokes the module's provider method again with the application
  // context. It is used both for QrScannerScreen field injection and for building
  // QrCodeScannerUseCase.
  private Executor mainContextExecutorExecutor(
      ) {
    return QrCodeReaderModule_ProvideMainContextExecutorFactory.provideMainContextExecutor(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  // Lazily created singleton, guarded by double-checked locking.
  private TimezoneRepository timezoneRepository() {
    // Fast path: once the field holds the repository, this read returns it without taking a lock.
    Object local = timezoneRepository;
    if (local instanceof MemoizedSentinel) {
      // Locks the sentinel that was just read. Threads racing on the first call all see the same
      // sentinel, so they queue on one monitor.
      synchronized (local) {
        // Re-reads after acquiring the lock, because a thread that held the lock earlier may
        // already have stored the repository. Without this, a second instance could be created.
        local = timezoneRepository;
        if (local instanceof MemoizedSentinel) {
          local = new TimezoneRepository();
          // reentrantCheck returns the new object when the field still holds the sentinel. If the
          // field was set to a different object during construction, which only a recursive call
          // could do, it throws IllegalStateException instead of keeping two instances.
          this.timezoneRepository = DoubleCheck.reentrantCheck(timezoneRepository, local);
        }
      }
    }
    return (TimezoneRepository) local;
  }

  // Not memoized. Each qrScanner() call gets its own translator built from the application
  // context.
  private CoordinatesTranslator coordinatesTranslator() {
    return QrCodeReaderModule_ProvideCoordinatesTranslatorFactory.provideCoordinatesTranslator(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
  }

  // Memoized per root, like timezoneRepository(). If the StasModule provider throws, the field
  // stays a sentinel and the next call tries again.
  private SensorTagActivationService sensorTagActivationService() {
    Object local = sensorTagActivationService;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = sensorTagActivationService;
        if (local instanceof MemoizedSentinel) {
          // Creation happens under the lock, so the module method is called at most once for each
          // successful result.
          local = StasModule_ProvideSensorTagActivationServiceFactory.provideSensorTagActivationService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          this.sensorTagActivationService = DoubleCheck.reentrantCheck(sensorTagActivationService, local);
        }
      }
    }
    return (SensorTagActivationService) local;
  }

  // Memoized per root with the same double-checked scheme. Its only consumer here is
  // bleAvailabilityUseCase().
  private SystemUtils systemUtils() {
    Object local = systemUtils;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = systemUtils;
        if (local instanceof MemoizedSentinel) {
          local = StasModule_ProvideSystemUtilsFactory.provideSystemUtils(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          this.systemUtils = DoubleCheck.reentrantCheck(systemUtils, local);
        }
      }
    }
    return (SystemUtils) local;
  }

  // Sets no members on the application. It just completes the component contract.
  @Override
  public void injectTagScanApplication(TagScanApplication tagScanApplication) {
  }

  // Returns a new builder on every call, so each retained component built from it has its own
  // lifecycle and its own view-model scope.
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedCBuilder();
  }

  // Each call yields an independent builder. A service must be supplied before build().
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceCBuilder();
  }

  // Only the application context module is stored. The other module setters only null-check and
  // drop their argument, because those modules' provider methods are called statically without an
  // instance.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Throws NullPointerException on null and otherwise ignores the module, so passing a
     * configured AppModule changes nothing.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Required. build() fails if this was never called.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    @Deprecated
    public Builder stasModule(StasModule stasModule) {
      Preconditions.checkNotNull(stasModule);
      return this;
    }

    @Deprecated
    public Builder timezoneModule(TimezoneModule timezoneModule) {
      Preconditions.checkNotNull(timezoneModule);
      return this;
    }

    @Deprecated
    public Builder qrCodeReaderModule(QrCodeReaderModule qrCodeReaderModule) {
      Preconditions.checkNotNull(qrCodeReaderModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when applicationContextModule is still
     * null, for example if builder().build() is called directly.
     */
    public TagScanApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerTagScanApplication_HiltComponents_SingletonC(applicationContextModule);
    }
  }

  // Needs no inputs. Each build() makes a new retained component.
  private final class ActivityRetainedCBuilder implements TagScanApplication_HiltComponents.ActivityRetainedC.Builder {
    @Override
    public TagScanApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl();
    }
  }

  // Collects the Service for a ServiceC. The service is null-checked on set and required again at
  // build().
  private final class ServiceCBuilder implements TagScanApplication_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public TagScanApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service(...) was not called first.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(service);
    }
  }

  // One instance per retained scope. It keeps the retained lifecycle and is the enclosing instance
  // of every activity and view-model component created under it.
  private final class ActivityRetainedCImpl extends TagScanApplication_HiltComponents.ActivityRetainedC {
    /**
     * Sentinel until lifecycle() first runs, then the lifecycle object from
     * ActivityRetainedComponentManager.
     */
    private volatile Object lifecycle = new MemoizedSentinel();

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder();
    }

    /**
     * The cast is needed because lifecycle() is typed as Object. Repeated calls return the same
     * memoized lifecycle.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) lifecycle();
    }

    /**
     * Double-checked creation identical to the root accessors. It is scoped to this retained
     * component, not to the root.
     */
    private Object lifecycle() {
      Object local = lifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = lifecycle;
          if (local instanceof MemoizedSentinel) {
            local = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            this.lifecycle = DoubleCheck.reentrantCheck(lifecycle, local);
          }
        }
      }
      return local;
    }

    /**
     * Requires a non-null Activity before build(). A new ActivityCImpl results each time.
     */
    private final class ActivityCBuilder implements TagScanApplication_HiltComponents.ActivityC.Builder {
      private Activity activity;

      @Override
      public ActivityCBuilder activity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public TagScanApplication_HiltComponents.ActivityC build() {
        // Throws IllegalStateException if activity(...) was skipped.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityCImpl(activity);
      }
    }

    /**
     * The activity argument is accepted but not kept, since nothing in this scope reads it.
     */
    private final class ActivityCImpl extends TagScanApplication_HiltComponents.ActivityC {
      private ActivityCImpl(Activity activity) {
      }

      /**
       * Builds a new factory on each call from the application, the view-model key set and a fresh
       * ViewModelCBuilder. That builder belongs to the enclosing retained component, so view
       * models outlive this activity component.
       */
      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule), getViewModelKeys(), new ViewModelCBuilder());
      }

      @Override
      public Set<String> getViewModelKeys() {
        // Eight keys and a presized builder of eight. Adding a view model means adding its key
        // here and its entry to getHiltViewModelMap, keeping both in step.
        return SetBuilder.<String>newSetBuilder(8).add(ChooseTimezoneViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(LoginScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(QrScannerViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SettingsScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(TagActivationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(TagDetailsScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(TagScanScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ToolbarViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
      }

      @Override
      public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // A new builder per call, tied to the retained component rather than this activity.
        return new ViewModelCBuilder();
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        // Each fragment gets a separate FragmentCI, but all of them share this activity
        // component's view-model factory.
        return new FragmentCBuilder();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        // Views attached directly to the activity get a ViewCI with no bindings of its own.
        return new ViewCBuilder();
      }

      /**
       * Sets no members on the activity.
       */
      @Override
      public void injectTagScanActivity(TagScanActivity tagScanActivity) {
      }

      /**
       * Requires a non-null View before build().
       */
      private final class ViewCBuilder implements TagScanApplication_HiltComponents.ViewC.Builder {
        private View view;

        @Override
        public ViewCBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public TagScanApplication_HiltComponents.ViewC build() {
          Preconditions.checkBuilderRequirement(view, View.class);
          // Reached only after checkBuilderRequirement has confirmed the view was set.
          return new ViewCI(view);
        }
      }

      /**
       * Requires a non-null Fragment before build().
       */
      private final class FragmentCBuilder implements TagScanApplication_HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public TagScanApplication_HiltComponents.FragmentC build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentCI(fragment);
        }
      }

      /**
       * Holds no bindings and does not keep the view.
       */
      private final class ViewCI extends TagScanApplication_HiltComponents.ViewC {
        private ViewCI(View view) {
        }
      }

      /**
       * Fragment-level component. The fragment itself is not stored.
       */
      private final class FragmentCI extends TagScanApplication_HiltComponents.FragmentC {
        private FragmentCI(Fragment fragment) {
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
          // Delegates to the enclosing activity component so fragments use the same key set and
          // the same retained-scope view-model builder.
          return ActivityCImpl.this.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          // Views inside a fragment get their own builder, nested under this fragment component.
          return new ViewWithFragmentCBuilder();
        }

        @Override
        public void injectQrScannerScreen(QrScannerScreen qrScannerScreen) {
          // Of the seven screen injectors, only this one sets any member. The others return
          // without touching their screen.
          injectQrScannerScreen2(qrScannerScreen);
        }

        @Override
        public void injectChooseTimezoneScreen(ChooseTimezoneScreen chooseTimezoneScreen) {
        }

        @Override
        public void injectLoginScreen(LoginScreen loginScreen) {
        }

        @Override
        public void injectSettingsScreen(SettingsScreen settingsScreen) {
        }

        @Override
        public void injectTagActivationScreen(TagActivationScreen tagActivationScreen) {
        }

        @Override
        public void injectTagDetailsScreen(TagDetailsScreen tagDetailsScreen) {
        }

        @Override
        public void injectTagScanScreen(TagScanScreen tagScanScreen) {
        }

        private QrScannerScreen injectQrScannerScreen2(QrScannerScreen instance) {
          // Asks the root for an executor on each injection. Two QrScannerScreen instances
          // therefore each trigger their own module call.
          QrScannerScreen_MembersInjector.injectMainContextExecutor(instance, DaggerTagScanApplication_HiltComponents_SingletonC.this.mainContextExecutorExecutor());
          // The instance is returned, but the caller above ignores the return value.
          return instance;
        }

        /**
         * Requires a non-null View before build().
         */
        private final class ViewWithFragmentCBuilder implements TagScanApplication_HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          @Override
          public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public TagScanApplication_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCI(view);
          }
        }

        /**
         * Holds no bindings and does not keep the view.
         */
        private final class ViewWithFragmentCI extends TagScanApplication_HiltComponents.ViewWithFragmentC {
          private ViewWithFragmentCI(View view) {
          }
        }
      }
    }

    /**
     * Demands a SavedStateHandle before build(), even though ViewModelCImpl does not keep it.
     */
    private final class ViewModelCBuilder implements TagScanApplication_HiltComponents.ViewModelC.Builder {
      private SavedStateHandle savedStateHandle;

      @Override
      public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public TagScanApplication_HiltComponents.ViewModelC build() {
        // Throws IllegalStateException when savedStateHandle(...) was not called.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        return new ViewModelCImpl(savedStateHandle);
      }
    }

    /**
     * One instance per view-model component. It memoizes the QR scanner use case and lazily
     * creates one provider per view-model class.
     */
    private final class ViewModelCImpl extends TagScanApplication_HiltComponents.ViewModelC {
      /**
       * Sentinel until qrCodeScannerUseCase() first runs, then the use case shared by every
       * QrScannerViewModel built from this component.
       */
      private volatile Object qrCodeScannerUseCase = new MemoizedSentinel();

      /**
       * Each provider field is null until its accessor runs. The accessors use no lock, so two
       * racing threads may each create a provider, but both carry the same id and build the same
       * view-model type.
       */
      private volatile Provider<ChooseTimezoneViewModel> chooseTimezoneViewModelProvider;

      private volatile Provider<LoginScreenViewModel> loginScreenViewModelProvider;

      private volatile Provider<QrScannerViewModel> qrScannerViewModelProvider;

      private volatile Provider<SettingsScreenViewModel> settingsScreenViewModelProvider;

      private volatile Provider<TagActivationViewModel> tagActivationViewModelProvider;

      private volatile Provider<TagDetailsScreenViewModel> tagDetailsScreenViewModelProvider;

      private volatile Provider<TagScanScreenViewModel> tagScanScreenViewModelProvider;

      private volatile Provider<ToolbarViewModel> toolbarViewModelProvider;

      private ViewModelCImpl(SavedStateHandle savedStateHandleParam) {
      }

      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Keys are the view models' fully qualified class names. The raw Provider casts widen
        // Provider<X> to Provider<ViewModel>. Filling the map creates providers but no view
        // models. For example, looking up the ToolbarViewModel key yields provider id 7, whose
        // get() returns a new ToolbarViewModel.
        return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(8).put("com.landalia.connectivity.tagscanapp.view.viewmodel.ChooseTimezoneViewModel", ((Provider) chooseTimezoneViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.LoginScreenViewModel", ((Provider) loginScreenViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel", ((Provider) qrScannerViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.SettingsScreenViewModel", ((Provider) settingsScreenViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.TagActivationViewModel", ((Provider) tagActivationViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.TagDetailsScreenViewModel", ((Provider) tagDetailsScreenViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.TagScanScreenViewModel", ((Provider) tagScanScreenViewModelProvider())).put("com.landalia.connectivity.tagscanapp.view.viewmodel.ToolbarViewModel", ((Provider) toolbarViewModelProvider())).build();
      }

      /**
       * Memoized per view-model component with the same double-checked locking as the root
       * accessors.
       */
      private QrCodeScannerUseCase qrCodeScannerUseCase() {
        Object local = qrCodeScannerUseCase;
        if (local instanceof MemoizedSentinel) {
          synchronized (local) {
            local = qrCodeScannerUseCase;
            if (local instanceof MemoizedSentinel) {
              // Building it also builds a fresh QrScanner, BarcodeScannerProcessor and
              // CoordinatesTranslator, plus an executor and a scope. All of these happen only once
              // per component because of the memoization.
              local = new QrCodeScannerUseCase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), qrScanner(), mainContextExecutorExecutor(), QrCodeReaderModule_ProvideScopeFactory.provideScope());
              this.qrCodeScannerUseCase = DoubleCheck.reentrantCheck(qrCodeScannerUseCase, local);
            }
          }
        }
        return (QrCodeScannerUseCase) local;
      }

      private QrScannerViewModel qrScannerViewModel() {
        // A new view model each call. Two QrScannerViewModel instances from one component share
        // the same QrCodeScannerUseCase.
        return new QrScannerViewModel(qrCodeScannerUseCase(), QrCodeReaderModule_ProvideSnValidatorFactory.provideSnValidator());
      }

      private TimezoneUseCase timezoneUseCase() {
        // A new use case each time, over the root's single TimezoneRepository and a dispatcher
        // from AppModule.
        return new TimezoneUseCase(timezoneRepository(), AppModule_ProvideIODispatcherFactory.provideIODispatcher());
      }

      private ChooseTimezoneViewModel chooseTimezoneViewModel() {
        // Traced: timezoneUseCase() leads to the root's timezoneRepository(), so this view model
        // reads the same repository instance as SettingsScreenViewModel and Stas.
        return new ChooseTimezoneViewModel(timezoneUseCase(), TimezoneModule_ProvideTimezoneMapperFactory.provideTimezoneMapper());
      }

      private LoginUseCase loginUseCase() {
        // A new LoginRepository per use case, so no state is shared between login view models
        // through this graph.
        return new LoginUseCase(new LoginRepository());
      }

      private LoginScreenViewModel loginScreenViewModel() {
        // Each login view model also gets its own new LoginCredentials.
        return new LoginScreenViewModel(loginUseCase(), new LoginCredentials());
      }

      private CurrentTimezoneUseCase currentTimezoneUseCase() {
        // Fresh wrapper around the root's shared TimezoneRepository.
        return new CurrentTimezoneUseCase(timezoneRepository());
      }

      private Stas stas() {
        // Combines the shared timezone repository, through a new CurrentTimezoneUseCase, with the
        // root's single SensorTagActivationService.
        return new Stas(currentTimezoneUseCase(), sensorTagActivationService());
      }

      private StasUseCase stasUseCase() {
        // A new use case over a new Stas on every call.
        return new StasUseCase(stas());
      }

      private BleAvailabilityUseCase bleAvailabilityUseCase() {
        // A new use case per call, backed by the root's single SystemUtils.
        return new BleAvailabilityUseCase(systemUtils());
      }

      private TagActivationViewModel tagActivationViewModel() {
        // Traced: each call builds stasUseCase(), which builds stas(), which builds
        // currentTimezoneUseCase() over timezoneRepository() and reuses
        // sensorTagActivationService(). It also builds bleAvailabilityUseCase() over systemUtils()
        // and takes an error mapper from StasModule.
        return new TagActivationViewModel(stasUseCase(), bleAvailabilityUseCase(), StasModule_ProvideActivationErrorMapperFactory.provideActivationErrorMapper());
      }

      private BarcodeScannerProcessor barcodeScannerProcessor() {
        // A new processor per call. In practice it is created only inside qrCodeScannerUseCase(),
        // so once per component.
        return new BarcodeScannerProcessor(QrCodeReaderModule_ProvideMainExecutorFactory.provideMainExecutor());
      }

      private QrScanner qrScanner() {
        // Pairs a new barcode processor with a new coordinates translator.
        return new QrScanner(barcodeScannerProcessor(), coordinatesTranslator());
      }

      private SettingsScreenViewModel settingsScreenViewModel() {
        // Shares the root's TimezoneRepository through a new CurrentTimezoneUseCase and takes a
        // timezone mapper from TimezoneModule.
        return new SettingsScreenViewModel(currentTimezoneUseCase(), TimezoneModule_ProvideTimezoneMapperFactory.provideTimezoneMapper());
      }

      /**
       * The id passed here must match the switch case in SwitchingProvider.get(). Id 0 builds
       * ChooseTimezoneViewModel, and the other accessors follow the same rule with ids 1 to 7.
       */
      private Provider<ChooseTimezoneViewModel> chooseTimezoneViewModelProvider() {
        Object local = chooseTimezoneViewModelProvider;
        if (local == null) {
          // Created once per component on first lookup and then reused. The view model itself is
          // built only when get() is called.
          local = new SwitchingProvider<>(0);
          this.chooseTimezoneViewModelProvider = (Provider<ChooseTimezoneViewModel>) local;
        }
        return (Provider<ChooseTimezoneViewModel>) local;
      }

      private Provider<LoginScreenViewModel> loginScreenViewModelProvider() {
        Object local = loginScreenViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(1);
          this.loginScreenViewModelProvider = (Provider<LoginScreenViewModel>) local;
        }
        return (Provider<LoginScreenViewModel>) local;
      }

      private Provider<QrScannerViewModel> qrScannerViewModelProvider() {
        Object local = qrScannerViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(2);
          this.qrScannerViewModelProvider = (Provider<QrScannerViewModel>) local;
        }
        return (Provider<QrScannerViewModel>) local;
      }

      private Provider<SettingsScreenViewModel> settingsScreenViewModelProvider() {
        Object local = settingsScreenViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(3);
          this.settingsScreenViewModelProvider = (Provider<SettingsScreenViewModel>) local;
        }
        return (Provider<SettingsScreenViewModel>) local;
      }

      private Provider<TagActivationViewModel> tagActivationViewModelProvider() {
        Object local = tagActivationViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(4);
          this.tagActivationViewModelProvider = (Provider<TagActivationViewModel>) local;
        }
        return (Provider<TagActivationViewModel>) local;
      }

      private Provider<TagDetailsScreenViewModel> tagDetailsScreenViewModelProvider() {
        Object local = tagDetailsScreenViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(5);
          this.tagDetailsScreenViewModelProvider = (Provider<TagDetailsScreenViewModel>) local;
        }
        return (Provider<TagDetailsScreenViewModel>) local;
      }

      private Provider<TagScanScreenViewModel> tagScanScreenViewModelProvider() {
        Object local = tagScanScreenViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(6);
          this.tagScanScreenViewModelProvider = (Provider<TagScanScreenViewModel>) local;
        }
        return (Provider<TagScanScreenViewModel>) local;
      }

      private Provider<ToolbarViewModel> toolbarViewModelProvider() {
        Object local = toolbarViewModelProvider;
        if (local == null) {
          local = new SwitchingProvider<>(7);
          this.toolbarViewModelProvider = (Provider<ToolbarViewModel>) local;
        }
        return (Provider<ToolbarViewModel>) local;
      }

      // Creates the view model that belongs to the given id.
      private final class SwitchingProvider<T> implements Provider<T> {
        /**
         * Picks the branch in get(). The valid ids are 0 to 7.
         */
        private final int id;

        SwitchingProvider(int id) {
          this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
          // Every call constructs a new view model and its non-memoized dependencies. Caching
          // across calls happens only in the memoized accessors it reaches.
          switch (id) {
            case 0:  {
              return (T) chooseTimezoneViewModel();
            }

            case 1:  {
              return (T) loginScreenViewModel();
            }

            case 2:  {
              return (T) qrScannerViewModel();
            }

            case 3:  {
              return (T) settingsScreenViewModel();
            }

            case 4:  {
              return (T) tagActivationViewModel();
            }

            case 5:  {
              // Cases 5 to 7 take no dependencies, so they are constructed directly.
              return (T) new TagDetailsScreenViewModel();
            }

            case 6:  {
              return (T) new TagScanScreenViewModel();
            }

            case 7:  {
              return (T) new ToolbarViewModel();
            }

            // Reached only for an id outside 0 to 7, which no accessor in this class passes.
            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  // Exists so services have a component. It holds no bindings and does not keep the service.
  private final class ServiceCImpl extends TagScanApplication_HiltComponents.ServiceC {
    private ServiceCImpl(Service service) {
    }
  }
}
